/*
 * Shows the company industry selection layout and only sets its content view.
 */
package net.misara.app.ui;

import android.os.Bundle;

import net.misara.app.R;

public class CompanyIndustrySelect extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.company_industry_select);
	}
	
}
