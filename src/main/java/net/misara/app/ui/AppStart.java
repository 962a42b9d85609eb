/*
 * Shows the start layout for 1.5 seconds, then opens city selection on a first run or the index
 * page otherwise, and finishes itself so back does not return here.
 */
package net.misara.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import net.misara.app.AppContext;
import net.misara.app.R;

/**
 * 启动界面：首次运行先选城市，以后直接进入首页
 */
public class AppStart extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				redirectTo();
			}
		}, 1500);
	}

	private void redirectTo() {
		AppContext appContext = (AppContext) getApplication();
		startActivity(new Intent(this, appContext.isFirstRun ? CityLoc.class : IndexPage.class));
		finish();
	}
}
