/*
 * Home screen activity that shows, for the chosen area, a rotating banner of topics, two hot
 * coupons, up to two recent activities and two recommended companies, and routes taps to list and
 * detail screens. onCreate resolves the area from the launching intent or the saved city and binds
 * views in initInfo. Only when the network is up does it wire the listeners and call loadHomeData.
 * loadHomeData fetches four data sets on a worker thread into fields, then messages the handler
 * from getLvHandler, which fills the views on the main thread and hides the loading dialog.
 * onActivityResult reloads when the user returns with a different area, and mRunnable on mHandler
 * advances the banner every 7000 ms.
 */
package net.misara.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import net.misara.app.AppContext;
import net.misara.app.AppException;
import net.misara.app.R;
import net.misara.app.adapter.ImageAdapter;
import net.misara.app.adapter.ListIndexActiveAdapter;
import net.misara.app.bean.CompanyList;
import net.misara.app.bean.CouponActivityList;
import net.misara.app.bean.CouponCityList;
import net.misara.app.bean.CouponList;
import net.misara.app.common.BitmapManager;
import net.misara.app.common.DateTool;
import net.misara.app.common.UIHelper;
import net.misara.app.common.UpdateManager;
import net.misara.app.widget.LoadingDialog;

/**
 * 软件的主界面
 */
public class IndexPage extends BaseActivity implements AdapterView.OnItemSelectedListener {
	
	/**
	 * Area whose data is loaded and which is sent as the "areaId" extra to every list screen; it
	 * stays 1 only when neither the intent nor AppContext.readCityInfo supplies one.
	 */
	private int areaId = 1; 			// 区域ID
	/**
	 * Fallback title, used only when no area name arrives by intent or from the saved city info.
	 */
	private String cityName = "南宁"; 	// 城市名称
	/**
	 * Captured in initInfo from the title text after onCreate has set it, so it holds the city
	 * name in effect at startup.
	 */
	private String cityHeandVlues;   	// 默认的城市

	/**
	 * Created in onCreate, or later in onActivityResult; the handler from getLvHandler hides it
	 * after every load, whether it succeeded or failed.
	 */
	private LoadingDialog loadingDlg; 	// 数据加载框
	/**
	 * Built on the main thread, so its handleMessage runs there. It stays null when the activity
	 * started offline, and onActivityResult takes that as the sign that setup still has to be
	 * done.
	 */
	private Handler couponHandler; 		// 消息处理器对象
	private AppContext appContext; 		// 全局Context
	private BitmapManager bmMgr; 		// 图片加载辅助类

	/**
	 * Shown by isOnline in place of the scroll view when there is no connection.
	 */
	private TextView isonlineInfo; 		// 未连接网络时的错误提示

	private RadioButton main_footbar_active;
	private RadioButton main_footbar_tweet;
	private RadioButton main_footbar_tuijian;
	private RadioButton main_footbar_hot;
	private ImageView main_footbar_more;
	private ImageButton mainbtnCompanyMap;
	private ScrollView mainScrollView;
	private Button main_head_title;  	// 标题
	private ImageView index_image_item;
	private ImageView image_item2;
	private ImageView image_prefer;
	private ImageView image_prefer2;
	private ImageView image_mianfei1;
	private ImageView image_mianfei2;
	private ImageView index_pic1;
	private ImageView index_pic2;
	private ImageView index_pic3;
	private ImageView index_pic4;
	private ImageView index_pic5;
	private TextView index_today;
	private TextView index_download;
	private TextView index_view;
	private TextView cuponname;
	private TextView cuponname2;
	private TextView index_down_number;
	private TextView index_down_number2;
	private TextView index_area;
	private TextView index_area2;
	private TextView index_complyname;
	private TextView index_complyname2;
	private TextView index_date1;
	private TextView index_date2;
	private TextView loading;
	private TextView loading2;
	private Button main_head_downpic1;
	private Button main_head_downpic2;
	private Button coupon_more;

	private ImageButton index_Head_Login;

	private ImageView image_item;
	private ImageView image_item3;
	private TextView cuponname3;
	private TextView cuponname4;
	private TextView loading3;
	private TextView loading4;
	private ImageView image_prefer3;
	private ImageView image_prefer3_end;
	private ImageView image_prefer4;
	private ImageView image_prefer4_end;
	private TextView index_activity;
	private TextView index_doing;
	private TextView wangri;
	private Button index_download2;
	private Button activity_more;
	private Button main_head_title3;

	private TextView bottom_index_area3;
	private TextView index_bottom_area2;
	private TextView index_down_number3;
	private TextView index_down_number4;
	private TextView index_bottom_complyname;
	private TextView index_bottom_complyname2;
	private ImageView bottom_image_item;
	private ImageView bottom_image_item2;
	private TextView index_bottom_price;
	private TextView bottom_index_price2;
	private Button bottom_main_head_title3;
	private Button bottom_main_head_title4;
	private TextView tuijian;
	private ImageView image_prefer5;
	private ImageView image_prefer6;
	private TextView loading5;
	private TextView loading6;
	private TextView more_look;
	private Button company_more;

	private RelativeLayout galleryLayout;
	private Gallery gallery;
	private LinearLayout main_index_body;
	/**
	 * Screen width read in initInfo and passed to ImageAdapter when the banner adapter is built.
	 */
	private int widthPixels;
	private int heightPixels;
	/**
	 * Current banner position. onItemSelected updates it when the user swipes, and loopUpdateUI
	 * advances it, so auto-rotation continues from wherever the user left it.
	 */
	private int mIndex = 0;
	/**
	 * Number of banner items, taken from the adapter in getLvHandler; loopUpdateUI wraps mIndex
	 * back to 0 when it reaches this value.
	 */
	private int mCount = 0;
	/**
	 * Created with the activity on the main thread, so mRunnable and gallery.setSelection run on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Makes the update check in onWindowFocusChanged run at most once per activity instance.
	 */
	private boolean isUpdate = true;
	private TextView index_bottom_yuan2;
	private TextView bottom_index_yuan;

	/**
	 * These four result fields are written by the worker thread in loadHomeData and read by the
	 * handler only after the worker has sent its message, once the try block has finished or
	 * thrown.
	 */
	private CouponActivityList topiceActivityList;
	private CouponActivityList couponActivityList;
	private CouponList couponList;
	/**
	 * Also tested in onActivityResult: null there means no company data is held, whether no load
	 * finished or the last one returned none, so even a return with no area change triggers a
	 * load.
	 */
	private CompanyList companyList;
	private Handler activityHandler; //活动接口
	private Handler companyHandler; //企业接口
	private ListIndexActiveAdapter listIndexActiveAdapter;

	/**
	 * Looks up the same main_Head_Login view as index_Head_Login; the lookup repeats each time
	 * updateUserLoginStatus runs.
	 */
	private ImageButton back_Head_Login;
	
	/**
	 * 升级程序
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		// The first focus gain after creation runs the update check. The flag is then cleared, so
		// later focus changes do not repeat it.
		if (hasFocus && isUpdate) {
			UpdateManager mUpdateManager = UpdateManager.getUpdateManager();
			mUpdateManager.checkAppUpdate(this, false);
			isUpdate = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Startup. Loads the layout, fixes the area and title, binds views, and starts the first load
	 * only when online.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.index_page);
		 appContext = (AppContext) getApplication();
		 // The title must be found before the area is resolved, because both branches below write
		 // the area name and id onto it.
		 main_head_title = (Button) findViewById(R.id.main_head_title);
	
		 Intent getIntent = getIntent();
		 // An "areaName" extra means the caller chose the area, and its id is read from the same
		 // extras; if no int "areaId" is present, Bundle.getInt yields 0.
		 if (getIntent.hasExtra("areaName")) {
			 Bundle getBundle = getIntent.getExtras();
			 cityName = getBundle.getString("areaName");
			 areaId = getBundle.getInt("areaId");
			 main_head_title.setText(cityName);
			 main_head_title.setTag(areaId);
		} else {			
			// Without extras, the city saved in AppContext wins over the field defaults; a null
			// result keeps areaId 1 and the default name.
			CouponCityList.Area mArea = appContext.readCityInfo(); //获取用户系统配置的城市
			if(mArea != null){
				areaId = mArea.areaId;
				cityName = mArea.areaName;
			}
			main_head_title.setText(cityName);
			main_head_title.setTag(areaId);
		}

		// initInfo must run before isOnline, because isOnline touches mainScrollView and
		// isonlineInfo, which initInfo looks up.
		initInfo();
		boolean isOnlineFlag = this.isOnline(); //判断网络是否连接
		// When offline, no listeners are attached and nothing loads; onActivityResult finishes
		// this setup later while couponHandler is still null.
		if(isOnlineFlag){
			setOnClickByBotton(); // 底部点击事件
			initListener();

			// The page stays hidden behind the loading dialog until the handler shows it again
			// after the load.
			mainScrollView.setVisibility(View.GONE);
			loadingDlg = new LoadingDialog(IndexPage.this, 1);
			loadingDlg.setLoadText("加载中...");
			loadingDlg.show();

			// The handler is created here on the main thread and handed to the worker, so the
			// results come back to the UI thread.
			couponHandler = this.getLvHandler();
			this.loadHomeData(couponHandler, areaId);
		}

	}

	/**
	 * 按钮绑定点击事件
	 */
	private void setOnClickByBotton() {
		// Each footer button below starts its screen with the current areaId. The field is read at
		// click time, so a later area change takes effect without binding the listeners again.
		index_Head_Login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UIHelper.showUserLogin(IndexPage.this, 0);
			}
		});
		main_footbar_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(IndexPage.this, More.class);
				intent.putExtra("areaId", areaId);
				startActivity(intent);
			}
		});
		main_footbar_active.setOnClickListener(new View.OnClickListener() {
			private Intent intent;

			public void onClick(View v) {
				intent = new Intent(IndexPage.this, CompanyListActity.class);
				intent.putExtra("areaId", areaId);
				startActivity(intent);
			}
		});
		main_footbar_tweet.setOnClickListener(new View.OnClickListener() {
			private Intent intent;

			public void onClick(View v) {
				intent = new Intent(IndexPage.this, Activiy_list.class);
				intent.putExtra("areaId", areaId);
				startActivity(intent);
			}
		});
		main_footbar_tuijian.setOnClickListener(new View.OnClickListener() {
			private Intent intent;

			public void onClick(View v) {
				intent = new Intent(IndexPage.this, Coupon_List.class);
				intent.putExtra("areaId", areaId);
				startActivity(intent);
			}
		});
		// Opens the company map for the current area; the remaining arguments are passed as fixed
		// values.
		mainbtnCompanyMap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UIHelper.showCompanyMap(IndexPage.this, areaId, 0, "",0);
			}
		});
	}

	/**
	 * Runs when a screen started for a result returns, including the city picker opened from the
	 * title. It re-checks the network, finishes the setup skipped by an offline start, and reloads
	 * when the returned area differs or no company data is held.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-marks the home footer tab as pressed after coming back.
		main_footbar_hot.setPressed(true);
		boolean isOnlineFlag = this.isOnline(); 
		if (isOnlineFlag) { //判断网络是否可用
			mainScrollView.setVisibility(View.VISIBLE);
			// Same setup as in onCreate, but the dialog is not shown here; it is shown below only
			// if the area changed.
			if (couponHandler == null) { // 启动时无网络，onCreate 未建立
				setOnClickByBotton();
				initListener();
				loadingDlg = new LoadingDialog(IndexPage.this, 1);
				loadingDlg.setLoadText("加载中...");
				couponHandler = this.getLvHandler();
			}
			// newAreaId is compared with areaId below, so in the extras branch areaId must not be
			// updated before that comparison.
			int newAreaId = 0;
			// With extras, the chosen area's name and id go to the title; here the tag is stored
			// as a String, while onCreate stores an Integer.
			if (data != null && data.hasExtra("areaId")) {
				Bundle getBundle = data.getExtras();
				newAreaId = getBundle.getInt("areaId");
				main_head_title.setText(getBundle.getString("areaName"));
				main_head_title.setTag(newAreaId + "");
			} else {
				// Without extras, areaId itself is refreshed from the saved city, so newAreaId
				// equals areaId and a reload happens only when companyList is null.
				CouponCityList.Area mArea = appContext.readCityInfo(); // 选择城市后返回数据到首页，如果每有选择就读取以前设置过的AreaId值
				if (mArea != null) {
					areaId = mArea.areaId;
					cityName = mArea.areaName;
				}
				main_head_title.setText(cityName);
				main_head_title.setTag(areaId);
				newAreaId = areaId;
			}
			// Example: areaId is 1 and the picker returns 5. The field becomes 5, the dialog
			// shows, the page hides, and data for area 5 loads.
			if (areaId != newAreaId) {

				areaId = newAreaId;
				loadingDlg.show();
				mainScrollView.setVisibility(View.GONE);
				this.loadHomeData(couponHandler, areaId);

			} else if (null == companyList) {
				// Same area but no company data held, for instance after an offline start, so the
				// page loads without the dialog being shown.
				this.loadHomeData(couponHandler, areaId);
			}

		} 

	}

	/**
	 * 判断用户网络状态
	 * 
	 * @return
	 */
	public boolean isOnline()  {
		// Besides returning the connection state, it switches what is visible. Offline hides the
		// page and shows isonlineInfo; online only hides isonlineInfo and leaves the scroll view
		// as the caller set it.
		boolean isOnlineFlag = appContext.isNetworkConnected();
		if (!isOnlineFlag) {
			mainScrollView.setVisibility(View.GONE);
			isonlineInfo.setVisibility(View.VISIBLE);
		} else {
			isonlineInfo.setVisibility(View.GONE);
		}
		return isOnlineFlag;
	}

	/**
	 * 初始化界面数据
	 */
	private void initInfo() {
		// Display metrics are read first, so widthPixels is ready before any banner adapter is
		// built.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
		gallery = (Gallery) findViewById(R.id.gallery);
		main_index_body = (LinearLayout) findViewById(R.id.main_index_body);
		// initLoginUserInfo runs before updateUserLoginStatus, so the header login icon reflects
		// the restored login state.
		appContext = (AppContext) getApplication();
		appContext.initLoginUserInfo();
		updateUserLoginStatus();
		isonlineInfo = (TextView) findViewById(R.id.isonlineInfo);
		main_footbar_active = (RadioButton) findViewById(R.id.main_footbar_active);
		main_footbar_tweet = (RadioButton) findViewById(R.id.main_footbar_tweet);
		main_footbar_tuijian = (RadioButton) findViewById(R.id.main_footbar_tuijian);
		main_footbar_more =(ImageView) findViewById(R.id.main_footbar_more);
		main_footbar_hot = (RadioButton) findViewById(R.id.main_footbar_hot);
		// Highlights the home tab of the footer.
		main_footbar_hot.setPressed(true);
		mainbtnCompanyMap = (ImageButton) findViewById(R.id.mainbtnCompanyMap);

		mainScrollView = (ScrollView) findViewById(R.id.main_scrollView);
		gallery = (Gallery) findViewById(R.id.gallery);
		galleryLayout = (RelativeLayout) findViewById(R.id.galleryLayout);
		cuponname = (TextView) findViewById(R.id.cuponname);
		cuponname2 = (TextView) findViewById(R.id.cuponname2);
		index_down_number = (TextView) findViewById(R.id.index_down_number);
		index_down_number2 = (TextView) findViewById(R.id.index_down_number2);
		index_image_item = (ImageView) findViewById(R.id.index_image_1);
		image_item2 = (ImageView) findViewById(R.id.image_item2);
		image_prefer = (ImageView) findViewById(R.id.image_prefer);
		image_prefer2 = (ImageView) findViewById(R.id.image_prefer2);
		image_mianfei1 = (ImageView) findViewById(R.id.image_mianfei1);
		image_mianfei2 = (ImageView) findViewById(R.id.image_mianfei2);
		index_area = (TextView) findViewById(R.id.index_area);
		index_area2 = (TextView) findViewById(R.id.index_area2);
		index_complyname = (TextView) findViewById(R.id.index_complyname);
		index_complyname2 = (TextView) findViewById(R.id.index_complyname2);
		index_date1 = (TextView) findViewById(R.id.index_date1);
		index_date2 = (TextView) findViewById(R.id.index_date2);
		loading = (TextView) findViewById(R.id.loading);
		loading2 = (TextView) findViewById(R.id.loading2);
		coupon_more = (Button) findViewById(R.id.coupon_more);
		main_head_downpic1 = (Button) findViewById(R.id.main_head_downpic1);
		main_head_downpic2 = (Button) findViewById(R.id.main_head_downpic2);
		index_today = (TextView) findViewById(R.id.index_today);
		index_download = (TextView) findViewById(R.id.index_download);
		index_view = (TextView) findViewById(R.id.index_view);

		// Each coupon link opens Coupon_List for the current area. The three header links below
		// add a "sequence" extra of 1, 2 or 3, while this "more" button sends none.
		coupon_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(IndexPage.this, Coupon_List.class);
				intent.putExtra("areaId", areaId);
				startActivity(intent);
			}
		});
		index_today.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(IndexPage.this, Coupon_List.class);
				intent.putExtra("areaId", areaId);
				intent.putExtra("sequence", 1);
				startActivity(intent);
			}
		});
		index_download.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(IndexPage.this, Coupon_List.class);
				intent.putExtra("areaId", areaId);
				intent.putExtra("sequence", 2);
				startActivity(intent);
			}
		});
		index_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(IndexPage.this, Coupon_List.class);
				intent.putExtra("areaId", areaId);
				intent.putExtra("sequence", 3);
				startActivity(intent);
			}
		});

		// Reads the title that onCreate has already set, so initInfo must run after the title text
		// is assigned.
		cityHeandVlues = main_head_title.getText().toString();

		index_pic1 = (ImageView) findViewById(R.id.index_pic1);
		index_pic2 = (ImageView) findViewById(R.id.index_pic2);
		index_pic3 = (ImageView) findViewById(R.id.index_pic3);
		index_pic4 = (ImageView) findViewById(R.id.index_pic4);
		index_pic5 = (ImageView) findViewById(R.id.index_pic5);
	 	
		// Each of the five category pictures opens CompanyListActity with an "industryId" matching
		// its number, index_pic1 sending 1 through index_pic5 sending 5.
		try {
			index_pic1.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    Intent intent = new Intent(IndexPage.this,CompanyListActity.class);
			    intent.putExtra("areaId", areaId);
			    intent.putExtra("industryId",1);
			    startActivity(intent);
			    }
			   });
			
			index_pic5.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    Intent intent = new Intent(IndexPage.this,CompanyListActity.class);
			    intent.putExtra("areaId", areaId);
			    intent.putExtra("industryId",5);
			    startActivity(intent);
			    }
			   });

			index_pic2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(IndexPage.this,
							CompanyListActity.class);
					intent.putExtra("areaId", areaId);
					intent.putExtra("industryId", 2);
					startActivity(intent);
				}
			});

			index_pic3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(IndexPage.this,
							CompanyListActity.class);
					intent.putExtra("areaId", areaId);
					intent.putExtra("industryId", 3);
					startActivity(intent);
				}
			});

			index_pic4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(IndexPage.this,
							CompanyListActity.class);
					intent.putExtra("areaId", areaId);
					intent.putExtra("industryId", 4);
					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}
		// Same view id as back_Head_Login in updateUserLoginStatus; its click listener is attached
		// later in setOnClickByBotton, which runs only when online.
		index_Head_Login = (ImageButton) findViewById(R.id.main_Head_Login); // 主页头部的按钮
		// main_footbar_active is looked up a second time, which yields the same view reference.
		main_footbar_active = (RadioButton) findViewById(R.id.main_footbar_active);

		image_item = (ImageView) findViewById(R.id.image_item);
		image_item3 = (ImageView) findViewById(R.id.image_item3);
		loading3 = (TextView) findViewById(R.id.loading3);
		loading4 = (TextView) findViewById(R.id.loading4);
		cuponname3 = (TextView) findViewById(R.id.cuponname3);
		cuponname4 = (TextView) findViewById(R.id.cuponname4);
		image_prefer3 = (ImageView) findViewById(R.id.image_prefer3);
		image_prefer3_end = (ImageView) findViewById(R.id.image_prefer3_end);
		image_prefer4 = (ImageView) findViewById(R.id.image_prefer4);
		image_prefer4_end = (ImageView) findViewById(R.id.image_prefer4_end);
		activity_more = (Button) findViewById(R.id.activity_more);
		index_download2 = (Button) findViewById(R.id.index_download2);
		main_head_title3 = (Button) findViewById(R.id.main_head_title3);
		index_activity = (TextView) findViewById(R.id.index_activity);
		index_doing = (TextView) findViewById(R.id.index_doing);
		wangri = (TextView) findViewById(R.id.wangri);

		// All four activity links open Activiy_list for the current area with no other extras.
		index_activity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(IndexPage.this, Activiy_list.class);
				intent.putExtra("areaId", areaId);
				startActivity(intent);
			}
		});
		index_doing.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(IndexPage.this, Activiy_list.class);
				intent.putExtra("areaId", areaId);
				startActivity(intent);
			}
		});
		wangri.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(IndexPage.this, Activiy_list.class);
				intent.putExtra("areaId", areaId);
				startActivity(intent);
			}
		});
		activity_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(IndexPage.this, Activiy_list.class);
				intent.putExtra("areaId", areaId);
				startActivity(intent);
			}
		});

		index_bottom_complyname = (TextView) findViewById(R.id.index_bottom_complyname);
		index_bottom_complyname2 = (TextView) findViewById(R.id.index_bottom_complyname2);

		bottom_image_item = (ImageView) findViewById(R.id.bottom_image_item);
		bottom_image_item2 = (ImageView) findViewById(R.id.bottom_image_item2);
		index_bottom_price = (TextView) findViewById(R.id.index_bottom_price);
		bottom_index_price2 = (TextView) findViewById(R.id.bottom_index_price2);
		bottom_index_area3 = (TextView) findViewById(R.id.bottom_index_area3);
		index_bottom_area2 = (TextView) findViewById(R.id.index_bottom_area2);
		index_down_number3 = (TextView) findViewById(R.id.index_down_number3);
		index_down_number4 = (TextView) findViewById(R.id.index_down_number4);
		image_prefer5 = (ImageView) findViewById(R.id.image_prefer5);
		image_prefer6 = (ImageView) findViewById(R.id.image_prefer6);
		loading5 = (TextView) findViewById(R.id.loading5);
		loading6 = (TextView) findViewById(R.id.loading6);
		bottom_main_head_title3 = (Button) findViewById(R.id.bottom_main_head_title3);
		bottom_main_head_title4 = (Button) findViewById(R.id.bottom_main_head_title4);
		company_more = (Button) findViewById(R.id.company_more);
		tuijian = (TextView) findViewById(R.id.tuijian);
		more_look = (TextView) findViewById(R.id.more_look);

		bottom_index_yuan = (TextView) findViewById(R.id.bottom_index_yuan);
		index_bottom_yuan2 = (TextView) findViewById(R.id.index_bottom_yuan2);

		// The company links pass "sequence" 1 for tuijian and 2 for more_look; company_more sends
		// none.
		tuijian.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(IndexPage.this,CompanyListActity.class);
				intent.putExtra("areaId", areaId);
				intent.putExtra("sequence", 1);
				startActivity(intent);
			}
		});
		more_look.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(IndexPage.this,CompanyListActity.class);
				intent.putExtra("areaId",areaId);
				intent.putExtra("sequence", 2);
				startActivity(intent);
			}
		});
		company_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(IndexPage.this,CompanyListActity.class);
				intent.putExtra("areaId",areaId);
				startActivity(intent);
			}
		});

		// Opens the city picker; its result comes back through onActivityResult, which reloads if
		// the area changed.
		main_head_title.setOnClickListener(new View.OnClickListener() { // 选择城市
			public void onClick(View v) {
				UIHelper.showCityLoc(IndexPage.this,1);
			}
		});

	}

	/**
	 * 加载首页数据
	 * 
	 * @param handler
	 * @param areaId
	 */
	private void loadHomeData(final Handler handler, final int areaId) {
		// Runs four network fetches on a new thread in the order topics, hot coupons, hot
		// activities, hot companies, storing each in its field before the handler is messaged. The
		// areaId parameter shadows the field, so the area is fixed for this load even if the field
		// changes meanwhile.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					//加载优惠
					topiceActivityList = appContext.getTopicsList(areaId, "", 1 , 5);
					// Cleared before the fetch, so if getHotCouponList throws, the handler does
					// not see the previous load's coupons.
					couponList = null;
					couponList = appContext.getHotCouponList(areaId, 3);
					// A null result shows the empty placeholders at once through runOnUiThread,
					// since views may only be touched on the main thread; the handler later
					// applies the same placeholders.
					if(couponList == null) {
						runOnUiThread(new Runnable() { public void run() {
						 index_image_item.setImageResource(R.drawable.nodate);
						 image_item2.setImageResource(R.drawable.nodate);
						 loading.setText("暂无数据");
						 loading2.setText("暂无数据");
						}});

					}
					// If an earlier fetch threw, these two are skipped, and couponActivityList and
					// companyList keep whatever the previous load left.
					couponActivityList = appContext.getHotActivityList(areaId,	2);
					companyList = appContext.getHotCompanyList(areaId, 2);
					if(companyList == null){
						runOnUiThread(new Runnable() { public void run() {
						 bottom_image_item.setImageResource(R.drawable.nodate);
						 bottom_image_item2.setImageResource(R.drawable.nodate);
						 loading5.setText("暂无数据");
						 loading6.setText("暂无数据");
						}});
					}
					// what 1 means all four fetches returned, even if some returned null; the
					// handler tests each field itself.
					msg.what = 1;
				} catch (AppException e) {
					e.printStackTrace();
					// what -1 carries the AppException in obj, so the handler can show it as a
					// toast.
					msg.what = -1;
					msg.obj = e;
				}
				// Sent on both paths, so the dialog is hidden and the page shown once the thread
				// finishes.
				handler.sendMessage(msg);
				super.run();
			}
		}.start();
	}

	/**
	 * 首页数据【ListView 首页】
	 * @return
	 */
	@SuppressLint("ResourceAsColor")
	private Handler getLvHandler() {
		// what 1 fills the banner and the three sections from the result fields, each section with
		// its own empty fallback; what -1 shows the error. In both cases the dialog is hidden and
		// the page shown, and each message gets a fresh BitmapManager.
		return new Handler() {
			public void handleMessage(Message msg) {
				bmMgr = new BitmapManager();
				switch (msg.what) {
				case 1:
					// The banner shows only with at least one topic; otherwise its layout is
					// hidden and rotation is not started.
					if (topiceActivityList != null && topiceActivityList.getActivityList() != null && topiceActivityList.getActivityList().size() > 0) {
						galleryLayout.setVisibility(View.VISIBLE);
						gallery.onFling(null, null, 5000, 0);
						ImageAdapter adp = new ImageAdapter(	IndexPage.this, topiceActivityList.getActivityList(),widthPixels);
						gallery.setAdapter(adp);
						// mCount feeds the wrap-around in loopUpdateUI, and loopThread restarts
						// the rotation from a single chain on each load.
						mCount = adp.getCount();
						loopThread();
						// Any banner item opens the topics list for the current area; the item
						// position is not used.
						gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							private Intent intent;

							@Override
							public void onItemClick(AdapterView<?> arg0,View arg1, int arg2,long arg3) {

								intent = new Intent(IndexPage.this,Topics_List_Activity.class);
								intent.putExtra("areaId", areaId);
								startActivity(intent);

							}
						});

					} else {
						galleryLayout.setVisibility(View.GONE);
					}
					// 特惠
					image_prefer.setVisibility(View.GONE);
					// Badges are reset first, both "good" marks hidden and both "free" marks
					// shown. Each coupon then sets its own marks, so no badge state carries over
					// from a previous area.
					image_prefer2.setVisibility(View.GONE);
					image_mianfei1.setVisibility(View.VISIBLE);
					image_mianfei2.setVisibility(View.VISIBLE);
					loading.setVisibility(View.VISIBLE);
					loading2.setVisibility(View.VISIBLE);
					if(couponList != null){
						List<CouponList.Coupon> coulist = couponList.getCouponList();
						// Both coupon slots need data, so a list of only one coupon takes the
						// empty branch and that coupon is not shown.
						if (coulist != null && coulist.size() > 1){ //数据大于最少的2个
							cuponname.setVisibility(View.VISIBLE);
							cuponname2.setVisibility(View.VISIBLE);
							loading.setVisibility(View.GONE);
							loading2.setVisibility(View.GONE);
							CouponList.Coupon coupon1 = coulist.get(0);
							CouponList.Coupon coupon2 = coulist.get(1);
							String sTitle1 = coupon1.sTitle;
							String sTitle2 = coupon2.sTitle;
							cuponname.setText(sTitle1);
							cuponname2.setText(sTitle2);

							index_down_number.setText(coupon1.iDownCount + "人");
							index_down_number2.setText(coupon2.iDownCount + "人");

							// Record ids are stored as view tags. The click listeners read the tag
							// back and parse it with Integer.parseInt, so they open whichever
							// coupon is currently shown, even after a reload.
							index_image_item.setTag(coupon1.iRecordId);
							image_item2.setTag(coupon2.iRecordId);

							// An image loads only for a non-blank URL; otherwise the view keeps
							// its current image.
							if (coupon1.sTitleImage != null && coupon1.sTitleImage.trim().length() > 0) {
								bmMgr.loadBitmap(coupon1.sTitleImage,index_image_item);
							}
							if (coupon2.sTitleImage != null && coupon2.sTitleImage.trim().length() > 0) {
								bmMgr.loadBitmap(coupon2.sTitleImage, image_item2);
							}

							if (coupon1.iIsGood) {
								image_prefer.setVisibility(View.VISIBLE);
							}
							if (coupon2.iIsGood) {
								image_prefer2.setVisibility(View.VISIBLE);
							}
							// The free mark is hidden only when the coupon is not free, which
							// undoes the VISIBLE set above.
							if (!coupon1.bIsFree) {
								image_mianfei1.setVisibility(View.GONE);
							}
							if (!coupon2.bIsFree) {
								image_mianfei2.setVisibility(View.GONE);
							}
							index_area.setText("[" + coupon1.sAearName + "]");
							index_area2.setText("[" + coupon2.sAearName + "]");
							index_complyname.setText(coupon1.sCompanyName);
							index_complyname2.setText(coupon2.sCompanyName);
							// End dates are shown as year-month-day; a null end time leaves the
							// previous text in place.
							if (coupon1.dEndTime != null)
								index_date1.setText(DateTool.format(coupon1.dEndTime,"yyyy-MM-dd"));
							if (coupon2.dEndTime != null)
								index_date2.setText(DateTool.format(coupon2.dEndTime,"yyyy-MM-dd"));
							index_image_item.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									String id = index_image_item.getTag().toString();
									UIHelper.showCoupon_detail(IndexPage.this,Integer.parseInt(id));
								}
							});
							main_head_downpic1.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									String id = index_image_item.getTag().toString();
									UIHelper.showCoupon_detail(IndexPage.this,Integer.parseInt(id));
								}
							});
							image_item2.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									String id = image_item2.getTag().toString();
									UIHelper.showCoupon_detail(IndexPage.this,Integer.parseInt(id));
								}
							});
							main_head_downpic2.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									String id = image_item2.getTag().toString();
									UIHelper.showCoupon_detail(IndexPage.this,Integer.parseInt(id));
								}
							});
						}else {
							 // Fewer than two coupons: the slots show the no-data image, the texts
							 // are cleared, the counts read "0人", and the listeners are removed so
							 // taps do nothing.
							 cuponname.setVisibility(View.GONE);
							 cuponname2.setVisibility(View.GONE);
							 index_image_item.setImageResource(R.drawable.nodate);
							 image_item2.setImageResource(R.drawable.nodate);
							 index_image_item.setOnClickListener(null);
							 image_item2.setOnClickListener(null);
							 main_head_downpic1.setOnClickListener(null);
							 main_head_downpic2.setOnClickListener(null);
							 loading.setText("暂无数据");
							 loading2.setText("暂无数据");
							 index_area.setText("");
							 index_area2.setText("");
							 index_complyname.setText("");
							 index_complyname2.setText("");
							 index_date1.setText("");
							 index_date2.setText("");
							 index_down_number.setText("0人");
							 index_down_number2.setText("0人");
						}
					}else {
						 // Same reset as above, used when the coupon fetch returned null.
						 cuponname.setVisibility(View.GONE);
						 cuponname2.setVisibility(View.GONE);
						 index_image_item.setImageResource(R.drawable.nodate);
						 image_item2.setImageResource(R.drawable.nodate);
						 index_image_item.setOnClickListener(null);
						 image_item2.setOnClickListener(null);
						 main_head_downpic1.setOnClickListener(null);
						 main_head_downpic2.setOnClickListener(null);
						 loading.setText("暂无数据");
						 loading2.setText("暂无数据");
						 
						 index_area.setText("");
						 index_area2.setText("");
						 index_complyname.setText("");
						 index_complyname2.setText("");
						 index_date1.setText("");
						 index_date2.setText("");
						 index_down_number.setText("0人");
						 index_down_number2.setText("0人");
					}
					// 最新活动
					image_prefer3.setVisibility(View.GONE);
					// All activity status marks are hidden first; each shown activity then reveals
					// either its running mark or its ended mark.
					image_prefer3_end.setVisibility(View.GONE);
					image_prefer4.setVisibility(View.GONE);
					image_prefer4_end.setVisibility(View.GONE);
					if(couponActivityList != null){
						List<CouponActivityList.Activity> activityList = couponActivityList.getActivityList();
						// This section accepts one or two items: the first goes to the left slot
						// and the second, if present, to the right.
						if (activityList != null && activityList.size() > 0){
							cuponname3.setVisibility(View.VISIBLE);
							CouponActivityList.Activity activity1 = activityList.get(0);
							
							// Second slot. It loads sHomeImgUrl, while the first slot loads
							// sListImgUrl.
							if (activityList.size() > 1) { // 最新活动是2 个
								cuponname4.setVisibility(View.VISIBLE);
								loading4.setVisibility(View.GONE);
								CouponActivityList.Activity activity2 = activityList.get(1);
								String name2 = activity2.sTitle;
								cuponname4.setText(name2);
								image_item3.setTag(activity2.Id);
								bmMgr.loadBitmap(activity2.sHomeImgUrl,image_item3);
								// Status by end time: if now is before dEndTime the running mark
								// shows, otherwise the ended mark; with no end time neither shows.
								if (activity2.dEndTime != null) {
									Date nowDate = new Date();
									if (nowDate.before(activity2.dEndTime)) {
										 image_prefer4.setVisibility(View.VISIBLE);
									} else {
										 image_prefer4_end.setVisibility(View.VISIBLE);
									}
								}
								// The activity id goes to Activity_detail as a String extra "id",
								// taken from the tag's toString, whereas coupon and company ids
								// are parsed to int.
								image_item3.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										String id =  image_item3.getTag().toString();
										Intent intent = new Intent(IndexPage.this,
												Activity_detail.class);
										intent.putExtra("id", id);
										intent.putExtra("areaId",areaId);
										startActivity(intent);
									}
								});
								 main_head_title3
										.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										String id =  image_item3.getTag().toString();
										Intent intent = new Intent(IndexPage.this,
												Activity_detail.class);
										intent.putExtra("id", id);
										intent.putExtra("areaId",areaId);
										startActivity(intent);
									}
								});

							} else {
								// Only one activity: the right slot gets the no-data image and
								// text and loses both of its listeners.
								loading4.setVisibility(View.VISIBLE);
								 loading4.setText("暂无数据");
								 cuponname4.setVisibility(View.GONE);
								 main_head_title3.setOnClickListener(null);
								 image_item3.setOnClickListener(null);
								 image_item3.setImageResource(R.drawable.nodate);
	
							}
							 // The first slot is filled in both the one-item and two-item cases.
							 loading3.setVisibility(View.GONE);
							bmMgr.loadBitmap(activity1.sListImgUrl,image_item);
							String name1 = activity1.sTitle;
							 cuponname3.setText(name1);
							 image_item.setTag(activity1.Id);
							if (activity1.dEndTime != null) {
								Date nowDate = new Date();
								if (nowDate.before(activity1.dEndTime)) {
									 image_prefer3.setVisibility(View.VISIBLE);
								} else {
									 image_prefer3_end.setVisibility(View.VISIBLE);
								}
							}
							 image_item.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									String id = image_item.getTag().toString();
									Intent intent = new Intent(IndexPage.this,
											Activity_detail.class);
									intent.putExtra("id", id);
									intent.putExtra("areaId",areaId);
									startActivity(intent);
								}
							});
							 index_download2.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									String id = image_item.getTag().toString();
									Intent intent = new Intent(IndexPage.this,
											Activity_detail.class);
									intent.putExtra("id", id);
									intent.putExtra("areaId",areaId);
									startActivity(intent);
								}
							});
	
						} else { // 一个数据都没有
							 // No activities: both slots get the no-data image and text, and all
							 // four listeners are removed.
							 image_item.setImageResource(R.drawable.nodate);
							 image_item.setOnClickListener(null);
							 index_download2.setOnClickListener(null);
							 loading3.setText("暂无数据");
							 cuponname3.setVisibility(View.GONE);
							 
							 loading3.setVisibility(View.VISIBLE);
							 loading4.setVisibility(View.VISIBLE);
							 loading4.setText("暂无数据");
							 cuponname4.setVisibility(View.GONE);
							 
							 main_head_title3.setOnClickListener(null);
							 image_item3.setOnClickListener(null);
							 image_item3.setImageResource(R.drawable.nodate);	
						}
					}else {						
						 // Same as the empty-list case, used when the activity fetch returned
						 // null.
						 image_item.setImageResource(R.drawable.nodate);
						 image_item.setOnClickListener(null);
						 index_download2.setOnClickListener(null);
						 loading3.setText("暂无数据");
						 cuponname3.setVisibility(View.GONE);
						 
						 loading3.setVisibility(View.VISIBLE);
						 loading4.setVisibility(View.VISIBLE);
						 loading4.setText("暂无数据");
						 cuponname4.setVisibility(View.GONE);
						 
						 main_head_title3.setOnClickListener(null);
						 image_item3.setOnClickListener(null);
						 image_item3.setImageResource(R.drawable.nodate);	
					}
		
					// 推荐优惠
					image_prefer5.setVisibility(View.GONE);
					// Company badges are hidden first and then shown per company below.
					image_prefer6.setVisibility(View.GONE);
					if(companyList != null){
						List<CompanyList.Company> compList = companyList.getCompanyList();
						// Like the coupon section, this one needs two entries; a single company
						// shows the empty state.
						if (compList != null && compList.size() > 1) { // 优惠企业数据为两个
							CompanyList.Company company1 = compList.get(0);
							CompanyList.Company company2 = compList.get(1);
							String name1 = company1.sName;
							String name2 = company2.sName;
							 index_bottom_complyname.setVisibility(View.VISIBLE);
							 index_bottom_complyname2.setVisibility(View.VISIBLE);
							 loading5.setVisibility(View.GONE);
							 loading6.setVisibility(View.GONE);
							
							 index_bottom_complyname.setText(name1);
							 index_bottom_complyname2.setText(name2);
	
							bmMgr.loadBitmap(company1.sTitleImage,bottom_image_item);
							bmMgr.loadBitmap(company2.sTitleImage,bottom_image_item2);
	
							 // Company record ids are kept as tags and parsed back to int on click
							 // for UIHelper.showCompany_detail.
							 bottom_image_item.setTag(company1.iRecordID);
							 bottom_image_item2.setTag(company2.iRecordID);
	
							if (company1.iIsGood) { 	// 推荐
								 image_prefer5.setVisibility(View.VISIBLE);
							}
							if (company2.iIsGood) {
								 image_prefer6.setVisibility(View.VISIBLE);
							}
	
							// An iSale strictly between 0 and 1 is shown multiplied by ten with
							// the unit label visible, e.g. 0.5 becomes "5.0". Any other value,
							// including 0 or 1, shows the fixed "特惠" text and hides the unit
							// label.
							if (company1.iSale > 0 && company1.iSale < 1) {
								double discount = company1.iSale * 10;
								 index_bottom_price.setText(discount + "");
								 bottom_index_yuan.setVisibility(View.VISIBLE);
							} else {
								 index_bottom_price.setText("特惠");
								 bottom_index_yuan.setVisibility(View.GONE);
							}
	
							if (company2.iSale > 0 && company2.iSale < 1) {
								double discount = company2.iSale * 10;
								 bottom_index_price2.setText(discount + "");
								 index_bottom_yuan2.setVisibility(View.VISIBLE);
							} else {
								 bottom_index_price2.setText("特惠");
								 index_bottom_yuan2.setVisibility(View.GONE);
							}
	
							 bottom_index_area3.setText("[" + company1.sAreaName + "]");
							 index_bottom_area2.setText("["+ company2.sAreaName + "]");
							 index_down_number3.setText(company1.iDownCount + "人");
							 index_down_number4.setText(company2.iDownCount + "人");
	
							 // The title button and the image of each slot open the same company
							 // detail.
							 bottom_main_head_title3.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									String id = bottom_image_item.getTag().toString();
									UIHelper.showCompany_detail(IndexPage.this,Integer.parseInt(id));
								}
							});
							 bottom_image_item.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									String id = bottom_image_item.getTag().toString();
									UIHelper.showCompany_detail(IndexPage.this,
											Integer.parseInt(id));
								}
							});
							 bottom_main_head_title4.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									String id = bottom_image_item2.getTag().toString();
									UIHelper.showCompany_detail(IndexPage.this,
											Integer.parseInt(id));
								}
							});
							 bottom_image_item2.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									String id = bottom_image_item2.getTag().toString();
									UIHelper.showCompany_detail(IndexPage.this,
											Integer.parseInt(id));
								}
							});
	
						} else {
							 // Fewer than two companies: both slots reset to no-data, prices to
							 // "0.0" and counts to "0人", and the listeners are removed.
							 bottom_image_item.setImageResource(R.drawable.nodate);
							 bottom_image_item2.setImageResource(R.drawable.nodate);
							 bottom_image_item.setOnClickListener(null);
							 bottom_image_item2.setOnClickListener(null);
							 bottom_main_head_title3.setOnClickListener(null);
							 bottom_main_head_title4.setOnClickListener(null);
							 index_bottom_complyname.setVisibility(View.GONE);
							 index_bottom_complyname2.setVisibility(View.GONE);
							 loading5.setVisibility(View.VISIBLE);
							 loading6.setVisibility(View.VISIBLE);
							 loading5.setText("暂无数据");
							 loading6.setText("暂无数据");
							 bottom_index_area3.setText("");
							 index_bottom_area2.setText("");
							 index_bottom_price.setText("0.0");
							 bottom_index_price2.setText("0.0");
							 index_down_number3.setText("0人");
							 index_down_number4.setText("0人");
	
						}
					}else {
						 // Same reset, used when the company fetch returned null.
						 bottom_image_item.setImageResource(R.drawable.nodate);
						 bottom_image_item2.setImageResource(R.drawable.nodate);
						 bottom_image_item.setOnClickListener(null);
						 bottom_image_item2.setOnClickListener(null);
						 bottom_main_head_title3.setOnClickListener(null);
						 bottom_main_head_title4.setOnClickListener(null);
						 index_bottom_complyname.setVisibility(View.GONE);
						 index_bottom_complyname2.setVisibility(View.GONE);
						 loading5.setVisibility(View.VISIBLE);
						 loading6.setVisibility(View.VISIBLE);
						 loading5.setText("暂无数据");
						 loading6.setText("暂无数据");
						 bottom_index_area3.setText("");
						 index_bottom_area2.setText("");
						 index_bottom_price.setText("0.0");
						 bottom_index_price2.setText("0.0");
						 index_down_number3.setText("0人");
						 index_down_number4.setText("0人");
						
						
					}
					

					break;
				// The AppException from the worker becomes a toast; the views keep whatever the
				// last successful load left.
				case -1:
					((AppException) msg.obj).makeToast(appContext);
					break;
				}

				// Runs after either case, and also for any other what value, so the dialog never
				// stays up after a load.
				loadingDlg.hide();//隐藏加载图标
				mainScrollView.setVisibility(View.VISIBLE);//显示首页界面
				super.handleMessage(msg);
			}
		};
	}

	protected void onDestroy() {
		// Stops banner rotation; without this, mRunnable would keep re-posting itself every 7000
		// ms after the activity is gone.
		mHandler.removeCallbacks(mRunnable);
		// Destroys the mBMapMan held on AppContext and clears the reference, so a later screen
		// finds it null.
		if (appContext.mBMapMan != null) {
			appContext.mBMapMan.destroy();
			appContext.mBMapMan = null;
		}
		super.onDestroy();

	}

	/**
	 * 监听返回按钮【此软件特殊退出】
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and handed to UIHelper.Exit in place of the default finish; every other
		// key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UIHelper.Exit(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	protected void onNewIntent(Intent intent) {
		// Keeps the home tab marked when the activity is brought back with a new intent.
		main_footbar_hot.setPressed(true);
		super.onNewIntent(intent);
	}

	/**
	 * 更新用户登录的状态
	 */
	private void updateUserLoginStatus() {

		// The header icon switches between the logged-in and logged-out selectors. It is called
		// from initInfo and onResume, so returning from the login screen updates it.
		back_Head_Login = (ImageButton) findViewById(R.id.main_Head_Login);
		if (appContext.isLogin()) {
			back_Head_Login.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.btn_userloginok_selector));
		} else {
			back_Head_Login.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.btn_userlogin_selector));
		}

	}

	private void initListener() {
		// Lets user swipes update mIndex, so rotation continues from the item the user chose.
		gallery.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// The selected position becomes the point that the next rotation step advances from.
		mIndex = arg2;
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Removing before posting keeps a single rotation chain even when several loads finish. The
	 * first step runs at once, and later ones every 7000 ms.
	 */
	private void loopThread() {
		mHandler.removeCallbacks(mRunnable);
		mHandler.post(mRunnable);
	}

	private void loopUpdateUI() {
		// Example with mCount 3: mIndex 2 becomes 3, which reaches mCount and wraps to 0, so the
		// banner returns to its first item.
		mIndex++;
		if (mIndex >= mCount) {
			mIndex = 0;
		}
		gallery.setSelection(mIndex);
	}

	/**
	 * Each run advances the banner and then schedules itself again, forming a loop that only
	 * removeCallbacks ends.
	 */
	Runnable mRunnable = new Runnable() {
		public void run() {
			loopUpdateUI();
			mHandler.postDelayed(mRunnable, 7000);
		}
	};

	protected void onResume() {
		// Each time the screen comes to the front, restores the home tab mark and refreshes the
		// login icon.
		main_footbar_hot.setPressed(true);
		updateUserLoginStatus();
		super.onResume();
	}
}
