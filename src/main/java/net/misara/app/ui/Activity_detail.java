/*
 * Shows one coupon activity. onCreate reads the activity id and binds the views, then loadHomeData
 * fetches the details on a background thread and posts the result to a Handler that fills the
 * screen. Message codes link the two: 1 carries the loaded activity, 2 signals a finished sign-up,
 * and -1 carries the AppException. The sign-up button reuses loadHomeData with flag 1, passing the
 * phone and id through the sphone and sid fields set just before the thread starts. couponActivity
 * is written by the worker thread and read by the handler and the click listeners.
 */
package net.misara.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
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
import net.misara.app.bean.CouponActivity;
import net.misara.app.common.BitmapManager;
import net.misara.app.common.DateTool;
import net.misara.app.common.UIHelper;
import net.misara.app.widget.LoadingDialog;

public class Activity_detail extends BaseActivity {
	private TextView activity_jionnum;
	private Button activity_jion_in;
	private TextView activity_name;
	private TextView activity_bmtime;
	private TextView activity_hdtime;
	private TextView activity_photo;
	private WebView activiy_content_WebView;
	/**
	 * Stays 0 when the intent has no usable "id" extra.
	 */
	private int activityId = 0;
	/**
	 * sid and sphone are set in the sign-up click just before loadHomeData with flag 1 reads them
	 * on the worker thread.
	 */
	private int sid;
	private String sphone;
	private LinearLayout activity_jion_flag;
	private ImageView activity_imageView;
	private TextView activity_photo_value;
	private LinearLayout specific_call_layout;

	private Handler activityHandler;
	private Handler sendMsnHandler;
	/**
	 * Null until the first load succeeds; the handler checks it before filling views.
	 */
	private CouponActivity couponActivity;
	private LoadingDialog loadingDlg;
	private LoadingDialog waitDlg;

	private AppContext appContext;
	private Button btnHeadBack; // 返回按钮
	/**
	 * Defaults to 1 and is replaced in initDate by the "areaId" extra, which Bundle.getInt reads
	 * as 0 when absent. Every footer navigation passes it on.
	 */
	private int areaId = 1;
	private TextView txtTitleName;
	private ImageButton btnLogin;
	private RadioButton main_footbar_hot; // 焦点团购
	private RadioButton main_footbar_tuijian; // 团购推荐
	private RadioButton main_footbar_tweet; // 最新活动
	private RadioButton main_footbar_active; // 企业团购
	private ImageView main_footbar_more; // 更多类型
	private ImageView image_prefer3;
	private ImageButton back_Head_Login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_detail);
		appContext = (AppContext) getApplication();
		updateUserLoginStatus();
		// 接收值
		String id = this.getIntent().getExtras().getString("id");
		// A blank or missing id leaves activityId at 0, and a non-numeric id makes parseInt throw
		// NumberFormatException.
		if (id != null && id.trim().length() > 0) {
			this.activityId = Integer.parseInt(id);
		}
		// The handler hides loadingDlg after any message, so it covers the initial load. waitDlg
		// is shown only when a sign-up starts.
		loadingDlg = new LoadingDialog(this, 1);
		loadingDlg.setLoadText("加载中...");
		loadingDlg.show();

		waitDlg = new LoadingDialog(this, 2);
		waitDlg.setLoadText("正在报名...");

		// Must run before the first message arrives, because the handler writes to the views bound
		// here.
		this.initDate();

		activityHandler = this.getLvHandler();

		this.loadHomeData(activityHandler, 0);

	}

	/**
	 * Runs the work for flag on a new thread and always sends exactly one Message to handler. Flag
	 * 0 fetches details and flag 1 signs up; any other flag sends an empty message with what 0.
	 */
	private void loadHomeData(final Handler handler, final int flag) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				if (flag == 0) {
					try {
						couponActivity = appContext
								.getCouponActivityInfo(activityId);
						msg.what = 1;
						msg.obj = couponActivity;
					} catch (AppException e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					}
				} else if (flag == 1) {
					try {
						appContext.postJoinActivityBaoMing(sphone, sid);
						msg.what = 2;
					} catch (AppException e) {
						e.printStackTrace();
						// Failures from either flag arrive as what -1 with the exception in obj.
						// The handler's case -1 closes the dialogs and shows the error.
						msg.what = -1;
						msg.obj = e;
					}
				}
				handler.sendMessage(msg);
				super.run();
			}
		}.start();
	}

	/**
	 * A returned intent that carries extras triggers a fresh flag-0 load, so the screen shows
	 * current data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			Bundle getBundle = data != null ? data.getExtras() : null;
			if (getBundle != null) {
				this.getIntent().getExtras().getString("id");
				this.loadHomeData(this.activityHandler, 0);
			}
	}

	/**
	 * new Handler() binds to the calling thread's looper; both callers run on the UI thread, so
	 * handleMessage updates views there.
	 */
	private Handler getLvHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (couponActivity != null) {
						BitmapManager bmMgr = new BitmapManager();
						bmMgr.loadBitmap(couponActivity.getsContentImgUrl(),
								activity_imageView);
						// Both dates are formatted as zero-padded "yyyy-MM-dd HH:mm:ss", so
						// comparing the strings follows time order; number > 0 means the current
						// time is past the end time.
						int number = DateTool.format(new Date(),
								"yyyy-MM-dd HH:mm:ss").compareTo(
								DateTool.format(couponActivity.getdEndTime(),
										"yyyy-MM-dd HH:mm:ss"));
						if (couponActivity.isbIsEnd()) {
							number = 1; // An activity flagged as ended counts as past its end time.
							if (number > 0) {
								image_prefer3
										.setBackgroundResource(R.drawable.end_ico);
							} else {
								image_prefer3
										.setBackgroundResource(R.drawable.ing_ico);
							}

						} else {
							if (number>0) {
								image_prefer3
										.setBackgroundResource(R.drawable.end_ico);
							} else {
								image_prefer3
										.setBackgroundResource(R.drawable.ing_ico);
							}
						}
						activity_jionnum.setText(couponActivity.getiBaoMingCount()
								+ "人");
						activity_name.setText(couponActivity.getsTitle());
						activity_name.setTag(couponActivity);
						// Only the start time is null-checked here; the end time is formatted
						// inside the same block.
						if (couponActivity.getdStartTime() != null) {
							activity_bmtime
									.setText("报名时间:"
											+ DateTool
													.format(couponActivity
															.getdStartTime(),
															"yyyy-MM-dd HH:mm"));
							activity_hdtime.setText("活动结束时间:"
									+ DateTool.format(
											couponActivity.getdEndTime(),
											"yyyy-MM-dd HH:mm"));
						}
						// The body comes from a page selected by activityId, not from the fields
						// of couponActivity.
						String url = "http://portal.example/appactivity.aspx?id="
								+ activityId;
						activiy_content_WebView.loadUrl(url);
						activity_photo_value.setText(Html
								.fromHtml("<a href=\"tel:12580\">12580</a>"));
						// LinkMovementMethod is what lets the tel link respond to taps, from the
						// first tap on.
						activity_photo_value.setMovementMethod(LinkMovementMethod.getInstance());
						activity_photo_value
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										activity_photo_value
												.setMovementMethod(LinkMovementMethod
														.getInstance());
									}
								});
						// The sign-up area appears only when isbIsBaoMing is true; otherwise the
						// call layout is hidden and the button gets no listener.
						if (couponActivity.isbIsBaoMing()) {
							activity_jion_flag.setVisibility(View.VISIBLE);
							specific_call_layout.setVisibility(View.VISIBLE);
							activity_jion_in
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											String phone = "";
											// Sign-up needs a logged-in user with a non-blank
											// phone; if either is missing, the login screen opens
											// instead.
											if (appContext.isLogin()) {
												AppUser appUser = appContext
														.getLoginUserInfo();
												phone = appUser.getPhone();
												if (phone != null
														&& phone.trim()
																.length() > 0) {
													waitDlg.show();
													sphone = phone;
													sid = couponActivity.getId();
													// Each tap creates a fresh handler, and its case 2
													// shows the new count and hides waitDlg when the
													// sign-up finishes.
													sendMsnHandler = getLvHandler();
													loadHomeData(sendMsnHandler,
															1);
												} else {
													UIHelper.showUserLogin(
															Activity_detail.this, 0);
												}
											} else {
												UIHelper.showUserLogin(
														Activity_detail.this, 0);
											}

										};
									});
						} else {
							specific_call_layout.setVisibility(View.GONE);
						}
					}
					break;
				case 2:
					// On success, the shown count is the loaded count plus one (12 becomes
					// "13人"); the count is not reloaded.
					activity_jionnum.setText((couponActivity.getiBaoMingCount() + 1)
							+ "人");
					waitDlg.hide();
					break;
				case -1:
					waitDlg.hide();
					((AppException) msg.obj).makeToast(appContext);
					break;
				}
				// Runs for every message code, so the loading dialog closes after failures too.
				loadingDlg.hide();
				super.handleMessage(msg);
			}

		};
	}

	/**
	 * Reads areaId before binding views, so the footer listeners below pass the value received in
	 * the intent.
	 */
	private void initDate() {
		if (this.getIntent() != null
				&& this.getIntent().getExtras() != null) {
			this.areaId = this.getIntent().getExtras().getInt("areaId");
		}

		activity_imageView = (ImageView) findViewById(R.id.activity_imageView);
		activity_jionnum = (TextView) findViewById(R.id.activity_jionnum);
		activity_jion_in = (Button) findViewById(R.id.activity_jion_in);
		activity_name = (TextView) findViewById(R.id.activity_name);
		activity_bmtime = (TextView) findViewById(R.id.activity_bmtime);
		activity_hdtime = (TextView) findViewById(R.id.activity_hdtime);
		activity_photo = (TextView) findViewById(R.id.activity_photo);
		activiy_content_WebView = (WebView) findViewById(R.id.activiy_content_WebView);
		activity_jion_flag = (LinearLayout) findViewById(R.id.activity_jion_flag);
		activity_photo_value = (TextView) findViewById(R.id.activity_photo_value);
		specific_call_layout = (LinearLayout) findViewById(R.id.specific_call_layout);
		btnHeadBack = (Button) this.findViewById(R.id.back_head_btnback);
		txtTitleName = (TextView) this.findViewById(R.id.back_head_titlename);
		btnLogin = (ImageButton) this.findViewById(R.id.back_Head_Login);
		main_footbar_hot = (RadioButton) this
				.findViewById(R.id.main_footbar_hot); // 焦点团购
		main_footbar_tuijian = (RadioButton) this
				.findViewById(R.id.main_footbar_tuijian); // 团购推荐
		main_footbar_tweet = (RadioButton) this
				.findViewById(R.id.main_footbar_tweet); // 最新活动
		main_footbar_active = (RadioButton) this
				.findViewById(R.id.main_footbar_active); // 企业团购
		main_footbar_more = (ImageView) this
				.findViewById(R.id.main_footbar_more); // 更多类型
		image_prefer3 = (ImageView) this.findViewById(R.id.image_prefer3);

		// 设置当前按钮
		main_footbar_tweet.setPressed(true);

		txtTitleName.setText("活动详细");
		// 返回按钮事件
		this.btnHeadBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity_detail.this.finish();
			}
		});
		this.btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.showUserLogin(Activity_detail.this, 0);
			}
		});
		// 点击焦点团购
		main_footbar_hot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showIndexPage(Activity_detail.this,areaId);
			}
		});
		// 点击推荐团购
		main_footbar_tuijian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showCoupon_ListActity(Activity_detail.this,areaId);
			}
		});
		// 点击最新活动
		main_footbar_tweet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showActiviy(Activity_detail.this,areaId);
			}
		});
		// 点击企业团购
		main_footbar_active.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showCompanyListActity(Activity_detail.this,areaId);
			}
		});

		// 点击更多类型
		main_footbar_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showMoreActity(Activity_detail.this,areaId);
			}
		});
	}

	/**
	 * 判断当前用户是否登录
	 */
	private void updateUserLoginStatus() {
		 back_Head_Login=(ImageButton)findViewById(R.id.back_Head_Login);
		 if(appContext.isLogin()){
			 back_Head_Login.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.btn_userloginok_selector)); 
		 }else{
			 back_Head_Login.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.btn_userlogin_selector)); 
		 }
	}

	@Override
	protected void onResume() {
		// Re-applies the pressed tab and refreshes the login icon, so the header reflects a login
		// made on another screen.
		this.main_footbar_tweet.setPressed(true);
		updateUserLoginStatus();//更新用户登录状态
		super.onResume();
	}
}
