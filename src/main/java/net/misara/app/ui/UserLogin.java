/*
 * Runs a phone-number login screen where the password arrives by SMS, then shows either a member
 * panel or a non-member panel. Each network call (SMS password, login, member signup SMS, coupon
 * download) runs on its own worker thread and reports back by posting a Message whose what code (1
 * to 4, or -1 on error) is dispatched on the main thread by the handler from getHandler. Workers
 * and handlers share fields: smsPasswordData, isSendOk and result are written off the UI thread
 * and read when the message is handled. A login is only sent after an SMS password reply has been
 * stored, and a successful login triggers a coupon download when sendMsnId is non-zero.
 */
package net.misara.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Date;

import net.misara.app.AppContext;
import net.misara.app.AppException;
import net.misara.app.R;
import net.misara.app.bean.AppUser;
import net.misara.app.bean.CouponCityList;
import net.misara.app.bean.SmsPassword;
import net.misara.app.common.DateTool;
import net.misara.app.common.StringUtils;
import net.misara.app.common.UIHelper;
import net.misara.app.widget.LoadingDialog;

public class UserLogin extends BaseActivity {
	/**
	 * Three panels are swapped by setting visibility: the login form, the member panel and the
	 * non-member panel; each code path that changes them hides one and shows another.
	 */
	private LinearLayout user_login_layout ; 
	private LinearLayout user_login_ok_layout; 
	private LinearLayout user_login_unreg_layout; 
	private Button btnHeadBack;
	private TextView txtTitleName;   
	private TextView txtRegPhone;   
	private TextView txtUnRegPhone;   
	private EditText editPhone;   
	private EditText editPassword;   
	private Button btnLogin;   
	private Button btnUserReg;   	
	private Button btnLogout;   
	private Button btnUnRegLogout;   	
	private Button btnGetPassword; 
	private Button btnHelp;
	private InputMethodManager imm; 

	/**
	 * smsHandler carries codes 1, 3 and 4 and is built with null member and non-member panels,
	 * which those codes never touch; userHandler carries code 2, which uses all three panels.
	 */
	private Handler smsHandler; 
	private Handler userHandler; 
	/**
	 * Set when a code-1 reply carries data and cleared by both logout buttons; the login button
	 * refuses to send while it is null, so an SMS password must be requested first.
	 */
	private SmsPassword smsPasswordData; 
	private AppUser appUserData;
	private ImageButton back_Head_Login;
	private RadioButton main_footbar_hot; 
	private RadioButton main_footbar_tuijian; 
	private RadioButton main_footbar_tweet; 
	private RadioButton main_footbar_active; 
	private ImageView main_footbar_more; 
	private AppUser user; 
	private ImageView imgLoginOk;
	private ImageView imgUnRegLoginOk;
	private TextView txtAppLoginUserValid;
	private AppContext appContext; 
	private LoadingDialog waitDlg;
	private LoadingDialog messageDlg;
	/**
	 * Area passed to every footer navigation call; starts at 1, may come from the intent extras,
	 * and is overridden by the saved city when one exists.
	 */
	private int areaId =1;
	/**
	 * Non-zero means a coupon download is requested after login; reset to 0 once the code-4 reply
	 * is handled.
	 */
	private int sendMsnId =0;
	private int sendMsnType =2;
	/**
	 * Written by the coupon-download worker and read by button_down_coupon_click; isSendOk plays
	 * the same role for the signup SMS reply.
	 */
	private String result;
	private String isSendOk;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applogin);
		
		main_footbar_hot	=(RadioButton)this.findViewById(R.id.main_footbar_hot);
		main_footbar_tuijian	=(RadioButton)this.findViewById(R.id.main_footbar_tuijian);
		main_footbar_tweet	=(RadioButton)this.findViewById(R.id.main_footbar_tweet);
		main_footbar_active	=(RadioButton)this.findViewById(R.id.main_footbar_active);
		main_footbar_more	=(ImageView)this.findViewById(R.id.main_footbar_more);
		
		user_login_layout = (LinearLayout) this.findViewById(R.id.user_login_layout);
		user_login_ok_layout = (LinearLayout) findViewById(R.id.user_login_ok_layout);
		user_login_unreg_layout = (LinearLayout) findViewById(R.id.user_login_unreg_layout);
		


		// Both handlers are created here on the main thread, so their handleMessage runs on the UI
		// thread and may touch views even though the messages are sent from worker threads.
		smsHandler = getHandler(user_login_layout, null, null);
		userHandler = getHandler(user_login_layout, user_login_ok_layout, user_login_unreg_layout);
		
        btnHeadBack = (Button)this.findViewById(R.id.back_head_btnback);
		editPhone = (EditText)this.findViewById(R.id.editPhone);
		editPassword = (EditText)this.findViewById(R.id.editPassword);
		txtRegPhone = (TextView)this.findViewById(R.id.txtRegPhone);
		txtUnRegPhone = (TextView)this.findViewById(R.id.txtUnRegPhone);
		txtAppLoginUserValid = (TextView)this.findViewById(R.id.txtAppLoginUserValid);
		txtTitleName = (TextView)this.findViewById(R.id.back_head_titlename);
		btnLogin = (Button)this.findViewById(R.id.btnLogin);
		btnLogout = (Button)this.findViewById(R.id.btnLogout);
		btnUserReg = (Button)this.findViewById(R.id.btnUserReg);
		btnGetPassword = (Button)this.findViewById(R.id.btnGetPassword);
		btnUnRegLogout = (Button)this.findViewById(R.id.btnUnRegLogout);
		btnHelp = (Button)this.findViewById(R.id.btnHelp);
		back_Head_Login = (ImageButton) this.findViewById(R.id.back_Head_Login);
	
		main_footbar_more.setPressed(true);	
		waitDlg = new LoadingDialog(this, 2);
		messageDlg = new LoadingDialog(this, 3);
		appContext = (AppContext) getApplication();
		CouponCityList.Area area = appContext.readCityInfo();
		// When extras exist but lack a key, getInt yields 0 for areaId and sendMsnId, while
		// sendMsnType falls back to 2.
		if (getIntent()!=null&&getIntent().getExtras() != null) {
			areaId=getIntent().getExtras().getInt("areaId");
			sendMsnId = getIntent().getExtras().getInt("sendMsnId");	
			sendMsnType = getIntent().getExtras().getInt("sendMsnType", 2);
		}
		// A saved city wins over the intent: if readCityInfo returns an area, the areaId just read
		// from extras is discarded.
		if (area!=null)
		 areaId = area.areaId;
		
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);;
		txtTitleName.setText("登录");
		// Restores a session: a stored user with a phone skips the login form and opens the member
		// or non-member panel according to isRegUser; a stored user without a phone is treated as
		// no session and wiped.
		if(appContext.isLogin()){
			user =  appContext.getLoginUserInfo();
			if(user!=null&&!StringUtils.isEmpty(user.getPhone())){
				user_login_layout.setVisibility(View.GONE);
				updateUserLoginStatus();
				if (appContext.isRegUser) {
					txtRegPhone.setText(user.getPhone()+"(您已是12580优惠券会员)");
					// The expiry shown here is the registration time plus 360 months, formatted by
					// DateTool.
					txtAppLoginUserValid.setText(DateTool.format(DateTool.addMonth(user.getRegTime(), 360)));
					user_login_ok_layout.setVisibility(View.VISIBLE);
				}else{
					txtUnRegPhone.setText(user.getPhone());
					user_login_unreg_layout.setVisibility(View.VISIBLE);
				}
				
			}else{
				appContext.cleanLoginUserInfo();
			}
		}
		
	
		main_footbar_hot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				UIHelper.showIndexPage(UserLogin.this, areaId);
			}
		});		
		main_footbar_tuijian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				UIHelper.showCoupon_ListActity(UserLogin.this, areaId);
			}
		});		
		
		main_footbar_tweet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				UIHelper.showActiviy(UserLogin.this, areaId);
				
			}
		});	
				main_footbar_active.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//跳转至商家页面
						UIHelper.showCompanyListActity(UserLogin.this, areaId);					
					}
				});	
				main_footbar_more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIHelper.showMoreActity(UserLogin.this, areaId);					
					}
				});	

		/*返回*/
		btnHeadBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserLogin.this.finish();
			}
		});
	    /*登录*/
	    btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is dismissed first, whether or not the checks below pass.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				String phone = editPhone.getText().toString().trim();
				String password = editPassword.getText().toString().trim();
				if(StringUtils.isEmpty(phone)||StringUtils.isEmpty(password)){
					UIHelper.ToastMessage(appContext, "手机号和密码不能为空。");
					return;
				}
				// smsPasswordData is only set by a code-1 reply, so pressing login before
				// requesting an SMS password, or after a logout, stops here with the
				// invalid-account toast.
				if(smsPasswordData==null){
					UIHelper.ToastMessage(appContext, "登录账号无效，请检查。");
					return;
				}
					
				waitDlg.setLoadText("登录中...");
				waitDlg.show();
				// The reply arrives on userHandler as code 2; waitDlg stays up until handleMessage
				// hides it, which it does for any code.
				postAppUser(userHandler, phone, password);
			}
		});
	    /*登出*/
	    btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				// Clears the stored user, both inputs and the cached SMS reply, so the next login
				// needs a fresh password request, then returns to the login form and refreshes the
				// header icon.
				appContext.cleanLoginUserInfo();
				editPassword.setText("");
				editPhone.setText("");
				smsPasswordData=null;
				user_login_ok_layout.setVisibility(View.GONE);
				user_login_layout.setVisibility(View.VISIBLE);
				updateUserLoginStatus();
			}
		});
	    /*注册*/
	    btnUserReg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				waitDlg.setLoadText("注册中...");
				waitDlg.show();
				// The phone comes from the stored login user, not from the input field.
				String phone = appContext.getLoginUserInfo().getPhone();
				postUserRegSms(smsHandler, phone);
			}
		});
	    /*获取短信密码*/
	    btnGetPassword.setOnClickListener(new View.OnClickListener() {	    	
			@Override
			public void onClick(View v) { 
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				String phone = editPhone.getText().toString().trim();
				if(!StringUtils.isEmpty(phone)){
					
					waitDlg.setLoadText("获取中...");
					waitDlg.show();
					// The reply comes back as code 1 on smsHandler.
					getSmsPassword(smsHandler,phone);
				}else{
					UIHelper.ToastMessage(appContext, "手机号不能为空。");					
				}
			}
		});
        
	    /*未注册用户，登出*/
	    btnUnRegLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				appContext.cleanLoginUserInfo();
				editPassword.setText("");
				editPhone.setText("");
				smsPasswordData=null;
				user_login_unreg_layout.setVisibility(View.GONE);
				user_login_layout.setVisibility(View.VISIBLE);
				updateUserLoginStatus();
			}
		});
	    /*帮助*/
	    btnHelp.setOnClickListener(new View.OnClickListener() {	    	
			@Override
			public void onClick(View v) { 
				Intent intent = new Intent(UserLogin.this,Help.class);	
				startActivity(intent);  

			}
		});
		
	}
	
	/**
	 * 登录账号
	 * @param handler
	 */
	private void postAppUser(Handler handler, final String phone,final String password) {
		// If postAppLogin returns null without throwing, the Message keeps its default what of 0,
		// which the handler's default branch reports as no network connection; exceptions become
		// code -1 with the exception as obj and land in the same branch.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppUser appUser = appContext.postAppLogin(phone,password);
					if (appUser != null) {
						msg.what = 2;
						msg.obj = appUser;
					}
				}catch (Exception e) {
					e.printStackTrace();

					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
				super.run();


			}
		}.start();

	}	
	/**
	 * 注册账号  
	 * 
	 */
	private void postUserRegSms(Handler handler, final String phone) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// The raw reply string is kept in isSendOk for button_register_click; msg.obj
					// stays null for code 3.
					isSendOk = appContext.postUserRegSms(phone);
					msg.what = 3;				}
				catch (AppException e) {
					e.printStackTrace();

					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
				super.run();


			}
		}.start();

	}	

	private void getSmsPassword(Handler handler, final String phone) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// As in postAppUser, a null reply leaves what at 0 and surfaces as the
					// no-network toast rather than code 1.
					SmsPassword smsData = appContext.getSmsPassword(phone);
					if (smsData != null) {
						msg.what = 1;
						msg.obj = smsData;
					}
				}catch (Exception e) {
					e.printStackTrace();

					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
				super.run();


			}
		}.start();

	}	
	/**
	 * 检查优惠券下载是否成功
	 * 
	 * 
	 */
	private void getSmsDown(Handler handler,final String phone) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					//检查下载状态
					result = appContext.postDownCoupon(phone, sendMsnId, sendMsnType);
				} catch (AppException e) {
					e.printStackTrace();
				}
				// The message is code 4 whether or not the call threw; after an AppException,
				// result still holds whatever it held before, and that value decides the toast.
				msg.what = 4;
				msg.obj = result;
				handler.sendMessage(msg);
				
				super.run();
			}
		}.start();

	}	
	/**
	 * Builds a main-thread handler that hides waitDlg for every reply and routes it by what; the
	 * panel arguments are captured so the result methods can look up views inside them. Codes
	 * other than 1 to 4, such as 0 or -1, show the no-network toast.
	 */
	private Handler getHandler(final LinearLayout user_login_layout,final LinearLayout user_login_ok_layout,
			final LinearLayout user_login_unreg_layout){
		return new Handler() {
			public void handleMessage(Message msg) {				
				waitDlg.hide();
				switch(msg.what){
				case 1:  button_getpassword_click(user_login_layout,msg);break;
				case 2:  button_login_click(user_login_layout,user_login_ok_layout, user_login_unreg_layout,msg);break;
				case 3:  button_register_click(msg);break;
				case 4:  button_down_coupon_click(msg);break;
				default : UIHelper.ToastMessage(appContext, R.string.network_not_connected);
				}
				super.handleMessage(msg);
			}
		};
	}	

	private void button_register_click( Message msg) {

			// Checked in order by substring, so a reply such as "13" counts as sent successfully;
			// "2" means a non-mobile number, "3" an existing member, and anything else a failure.
			if(isSendOk.contains("1")) {				
				UIHelper.ToastMessage(appContext, "注册会员短信下发成功。");		
				return;
			}else if(isSendOk.contains("2")) {				
				UIHelper.ToastMessage(appContext, "该业务不支持非移动号码。");		
				return;
			}else if(isSendOk.contains("3")) {				
				UIHelper.ToastMessage(appContext, "您已是注册会员。");		
				return;
			}else{				
				UIHelper.ToastMessage(appContext, "注册会员短信下发失败，请再次点击。");		
				return;
			}	
		
	}	
	private void button_down_coupon_click(Message msg) {
		// Cleared first so the download is requested at most once per id; a later login on this
		// screen will not repeat it.
		sendMsnId=0;
		// Only an exact reply of "1" counts as success; null or any other text shows the failure
		// toast.
		if ("1".equals(result))
			UIHelper.ToastMessage(appContext, "优惠券短信已下发，请查看。");
		else	
			UIHelper.ToastMessage(appContext, "优惠券短信下发失败，请检查网络后重新下载。");
			
 
	}	
	private void button_getpassword_click(LinearLayout user_login_layout,Message msg) {
		// The button is found inside the login form panel passed to the handler and re-enabled
		// before the reply is checked.
		Button btnGetPassword = (Button) user_login_layout.findViewById(R.id.btnGetPassword);
        btnGetPassword.setEnabled(true);				 
	   try {
			if(msg.obj !=null){ 
				smsPasswordData =(SmsPassword)msg.obj;			
				// Success needs both a status equal to SUCCESS ignoring case and isSendOk true; a
				// null status throws on equalsIgnoreCase and is caught below, ending in
				// AppException's network toast.
				if(smsPasswordData.getStatus().equalsIgnoreCase("SUCCESS")&&smsPasswordData.isSendOk())
					UIHelper.ToastMessage(appContext, "短信密码已下发，请查看。");	
				else	
					UIHelper.ToastMessage(appContext, "短信发送失败，请重发。");						
			}else{
				UIHelper.ToastMessage(appContext, R.string.network_not_connected);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppException.network(e).makeToast(appContext);
		} 

	}	
	private void button_login_click(LinearLayout user_login_layout,LinearLayout user_login_ok_layout,LinearLayout user_login_unreg_layout,Message msg) {
		Button btnLogin = (Button) user_login_layout.findViewById(R.id.btnLogin);
		btnLogin.setEnabled(true);	
		try {
			if(msg.obj !=null){ 
				appUserData =(AppUser)msg.obj;
				// Any non-null status other than FAIL, ignoring case, counts as a successful
				// login.
				if(!appUserData.getStatus().equalsIgnoreCase("FAIL")){
					// In the member branch the expiry shown is the registration time plus 30
					// years; the non-member branch only shows the phone with a not-a-member note.
					if (appUserData.Is12580User()) {
				TextView txtRegPhone = (TextView) user_login_ok_layout.findViewById(R.id.txtRegPhone);
				txtRegPhone.setText(appUserData.getPhone()+"(您已是12580优惠券会员)");
				Date dateValid = DateTool.addYear(appUserData.getRegTime(), 30);
				String validUntil = DateTool.format(dateValid);
				TextView txtAppLoginUserValid=(TextView)user_login_ok_layout.findViewById(R.id.txtAppLoginUserValid);
				txtAppLoginUserValid.setText(validUntil);
				user_login_layout.setVisibility(View.GONE);
				user_login_ok_layout.setVisibility(View.VISIBLE);
					}else{
						TextView txtUnRegPhone=(TextView)user_login_unreg_layout.findViewById(R.id.txtUnRegPhone);
						txtUnRegPhone.setText(appUserData.getPhone()+"(您还不是12580优惠券会员)");	
						user_login_layout.setVisibility(View.GONE);
						user_login_unreg_layout.setVisibility(View.VISIBLE);
					}
					// The session is saved before the coupon download is requested with the
					// logged-in phone and before updateUserLoginStatus reads appContext.isLogin.
					appContext.saveLoginUserInfo(appUserData);
					if ((sendMsnId!=0))
						getSmsDown(smsHandler, appUserData.getPhone());			
					updateUserLoginStatus();
				} else UIHelper.ToastMessage(appContext, "登录账号无效，请检查。");
			}else{				UIHelper.ToastMessage(appContext, R.string.network_not_connected);			}
		} catch (Exception e) {
			e.printStackTrace();
			AppException.network(e).makeToast(appContext);
		}

	} 
	

	/**
	 * Sets the header login button's background to the logged-in selector when appContext reports
	 * a session, and to the plain login selector otherwise; it is called after each restore, login
	 * and logout.
	 */
	private void updateUserLoginStatus(){
		if(appContext.isLogin()){
			back_Head_Login.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.btn_userloginok_selector));
		}else{
			back_Head_Login.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.btn_userlogin_selector));
		}
	}
}
