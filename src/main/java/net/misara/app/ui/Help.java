/*
 * Shows a static help screen. Its shared header sets the title; the back button closes the screen,
 * and the login button opens the login screen with 0.
 */
package net.misara.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import net.misara.app.R;
import net.misara.app.common.UIHelper;

public class Help extends BaseActivity {
	private Button btnHeadBack;// 公共头部返回按钮
	private TextView txtTitleName;// 公共头部文字
	
	private ImageButton btnHeadLogin;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        txtTitleName =(TextView)findViewById(R.id.back_head_titlename);
		btnHeadBack =(Button)findViewById(R.id.back_head_btnback);
		btnHeadLogin=(ImageButton)findViewById(R.id.back_Head_Login);
		
		txtTitleName.setText("使用帮助");
		
		
		btnHeadBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Closes only this screen and returns to whichever screen opened it.
				Help.this.finish();
				
			}
		});
		btnHeadLogin.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Passes 0 as the second argument, the same value the other headers pass when no
				// coupon is involved.
				UIHelper.showUserLogin(Help.this,0);
				
			}
		});
    }
 
}
