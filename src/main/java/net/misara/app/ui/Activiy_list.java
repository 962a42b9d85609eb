/*
 * Shows the activity list for one area, fetching it on a worker thread and drawing it on the main
 * thread. onCreate wires the header and the footer tabs, then, only when the network is up, reads
 * areaId from the launching intent, shows a loading dialog and calls loadHomeData. The worker
 * stores the fetched list and a ready adapter in shared fields and posts a message to the handler
 * from getLvHandler. That handler switches between the list, the offline notice and the empty
 * notice, and closes the dialog. Login status is redrawn on create and on every resume.
 */
package net.misara.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.misara.app.AppContext;
import net.misara.app.AppException;
import net.misara.app.R;
import net.misara.app.adapter.ActivityAdapter;
import net.misara.app.bean.CompanyList;
import net.misara.app.bean.CouponActivityList;
import net.misara.app.common.UIHelper;
import net.misara.app.widget.LoadingDialog;
import net.misara.app.widget.PullToRefreshListView;

 public class Activiy_list extends BaseActivity {
	private PullToRefreshListView gv;
	private Button btnHeadBack;
	private ImageButton btnLogin;
	private AppContext appContext;
	private LoadingDialog loadingDlg;
	// 加载
	private View lv_footer;
	private TextView lv_foot_more;
	private int recCount;
	private RadioButton main_footbar_active;
	private RadioButton main_footbar_tuijian;
	private RadioButton main_footbar_tweet;
	private RadioButton main_footbar_hot;
	private ImageView main_footbar_more;
	private TextView txtTitleName;
	private TextView isonlineInfo;
	private ListView ompanyList_GridView;
	private CompanyList companyList;
	private CouponActivityList couponActivityList;
	private TextView nodate;
	private ProgressBar lv_foot_progress;
	private List<CompanyList.Company> lvCompanyData = new ArrayList<CompanyList.Company>();
	/**
	 * Built on the worker thread only when the fetched list is non-empty. The handler attaches it
	 * under the same non-empty check, so it is set before it is attached.
	 */
	private ActivityAdapter activityAdapter;;
	/**
	 * Kept so that onActivityResult can reload through the handler created in onCreate.
	 */
	private Handler activiyHandler;
	/**
	 * Area used for loading and passed to every footer tab. It stays 1 when offline at creation,
	 * because the intent's areaId is read only in the online branch.
	 */
	private int areaId = 1;
	private ImageButton back_Head_Login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_list2);
		this.appContext = (AppContext) getApplication();
		// 控件初始化
		ompanyList_GridView = (ListView) findViewById(R.id.ompanyList_GridView);
		btnHeadBack = (Button) findViewById(R.id.back_head_btnback);
		txtTitleName = (TextView) findViewById(R.id.back_head_titlename);
		nodate = (TextView) findViewById(R.id.nodate);
		btnLogin = (ImageButton) findViewById(R.id.back_Head_Login);
		main_footbar_hot = (RadioButton) findViewById(R.id.main_footbar_hot);
		main_footbar_tuijian = (RadioButton) findViewById(R.id.main_footbar_tuijian);
		main_footbar_tweet = (RadioButton) findViewById(R.id.main_footbar_tweet);
		main_footbar_active = (RadioButton) findViewById(R.id.main_footbar_active);
		main_footbar_more = (ImageView) findViewById(R.id.main_footbar_more);
		isonlineInfo = (TextView) findViewById(R.id.isonlineInfo);
		// Marks the activity tab as the current screen; onResume sets it again after another
		// screen returns.
		main_footbar_tweet.setPressed(true);

		updateUserLoginStatus();
		txtTitleName.setText("活动列表");

		btnHeadBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 首页
		main_footbar_hot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// areaId is read when the tab is tapped, so it reflects the value taken from the
				// intent.
				UIHelper.showIndexPage(Activiy_list.this, areaId);
			}
		});
		// 推荐
		main_footbar_tuijian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.showCoupon_ListActity(Activiy_list.this, areaId);
			}
		});
		// 活动
		main_footbar_tweet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.showActiviy(Activiy_list.this, areaId);
			}
		});
		// 商家
		main_footbar_active.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.showCompanyListActity(Activiy_list.this, areaId);
			}
		});
		// 更多
		main_footbar_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.showMoreActity(Activiy_list.this, areaId);
			}
		});

		// 判断网络
		boolean isOnlineFlag = appContext.isNetworkConnected();
		// Offline: only the notice is shown and nothing is fetched, and the dialog and handler are
		// not created here.
		if (!isOnlineFlag) {
			ompanyList_GridView.setVisibility(View.GONE);
			isonlineInfo.setVisibility(View.VISIBLE);

		} else {
			isonlineInfo.setVisibility(View.GONE);
			ompanyList_GridView.setVisibility(View.VISIBLE);
			// 头部栏点击
			btnLogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UIHelper.showUserLogin(Activiy_list.this, 0);
				}
			});

			/***************** 获取当前城市 start ******************/
			if (this.getIntent() != null
					&& this.getIntent().getExtras() != null) {
				// Bundle.getInt returns 0 when the extras have no areaId key, and that 0 replaces
				// the default of 1.
				areaId = this.getIntent().getExtras().getInt("areaId");
			}
			/***************** 获取当前城市  end ******************/
			loadingDlg = new LoadingDialog(this, 1);
			loadingDlg.setLoadText("加载中...");
			loadingDlg.show();
			// 加载活动列表
			activiyHandler = this.getLvHandler();
			// The handler is created before the thread starts, because the worker posts to it when
			// it is done.
			this.loadHomeData(activiyHandler, null, 1, 1);
		}
	}

	// 加载数据
	private void loadHomeData(final Handler handler, final String searchKey,
			final int pageNo, final int pageSize) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {

					// This network call blocks, which is why it runs on the background thread. It
					// is made with the current areaId, an empty string and the numbers 1 and 20.
					couponActivityList = appContext.getCouponActivityList(
							areaId, "", 1, 20);

					List<CouponActivityList.Activity> activityList = couponActivityList
							.getActivityList();
					if (activityList != null && activityList.size() > 0) {
						activityAdapter = new ActivityAdapter(
								Activiy_list.this, activityList);
					}

					// what 1 signals success and -1 an AppException. On success the handler reads
					// the list from the shared field, not from msg.obj.
					msg.what = 1;
					msg.obj = couponActivityList;
				} catch (AppException e) {
					// 异常处理
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}

				// Posting hands control back to the main thread, where views may be touched.
				handler.sendMessage(msg);
				super.run();
			}
		}.start();
	}
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 回调重新加载
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when online and the returning screen sent extras. A null data intent, or
		// one without extras, leaves the list as it is.
		boolean isOnlineFlag = appContext.isNetworkConnected();
		if (isOnlineFlag) {
		  Bundle getBundle = data != null ? data.getExtras() : null;
		  if(getBundle != null){
		    loadHomeData(activiyHandler, null, 1, 1);
		  }
		}
	 }

	// 获取活动列表的处理器
	private Handler getLvHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// A failure reuses the offline notice in place of the list.
				case -1:
					ompanyList_GridView.setVisibility(View.GONE);
					isonlineInfo.setVisibility(View.VISIBLE);
					break;
				case 1:
					ompanyList_GridView.setVisibility(View.VISIBLE);
					isonlineInfo.setVisibility(View.GONE);
					// A missing or empty list keeps the list view visible but shows the no-data
					// notice and sets no adapter.
					if (couponActivityList != null
							&& couponActivityList.getActivityList() != null
							&& couponActivityList.getActivityList().size() > 0) {
						nodate.setVisibility(View.GONE);
						ompanyList_GridView.setAdapter(activityAdapter);
						ompanyList_GridView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {

										Intent intent = new Intent(
												Activiy_list.this,
												Activity_detail.class);
										// The id passed to the detail screen is the tag on the
										// row's companylist_image view, turned into text by string
										// concatenation, so the adapter must tag that view.
										String ids = ""
												+ view.findViewById(
														R.id.companylist_image)
														.getTag();
										intent.putExtra("id", ids);
										startActivity(intent);

									}
								});

					} else {
						nodate.setVisibility(View.VISIBLE);
					}
					break;
				}
				// Dismissed for every message, whether it reports success or failure.
				loadingDlg.dismiss();
				super.handleMessage(msg);
			}
		};
	}

	// 刷新登陆信息
	private void updateUserLoginStatus() {
		// 头部登录框
		back_Head_Login = (ImageButton) findViewById(R.id.back_Head_Login);
		// 判断是否已经登录
		if (appContext.isLogin()) {
			// Picks the logged-in or logged-out selector; because this also runs on resume, the
			// icon updates after a login screen returns.
			back_Head_Login.setBackgroundDrawable(appContext.getResources()
					.getDrawable(R.drawable.btn_userloginok_selector));
		} else {
			back_Head_Login.setBackgroundDrawable(appContext.getResources()
					.getDrawable(R.drawable.btn_userlogin_selector));
		}
	}

	@Override
	protected void onResume() {
		main_footbar_tweet.setPressed(true);
		updateUserLoginStatus();
		super.onResume();
	}

}
