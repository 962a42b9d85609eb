/*
 * Builds the "more" screen. It reads an optional area id from the launching intent, wires the
 * help, about, feedback and update buttons to their targets, and wires four footer tabs to other
 * sections, each of which receives the same area id. The header has a back button that finishes
 * the screen and a login button that opens login. The login button's background reflects the
 * application context's login flag. It is set in onCreate and set again on every onResume, so it
 * changes once the user returns from logging in.
 */
package net.misara.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import net.misara.app.AppContext;
import net.misara.app.R;
import net.misara.app.common.UIHelper;
import net.misara.app.common.UpdateManager;

public class More extends BaseActivity {

	
	private Button btnHelp;
	private Button btnAbout;
	private Button btnUpdate;
	private RadioButton main_footbar_hot;
	private RadioButton main_footbar_tuijian;
	private RadioButton main_footbar_tweet;
	private RadioButton main_footbar_active;
	private ImageView main_footbar_more;
	private ImageButton back_Head_Login;
	private ImageButton btnHeadLogin;
	private Button btnHeadBack;
	private TextView txtTitleName;
	/**
	 * Area id forwarded to every footer destination. It stays 1 only when the intent has no
	 * extras; with extras but no "areaId" key, getInt returns 0.
	 */
	private int areaId=1;
	private Button btnFeedback;
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		// Both null checks must pass before the default is replaced, so a screen started without
		// extras keeps area 1.
		if(this.getIntent()!=null&&this.getIntent().getExtras()!=null){
			areaId=this.getIntent().getExtras().getInt("areaId");
		}
		// Must be assigned before updateUserLoginStatus runs, because that method reads the login
		// flag through this field.
		appContext = (AppContext) getApplication();
		
		updateUserLoginStatus();
		btnHelp = (Button) findViewById(R.id.more_help);
		btnAbout = (Button) findViewById(R.id.more_btnAbout);
		btnFeedback = (Button) findViewById(R.id.more_btnFeedback);
		btnUpdate = (Button) findViewById(R.id.more_softwareUpdate);
		main_footbar_hot = (RadioButton) this.findViewById(R.id.main_footbar_hot);
		main_footbar_tuijian=(RadioButton) this.findViewById(R.id.main_footbar_tuijian);
		main_footbar_tweet= (RadioButton) this.findViewById(R.id.main_footbar_tweet);
		main_footbar_active= (RadioButton) this.findViewById(R.id.main_footbar_active);
		main_footbar_more=(ImageView) this.findViewById(R.id.main_footbar_more);
		// Shows the "more" footer item as the current tab. onResume repeats this each time the
		// screen returns to the front.
		main_footbar_more.setPressed(true);
		// The update check is handed to the shared update manager with this activity as context
		// and a true flag.
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 检测版本更新
				UpdateManager.getUpdateManager().checkAppUpdate(More.this, true);
			}
		});
		btnHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(More.this,Help.class);
				More.this.startActivity(intent);
			}
		});
		btnAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(More.this,About.class);
				More.this.startActivity(intent);			
			}
		});
		btnFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(More.this,FeedBack.class);
				More.this.startActivity(intent);			
			}
		}
		);
		// Each footer tab opens another section with the current areaId, so the chosen area
		// carries across screens.
		main_footbar_hot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showIndexPage(More.this,areaId);
			}
		});
		main_footbar_tuijian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showCoupon_ListActity(More.this,areaId);
			}
		});
		main_footbar_tweet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showActiviy(More.this,areaId);
			}
		});
		main_footbar_active.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showCompanyListActity(More.this,areaId);
			}
		});
		//绑定头部标题名称
		txtTitleName=(TextView) this.findViewById(R.id.back_head_titlename);
		//头部标题返回按钮
		btnHeadBack=(Button) this.findViewById(R.id.back_head_btnback);
		//头部登陆按钮
		btnHeadLogin=(ImageButton) this.findViewById(R.id.back_Head_Login);
        
		//绑定头部标题名称
		txtTitleName.setText("关于我们");
		//绑定返回按钮
		btnHeadBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing the activity returns to whichever screen started it.
				More.this.finish();			
			}
		});

		//设置头部登陆按钮
        btnHeadLogin.setOnClickListener(new View.OnClickListener(){ 
        public void onClick(View v) { 
        	// Opens login with a fixed 0 argument. The new login state is drawn when onResume runs
        	// on return.
        	UIHelper.showUserLogin(More.this, 0);
        } 
        }); 
	}
	@Override
	protected void onResume() {
		// Restores the footer highlight and refreshes the login icon before the superclass resume
		// runs.
		main_footbar_more.setPressed(true);
		updateUserLoginStatus();
		super.onResume();
	}
	/**
	 * Looks up the header login button on each call and picks one of two selector drawables from
	 * appContext.isLogin(). Because it dereferences appContext, it can only run after onCreate has
	 * assigned that field.
	 */
	private void updateUserLoginStatus() {
		back_Head_Login = (ImageButton) this.findViewById(R.id.back_Head_Login);
		if (appContext.isLogin()) {
            back_Head_Login.setBackgroundDrawable(appContext.getResources()
            		.getDrawable(R.drawable.btn_userloginok_selector));
		} else {
			back_Head_Login.setBackgroundDrawable(appContext.getResources()
            		.getDrawable(R.drawable.btn_userlogin_selector));
		}
	}
}
