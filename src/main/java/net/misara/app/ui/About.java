/*
 * Shows the about screen under a back-header with a title. The back button closes the screen, and
 * the header login button opens the login screen. The login button's background reflects whether a
 * user is logged in when the screen is created.
 */
package net.misara.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import net.misara.app.AppContext;
import net.misara.app.R;
import net.misara.app.common.UIHelper;

/**
 * 关于我们
 */
public class About extends BaseActivity{
	
	private Button btnHeadBack;
	private TextView txtTitleName;
	private ImageButton btnHeadLogin;
	private AppContext appContext;
	private TextView mVersion;
	private Button mUpdate;
	private ImageButton back_Head_Login;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		appContext = (AppContext) getApplication();
		 // Must run after setContentView and after appContext is assigned, because it looks up the
		 // header view and reads the login state.
		 updateUserLoginStatus();
		 
		txtTitleName = (TextView)findViewById(R.id.back_head_titlename);
		btnHeadBack = (Button)findViewById(R.id.back_head_btnback);
		btnHeadLogin=(ImageButton)findViewById(R.id.back_Head_Login);
		
		
		txtTitleName.setText("关于我们");
		//返回按钮事件
		btnHeadBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				About.this.finish();
			}
		});
		// btnHeadLogin and back_Head_Login look up the same view id, so this listener goes on the
		// button whose icon was just set.
		btnHeadLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showUserLogin(About.this,0);
			}
		});
	}
	/**
	 * 判断当前用户是否登录
	 */
	private void updateUserLoginStatus() {
		 // This class calls the method only from onCreate, so the icon keeps the login state seen
		 // at creation.
		 back_Head_Login=(ImageButton)findViewById(R.id.back_Head_Login);
		 if(appContext.isLogin()){
			 back_Head_Login.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.btn_userloginok_selector)); 
		 }else{
			 back_Head_Login.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.btn_userlogin_selector)); 
		 }
	}
}
