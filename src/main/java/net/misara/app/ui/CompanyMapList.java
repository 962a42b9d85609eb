/*
 * Shows companies and coupons as markers on a Baidu map, and reloads them for the visible area
 * when the user pans or zooms out. Intent extras are read once the map has loaded, and they choose
 * how the screen starts: one company by id, lists of company or coupon ids, or everything for the
 * saved city. Loader methods fetch on plain threads, store their results in shared fields, and
 * post a message. The message's what code tells the handler from getHandler which fields to turn
 * into overlay items on the main thread. A location listener centers the map on a fix and records
 * the bounds and center that the map listeners compare against before they request another area.
 */
package net.misara.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapStatus;
import com.baidu.mapapi.map.MKMapStatusChangeListener;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import net.misara.app.AppContext;
import net.misara.app.AppException;
import net.misara.app.R;
import net.misara.app.adapter.ListViewCompanySortAdapter;
import net.misara.app.adapter.ListViewDistanceAdapter;
import net.misara.app.adapter.ListViewIndustryAdapter;
import net.misara.app.bean.Company;
import net.misara.app.bean.CompanyList;
import net.misara.app.bean.CompanySortList;
import net.misara.app.bean.CouponCityList;
import net.misara.app.bean.CouponList;
import net.misara.app.bean.DistanceList;
import net.misara.app.bean.IndustryList;
import net.misara.app.common.BMapUtil;
import net.misara.app.common.StringUtils;
import net.misara.app.common.UIHelper;
import net.misara.app.widget.LoadingDialog;

/**
 * 商家地图列表
 */
public class CompanyMapList extends BaseActivity {
	
	private ImageButton back_Head_Login;

	private Button btnShowPop;

	LinearLayout company_industry_layout;
	ListView lvParents = null;
	ListView lvChilds = null;
	
	private Button btnIndustry = null;
	private Button btnDistance = null;
	private Button btnSort = null;
	
	private AppContext appContext;
	private TextView txtTitleName;
	private Button btnHeadBack;
	private ImageButton btnHeadLogin;
	private ImageView ivPopupInfoImg;
	private LoadingDialog loadingDlg;

	private CompanyList.Company mCurCompany;
	private CouponList.Coupon mCurCoupon;

	private Handler companySortHandler;
	
	/**
	 * Written by loader threads and read by the handler once the message for it arrives; each load
	 * replaces the previous result.
	 */
	private CompanyList companyList;
	private Handler companyHandler;
	private CouponList couponList;

	private Handler industryHandler;

	private Handler distanceHandler;

	private ListViewIndustryAdapter lvIndustryAdapter = null;
	private ListViewDistanceAdapter lvDistanceAdapter = null;
	private ListViewCompanySortAdapter lvCompanySortAdapter = null;
	
	/**
	 * Replaced wholesale by loadLvData's thread; each dropdown button builds a new adapter from
	 * the current list when clicked.
	 */
	private List<IndustryList.Industry> lvIndustryData = new ArrayList<IndustryList.Industry>();
	private List<DistanceList.Distance> lvDistanceData = new ArrayList<DistanceList.Distance>();
	private List<CompanySortList.CompanySort> lvCompanySortData = new ArrayList<CompanySortList.CompanySort>();
	
	LocationClient mLocClient;
	LocationData locData = null;
	private MyLocationListenner myListener = new MyLocationListenner();
	private GeoPoint mePoint;

	/**
	 * Items currently shown; rebuilt by each list message, and in the combined case the source
	 * that fills mOverlay.
	 */
	private List<OverlayItem> mItems = new ArrayList<OverlayItem>();
	
	/**
	 * Zoom at the last area reload. A status change with a smaller zoom triggers a reload and
	 * lowers this value; zooming in never changes it. Example: at 15, zooming to 14 reloads and
	 * stores 14; zooming to 16 and back to 15 then reloads nothing.
	 */
	private float oldMapSetZoom = 15f;
	private float curMapSetZoom = 15f;
	
	/**
	 * Corners and centers are E6 integers (degrees times one million). The old ones describe the
	 * area of the last reload or location fix; the cur ones follow each map status change.
	 */
	private GeoPoint oldLeftTopPoint = new GeoPoint(0, 0);
	private GeoPoint oldRightBottomPoint = new GeoPoint(0, 0);
	private GeoPoint curLeftTopPoint = new GeoPoint(0, 0);
	private GeoPoint curRightBottomPoint = new GeoPoint(0, 0);
	private GeoPoint curTargetGeo = new GeoPoint(0, 0);
	private GeoPoint oldTargetGeo = new GeoPoint(0, 0);
	
	/**
	 * Nonzero when the screen was opened for one company; the pan and animation listeners then
	 * skip area reloads.
	 */
	private int companyId = 0;
	private String searchKey;
	private double companyLat;
	private double companyLon;
	private int industryId = 0;

	private String companyIdArr;
	private String couponIdArr;
	
	/**
	 * Set after a requested location fix moved the map; onMapAnimationFinish then loads the area
	 * around that fix once and clears it.
	 */
	private boolean isLoced;
	
	/**
	 * Spans are the visible map size and offsets the distance between the previous center and the
	 * last reload center, all in E6 units and refreshed by onMapStatusChange.
	 */
	private int tbSpan = 0;
	private int lrSpan = 0;
	private int tbOffset = 0;
	private int lrOffset = 0;

	locationOverlay myLocationOverlay = null;
	private PopupOverlay pop = null;
	private TextView popupText = null;
	private View viewCache = null;
	private MapView.LayoutParams layoutParam = null;

	/**
	 * mOverlay shows the single company and the merged list. company_mOverlay and coupon_mOverlay
	 * hold per-type items; they are drawn directly for single-type messages and are used to build
	 * mOverlay for combined ones.
	 */
	private MyOverlay mOverlay;
	private MyOverlay company_mOverlay;
	private MyOverlay coupon_mOverlay;

	private MyOverlay food_mOverlay;
	private MyOverlay hotel_mOverlay;
	private MyOverlay entertainment_mOverlay;
	private MyOverlay live_mOverlay;
	private MyOverlay shop_mOverlay;

	/**
	 * Marker last tapped; the popup click handler reads its snippet to decide which detail screen
	 * to open.
	 */
	private OverlayItem mCurItem = null;
	
	MyLocationMapView mMapView = null; // 百度MapView
	private MapController mMapController = null;

	Button requestLocButton = null;
	/**
	 * isRequest marks a fix the user asked for, and isFirstLoc the first fix; either one makes the
	 * next fix recenter the map. isFirstLoc also holds back area loads until it turns false.
	 */
	boolean isRequest = false;
	boolean isFirstLoc = true;// 是否首次定位
	
	private int icoType;	//类型(0:全部,1:商家,2:优惠券)
	
	/**
	 * Picks the header button background from the login state. It is also called from onResume, so
	 * a login done on another screen shows when the user returns.
	 */
	private void updateUserLoginStatus() {

		back_Head_Login = (ImageButton) findViewById(R.id.back_Head_Login);
		if (appContext.isLogin()) {
			back_Head_Login.setBackgroundDrawable(appContext.getResources()
					.getDrawable(R.drawable.btn_userloginok_selector));
		} else {
			back_Head_Login.setBackgroundDrawable(appContext.getResources()
					.getDrawable(R.drawable.btn_userlogin_selector));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (AppContext) getApplication();
		// The map manager is set up before the layout that contains the map view is inflated.
		initmBMapManager();
		setContentView(R.layout.company_map_list_view);
		
		mMapView = (MyLocationMapView)findViewById(R.id.company_bmapsView);
		// Needs mMapView, so it runs after the view lookup; it creates the overlays, starts
		// location and registers the map listeners.
		initMapLoc();

		updateUserLoginStatus();
		
		company_industry_layout = (LinearLayout) findViewById(R.id.company_industry_layout);
		
		txtTitleName = (TextView) findViewById(R.id.back_head_titlename);
		btnHeadBack = (Button) findViewById(R.id.back_head_btnback);
		btnHeadLogin = (ImageButton) findViewById(R.id.back_Head_Login);

		txtTitleName.setText("商家地图");
		
		
		// Each call makes a separate Handler on the UI thread. All of them share the same switch,
		// so any of them can process any message code.
		industryHandler = getHandler();
		distanceHandler = getHandler();
		companySortHandler = getHandler();
		companyHandler = getHandler();
		lvIndustryAdapter = new ListViewIndustryAdapter(this, lvIndustryData, R.drawable.category_item);
		lvDistanceAdapter = new ListViewDistanceAdapter(this, lvDistanceData, R.drawable.category_item);
		lvCompanySortAdapter = new ListViewCompanySortAdapter(this, lvCompanySortData, R.drawable.category_item);
		// Fetches the three dropdown lists in the background; actions 1, 2 and 3 come back as
		// message code 5 with the same value in arg1.
		loadLvData(industryHandler, 1);
		loadLvData(distanceHandler, 2);
		loadLvData(companySortHandler, 3);
		
		// Shown by the list loaders started from loadData or loadInBounds, and hidden by the
		// handler on every list or error message.
		loadingDlg = new LoadingDialog(this, 1); 
		loadingDlg.setLoadText("加载中...");
		
		btnHeadBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		btnHeadLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		
		requestLocButton = (Button) findViewById(R.id.btnLocation);
		View.OnClickListener btnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				requestLocClick();
			}
		};
		requestLocButton.setOnClickListener(btnClickListener);

		lvParents = (ListView) findViewById(R.id.parents);
		lvChilds = (ListView) findViewById(R.id.childs);

		lvParents.setVisibility(View.GONE);
		lvChilds.setVisibility(View.GONE);
		btnIndustry = (Button) findViewById(R.id.btnIndustry);
		// Each dropdown button reuses lvParents. It sets a fresh adapter over the current data
		// list, moves the panel, and installs its own item listener in place of the previous one.
		btnIndustry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				lvIndustryAdapter = new ListViewIndustryAdapter(CompanyMapList.this, lvIndustryData, R.drawable.category_item);
				lvParents.setAdapter(lvIndustryAdapter);
			      // RelativeLayout keeps earlier rules, so the two other horizontal rules are
			      // cleared with 0 before this one is set; otherwise the panel could keep the
			      // position set by another button.
			      RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)company_industry_layout.getLayoutParams();
			      params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			      params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			      company_industry_layout.setLayoutParams(params);
				
				lvParents.setVisibility(View.VISIBLE);
				lvParents
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> adapter,
									View view, int position, long id) {
								IndustryList.Industry industry = null;
								// The row is either a bare TextView or a layout whose name child
								// holds the Industry in its tag.
								if (view instanceof TextView) {
									industry = (IndustryList.Industry) view.getTag();
								} else {
									TextView tv = (TextView) view.findViewById(R.id.name);
									industry = (IndustryList.Industry) tv.getTag();
								}

								if (industry != null) {
									btnIndustry.setText(industry.name);
									
									int iconId = 0;
									// Position follows the order of the industry list: 0 for all,
									// then food, hotel, entertainment, life and shop.
									switch (position) {
									case 0 :
										iconId = R.drawable.ic_category_all;
										break;
									case 1 :
										iconId = R.drawable.ic_category_food;
										break;
									case 2 :
										iconId = R.drawable.ic_category_hotel;
										break;
									case 3 :
										iconId = R.drawable.ic_category_entertainment;
										break;
									case 4 :
										iconId = R.drawable.ic_category_live;
										break;
									case 5 :
										iconId = R.drawable.ic_category_shop;
										break;
									}
									Drawable drawable = appContext.getResources().getDrawable(iconId);  
									// setCompoundDrawables draws only a drawable that has bounds,
									// here 16 by 16 pixels.
									drawable.setBounds(0, 0, 16, 16);  
									btnIndustry.setCompoundDrawables(drawable,null, null, null);

									// The chosen position is kept in the button tag.
									btnIndustry.setTag(position);
									lvParents.setVisibility(View.GONE);
								}
							}
						});
			}
		});

		btnDistance = (Button) findViewById(R.id.btnDistance);
		btnDistance.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				lvDistanceAdapter = new ListViewDistanceAdapter(CompanyMapList.this, lvDistanceData, R.drawable.category_item);
				lvParents.setAdapter(lvDistanceAdapter);
			      RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)company_industry_layout.getLayoutParams();
			      params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			      // Same rule reset as the industry button, but this one centers the panel.
			      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			      company_industry_layout.setLayoutParams(params);
				
				lvParents.setVisibility(View.VISIBLE);
				lvParents
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> adapter,
							View view, int position, long id) {
						DistanceList.Distance distance = null;
						if (view instanceof TextView) {
							distance = (DistanceList.Distance) view.getTag();
						} else {
							TextView tv = (TextView) view.findViewById(R.id.name);
							distance = (DistanceList.Distance) tv.getTag();
						}

						if (distance != null) {
							btnDistance.setText(distance.name);
							btnDistance.setTag(position);
							lvParents.setVisibility(View.GONE);
						}
					}
				});
			}
		});

		btnSort = (Button) findViewById(R.id.btnSort);
		btnSort.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				lvCompanySortAdapter = new ListViewCompanySortAdapter(CompanyMapList.this, lvCompanySortData, R.drawable.category_item);
				lvParents.setAdapter(lvCompanySortAdapter);
			      RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)company_industry_layout.getLayoutParams();
			      params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			      params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			      // Same rule reset, aligning the sort panel to the right edge.
			      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			      company_industry_layout.setLayoutParams(params);
				
				lvParents.setVisibility(View.VISIBLE);
				lvParents
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> adapter,
							View view, int position, long id) {
						CompanySortList.CompanySort companySort = null;
						if (view instanceof TextView) {
							companySort = (CompanySortList.CompanySort) view.getTag();
						} else {
							TextView tv = (TextView) view.findViewById(R.id.name);
							companySort = (CompanySortList.CompanySort) tv.getTag();
						}

						if (companySort != null) {
							btnSort.setText(companySort.name);
							btnSort.setTag(position);
							lvParents.setVisibility(View.GONE);
						}
					}
				});
			}
		});
	}
	
	/**
	 * Runs from onMapLoadFinish, once the map exists, so overlays can be drawn when results come
	 * back. Each extra that is present starts its own load, and all of them post to the same
	 * handler, so the message that arrives last decides what is on the map.
	 */
	private void loadData() {
		Intent getIntent = getIntent();
		Bundle bundle = getIntent.getExtras();
		
		// icotype 0 loads companies and coupons at once; any other value only chooses which loader
		// loadInBounds uses later.
		if (getIntent.hasExtra("icotype")) {
			icoType = bundle.getInt("icotype");
			if(icoType==0){
				loadingDlg.show();
				loadAllList(companyHandler);
			}
		} 
		
		if (getIntent.hasExtra("industryId")) {
			industryId = bundle.getInt("industryId");
		}

		if (getIntent.hasExtra("companyId")) {
			// Clearing isFirstLoc keeps the first location fix from recentering the map away from
			// the company.
			isFirstLoc = false;
			companyId = bundle.getInt("companyId");
			loadCompanyInfo(companyHandler, companyId);
		}
		if (getIntent.hasExtra("companyIdArr")) {
			loadingDlg.show();
			companyIdArr = bundle.getString("companyIdArr");
			loadCompanyList(companyHandler, companyIdArr);
		}
		if (getIntent.hasExtra("couponIdArr")) {
			loadingDlg.show();
			couponIdArr = bundle.getString("couponIdArr");
			loadCouponList(companyHandler, couponIdArr);
		}
	}

	/**
	 * Loads companies near the position saved on appContext, plus the coupons for "all", then
	 * posts code 4. Any exception, including a null city info, posts -1 with the exception
	 * instead.
	 */
	private void loadAllList(final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					CouponCityList.Area area = appContext.readCityInfo();
					companyList = appContext.getCompanyList(area.areaId, 0, null, 0D,
							0, appContext.lat, appContext.lon, 1, 100);

					couponList = appContext.getCouponListByCouponIds("all");
					msg.what = 4;
				} catch (Exception e) {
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
	 * Stores the result in companyInfo and posts code 1. Once companyInfo is set, loadInBounds
	 * stops loading areas and marker taps show the button popup.
	 */
	private void loadCompanyInfo(final Handler handler, final int companyId) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					companyInfo = appContext.getCompanyInfo(companyId);
					msg.what = 1;
				} catch (Exception e) {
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
	 * Code 2 makes the handler draw only company markers.
	 */
	private void loadCompanyList(final Handler handler, final String companyIdArr) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					companyList = appContext.getCompanyListByCompanyIds(companyIdArr);
					msg.what = 2;
				} catch (Exception e) {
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
	 * Code 3 makes the handler draw only coupon markers.
	 */
	private void loadCouponList(final Handler handler, final String couponIdArr) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					couponList = appContext.getCouponListByCouponIds(couponIdArr);
					msg.what = 3;
				} catch (Exception e) {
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
	 * Corner values are E6 integers from the map listeners; searchKey is passed to the company
	 * query, and the coupon query gets null.
	 */
	private void loadAllListInBounds(final Handler handler, final int lat1, final int lon1, final int lat2, final int lon2) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {

					CouponCityList.Area area = appContext.readCityInfo();
					companyList = appContext.getCompanyInBounds(area.areaId, 0, searchKey, lat1, lon1, lat2, lon2);

					couponList = appContext.getCouponInBounds(area.areaId, null, lat1, lon1, lat2, lon2);
					msg.what = 4;
				} catch (Exception e) {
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
	 * Unlike loadAllListInBounds, this filters by the industryId read from the intent.
	 */
	private void loadCompanyListInBounds(final Handler handler, final int lat1, final int lon1, final int lat2, final int lon2) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					CouponCityList.Area area = appContext.readCityInfo();
					companyList = appContext.getCompanyInBounds(area.areaId, industryId, searchKey, lat1, lon1, lat2, lon2);
					msg.what = 2;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
				super.run();
			}
		}.start();
	}
	
	private void loadCouponListInBounds(final Handler handler, final int lat1, final int lon1, final int lat2, final int lon2) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					CouponCityList.Area area = appContext.readCityInfo();
					couponList = appContext.getCouponInBounds(area.areaId, searchKey, lat1, lon1, lat2, lon2);
					msg.what = 3;
				} catch (Exception e) {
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
	 * Replaces the matching data field on this thread; the button click handlers build a new
	 * adapter from the field, which picks up the new list. An unknown action still posts code 5,
	 * with arg1 left at 0.
	 */
	private void loadLvData(final Handler handler, final int action) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					switch (action) {
					case 1:
						lvIndustryData = appContext.getIndustryList(0)
								.getIndustryList();
						msg.arg1 = 1;
						break;
					case 2:
						lvDistanceData = appContext.getDistanceList(0)
								.getDistanceList();
						msg.arg1 = 2;
						break;
					case 3:
						lvCompanySortData = appContext.getCompanySortList()
								.getCompanySortList();
						msg.arg1 = 3;
						break;
					}

					msg.what = 5;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
				super.run();
			}
		}.start();
	}

	private Company companyInfo;
	/**
	 * Message codes: 1 is a single company, 2 a company list, 3 a coupon list, 4 both lists, and 5
	 * dropdown data with arg1 selecting the list. Any other code (the loaders send -1) hides the
	 * dialog and shows a network toast. Exceptions are caught here and shown through the app
	 * exception handler.
	 */
	private Handler getHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case 1:
						if (companyInfo != null) {
							companyLat = Double.valueOf(companyInfo.getWeidu());
							companyLon = Double.valueOf(companyInfo.getJingdu());
							// Degrees become E6 integers; for example 39.915 gives 39915000, and
							// the cast drops anything below one millionth.
							GeoPoint p = new GeoPoint((int) (companyLat * 1E6),
									(int) (companyLon * 1E6));

							showPop(p, companyInfo.getsName());
							mMapController.setCenter(p);
							
							// The single company marker goes into mOverlay with an empty snippet,
							// and the button popup is shown at the same point.
							mItems.clear();
							OverlayItem item = new OverlayItem(p,companyInfo.getsName(), "");
							mItems.add(item);
							mOverlay.addItem(item);
							mMapView.getOverlays().add(mOverlay);
							
							mMapView.refresh();
						}

						break;
					case 2:
						loadingDlg.hide();
						// A null list, or a status other than SUCCESS (compared without case),
						// leaves the map as it was.
						if (companyList != null && companyList.getStatus().equalsIgnoreCase("SUCCESS")) {
							
							company_mOverlay.removeAll();
							// Clearing all overlays also removes the location overlay, which is
							// added back after the markers.
							mMapView.getOverlays().clear();
							
							int markerIndex = 0;
							for (CompanyList.Company item : companyList.getCompanyList()) {
								try {
										// Entries with an empty coordinate are skipped, and an
										// entry whose coordinate fails to parse is dropped by the
										// empty catch.
										if (!StringUtils.isEmpty(item.weidu)
												&& !StringUtils.isEmpty(item.jingdu)) {
											companyLat = Double.valueOf(item.weidu);
											companyLon = Double.valueOf(item.jingdu);
											GeoPoint p = new GeoPoint(
													(int) (companyLat * 1E6),
													(int) (companyLon * 1E6));

											final int iRecordID = item.iRecordID;

											// The snippet is type,id,index, with type 1 for a
											// company; for example 1,57,0 is record 57 as the
											// first marker. The index counts only markers actually
											// added.
											OverlayItem itemshow = new OverlayItem(p,item.sName, "1" + ","+ iRecordID + ","+ markerIndex++);
											company_mOverlay.addItem(itemshow);
										}
								} catch (Exception e) {
								}
							}

							mItems.clear();
							mItems.addAll(company_mOverlay.getAllItem());

							mMapView.getOverlays().add(company_mOverlay);
							mMapView.getOverlays().add(myLocationOverlay);
							mMapView.refresh();
						}

						break;
					case 3:
						loadingDlg.hide();
						
						if (couponList != null && couponList.getStatus().equalsIgnoreCase("SUCCESS")) {
							
							coupon_mOverlay.removeAll();
							mMapView.getOverlays().clear();
							
							int markerIndex = 0;
							for (CouponList.Coupon item : couponList.getCouponList()) {
								try {
										if (!StringUtils.isEmpty(item.lat)
												&& !StringUtils.isEmpty(item.lon)) {
											companyLat = Double.valueOf(item.lat);
											companyLon = Double.valueOf(item.lon);
											GeoPoint p = new GeoPoint(
													(int) (companyLat * 1E6),
													(int) (companyLon * 1E6));
											final int iRecordId = item.iRecordId;
											// Type 2 in the snippet sends a popup click to the
											// coupon detail screen.
											final OverlayItem itemshow = new OverlayItem(
													p,
													item.sTitle, "2" + ","
															+ iRecordId + ","+ markerIndex++);
											coupon_mOverlay.addItem(itemshow);
										}
								} catch (Exception e) {
								}
							}

							mItems.clear();
							mItems.addAll(coupon_mOverlay.getAllItem());

							mMapView.getOverlays().add(coupon_mOverlay);
							mMapView.getOverlays().add(myLocationOverlay);
							mMapView.refresh();
						}

						break;
					case 4:
						loadingDlg.hide();

						GeoPoint p = null;
						
						// Both lists are checked separately, so a failed list still lets the other
						// list's markers show.
						if (companyList != null && companyList.getStatus().equalsIgnoreCase("SUCCESS")) {
							
							company_mOverlay.removeAll();
							mMapView.getOverlays().clear();
							
							int markerIndex = 0;
							for (CompanyList.Company item : companyList.getCompanyList()) {
								try {
									if (!StringUtils.isEmpty(item.weidu)
											&& !StringUtils.isEmpty(item.jingdu)) {
										companyLat = Double.valueOf(item.weidu);
										companyLon = Double.valueOf(item.jingdu);
										 p = new GeoPoint(
												(int) (companyLat * 1E6),
												(int) (companyLon * 1E6));

										final int iRecordID = item.iRecordID;

										OverlayItem itemshow = new OverlayItem(p,item.sName, "1" + "," + iRecordID+ ","+ markerIndex++);
										// Each item gets its own type pin, because all items end
										// up in mOverlay, whose default marker is a different
										// drawable.
										Drawable res = getResources().getDrawable(R.drawable.ic_pin_merchant);
										itemshow.setMarker(res);
										
										company_mOverlay.addItem(itemshow);
									}
								} catch (Exception e) {
								}
							}
						}

						if (couponList != null && couponList.getStatus().equalsIgnoreCase("SUCCESS")) {
							
							coupon_mOverlay.removeAll();
							
							int markerIndex = 0;
							for (CouponList.Coupon item : couponList.getCouponList()) {
								try {
										if (!StringUtils.isEmpty(item.lat) && !StringUtils.isEmpty(item.lon)) {
											
											companyLat = Double.valueOf(item.lat);
											companyLon = Double.valueOf(item.lon);
											p = new GeoPoint((int)(companyLat * 1E6),(int)(companyLon * 1E6));
											final int iRecordId = item.iRecordId;
											final OverlayItem itemshow = new OverlayItem(
													p,
													item.sTitle,
													"2" + "," + iRecordId + "," + markerIndex++);
											final Drawable res = getResources().getDrawable(R.drawable.ic_pin_coupons);
											itemshow.setMarker(res);
											coupon_mOverlay.addItem(itemshow);
										}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						
						// Company items come first, then coupons. The two type overlays are not
						// added to the map here; only the merged mOverlay is.
						mItems.clear();
						if (company_mOverlay.size() > 0) {
							mItems.addAll(company_mOverlay.getAllItem());
						}
						
						if (coupon_mOverlay.size() > 0) {
							mItems.addAll(coupon_mOverlay.getAllItem());
						}
						
						mOverlay.removeAll();
						mOverlay.addItem(mItems);

						mMapView.getOverlays().add(mOverlay);
						mMapView.getOverlays().add(myLocationOverlay);
						mMapView.refresh();
						
						break;
					case 5:
						// Notifies the adapter kept from onCreate for the list named by arg1.
						switch (msg.arg1) {
						case 1:
							lvIndustryAdapter.notifyDataSetChanged();
							break;
						case 2:
							lvDistanceAdapter.notifyDataSetChanged();
							break;
						case 3:
							lvCompanySortAdapter.notifyDataSetChanged();
							break;
						}
						break;
					default:
						loadingDlg.hide();
						UIHelper
								.ToastMessage(appContext,
										R.string.network_not_connected);
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppException.getAppExceptionHandler().makeToast(appContext);
				}

				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Loads only after isFirstLoc has been cleared, either by a location fix or by opening a
	 * single company, and never while a single company is shown. icoType picks the loader, and
	 * every loader posts to companyHandler.
	 */
	private void loadInBounds(int lat1, int lon1, int lat2, int lon2) {

		if (isFirstLoc == false) {
			if (companyInfo == null) {
				loadingDlg.show();
	
				switch (icoType) {
				case 0:
					loadAllListInBounds(companyHandler, lat1, lon1, lat2, lon2);
					break;
				case 1:
					loadCompanyListInBounds(companyHandler, lat1, lon1, lat2, lon2);
					break;
				case 2:
					loadCouponListInBounds(companyHandler, lat1, lon1, lat2, lon2);
					break;
				}
			}
		}
	}
	
	private void initmBMapManager() {
		// The manager lives on the application object, so it is created and initialised once and
		// shared with later screens.
		if (appContext.mBMapMan == null) {
			appContext.mBMapMan = new BMapManager(this);
			// 如果 BMapManager没有初始化则初始化BMapManager
			appContext.mBMapMan.init(appContext.baiduKey,
					new AppContext.MyGeneralListener());
		}
	}
	
	private void initMapLoc() {

		// The overlays are built before any data arrives so the handler can fill them.
		mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.merchant_correct_location), mMapView);
		company_mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.ic_pin_merchant), mMapView);
		coupon_mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.ic_pin_coupons), mMapView);
		
		food_mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.ic_pin_food), mMapView);
		hotel_mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.ic_pin_hotel), mMapView);
		entertainment_mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.ic_pin_entertainment), mMapView);
		live_mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.ic_pin_life), mMapView);
		shop_mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.ic_pin_shopping), mMapView);
		
		mMapView.setBuiltInZoomControls(true);
		mMapController = mMapView.getController();
		mMapController.setZoom(oldMapSetZoom);
		
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		locData.latitude = appContext.lat;
		locData.longitude = appContext.lon;
		
		mLocClient.registerLocationListener(myListener);
		
		// GPS is tried first when the app setting allows it, otherwise the network. The bd09ll
		// coordinate type is set on the request. The 5000 ms scan interval matters little, because
		// the listener stops the client after each fix.
		LocationClientOption option = new LocationClientOption();
		if (appContext.isOpenGps()) {
			option.setPriority(LocationClientOption.GpsFirst);
			option.setOpenGps(true); // 打开gps
		} else {
			option.setPriority(LocationClientOption.NetWorkFirst);
		}
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		
		mLocClient.start();
		
		// Builds the bitmap popup used when list markers are tapped; the separate button popup is
		// created next.
		createPaopao();

		btnShowPop = new Button(this);
		btnShowPop.setBackgroundResource(R.drawable.popup);
		
		MKMapViewListener mapViewListener = new MKMapViewListener() {

			@Override
			public void onMapMoveFinish() {
				
				// A pan reloads the area only when the center has moved at least a quarter of the
				// visible span since the last reload, checked for latitude first and then
				// longitude. Example: a latitude span of 20000 gives a threshold of 5000, so an
				// offset of 6000 reloads and 4000 does not. After a reload, the current bounds and
				// center become the reference.
				if (companyId == 0) {
					int topBottomSpan = mMapView.getLatitudeSpan() / 4;
					int leftRightSpan = mMapView.getLongitudeSpan() / 4;
					
					int lat1 =curLeftTopPoint.getLatitudeE6();
					int lon1= curLeftTopPoint.getLongitudeE6();
					int lat2= curRightBottomPoint.getLatitudeE6();
					int lon2= curRightBottomPoint.getLongitudeE6();
					
					if (tbOffset >= topBottomSpan) {

						loadInBounds(lat1, lon1, lat2, lon2);

						oldLeftTopPoint.setLatitudeE6(curLeftTopPoint.getLatitudeE6());
						oldLeftTopPoint.setLongitudeE6(curLeftTopPoint.getLongitudeE6());
						oldRightBottomPoint.setLatitudeE6(curRightBottomPoint.getLatitudeE6());
						oldRightBottomPoint.setLongitudeE6(curRightBottomPoint.getLongitudeE6());
						oldTargetGeo.setLatitudeE6(curTargetGeo.getLatitudeE6());
						oldTargetGeo.setLongitudeE6(curTargetGeo.getLongitudeE6());

					} else if (lrOffset >= leftRightSpan) {

						loadInBounds(lat1, lon1, lat2, lon2);

						oldLeftTopPoint.setLatitudeE6(curLeftTopPoint.getLatitudeE6());
						oldLeftTopPoint.setLongitudeE6(curLeftTopPoint.getLongitudeE6());
						oldRightBottomPoint.setLatitudeE6(curRightBottomPoint.getLatitudeE6());
						oldRightBottomPoint.setLongitudeE6(curRightBottomPoint.getLongitudeE6());
						oldTargetGeo.setLatitudeE6(curTargetGeo.getLatitudeE6());
						oldTargetGeo.setLongitudeE6(curTargetGeo.getLongitudeE6());
					}
				}
			}

			@Override
			public void onClickMapPoi(MapPoi arg0) {
				
			}

			@Override
			public void onGetCurrentMap(Bitmap b) {
				
			}

			@Override
			public void onMapAnimationFinish() {
				
				if (companyId == 0) {
					
					int lat1 = curLeftTopPoint.getLatitudeE6();
					int lon1 = curLeftTopPoint.getLongitudeE6();
					int lat2 = curRightBottomPoint.getLatitudeE6();
					int lon2 = curRightBottomPoint.getLongitudeE6();
					
					// Zooming out reloads at once; otherwise the same quarter-span rule as for a
					// pan applies.
					if (curMapSetZoom < oldMapSetZoom) {

						loadInBounds(lat1, lon1, lat2, lon2);

						oldMapSetZoom = curMapSetZoom;
						oldLeftTopPoint.setLatitudeE6(curLeftTopPoint.getLatitudeE6());
						oldLeftTopPoint.setLongitudeE6(curLeftTopPoint.getLongitudeE6());
						oldRightBottomPoint.setLatitudeE6(curRightBottomPoint.getLatitudeE6());
						oldRightBottomPoint.setLongitudeE6(curRightBottomPoint.getLongitudeE6());
						oldTargetGeo.setLatitudeE6(curTargetGeo.getLatitudeE6());
						oldTargetGeo.setLongitudeE6(curTargetGeo.getLongitudeE6());
					} else {
						int topBottomSpan = mMapView.getLatitudeSpan() / 4;
						int leftRightSpan = mMapView.getLongitudeSpan() / 4;

						if (tbOffset >= topBottomSpan) {

							loadInBounds(lat1, lon1, lat2, lon2);

							oldLeftTopPoint.setLatitudeE6(curLeftTopPoint.getLatitudeE6());
							oldLeftTopPoint.setLongitudeE6(curLeftTopPoint.getLongitudeE6());
							oldRightBottomPoint.setLatitudeE6(curRightBottomPoint.getLatitudeE6());
							oldRightBottomPoint.setLongitudeE6(curRightBottomPoint.getLongitudeE6());
							
							oldTargetGeo.setLatitudeE6(curTargetGeo.getLatitudeE6());
							oldTargetGeo.setLongitudeE6(curTargetGeo.getLongitudeE6());

						} else if (lrOffset >= leftRightSpan) {

							loadInBounds(lat1, lon1, lat2, lon2);

							oldLeftTopPoint.setLatitudeE6(curLeftTopPoint.getLatitudeE6());
							oldLeftTopPoint.setLongitudeE6(curLeftTopPoint.getLongitudeE6());
							oldRightBottomPoint.setLatitudeE6(curRightBottomPoint.getLatitudeE6());
							oldRightBottomPoint.setLongitudeE6(curRightBottomPoint.getLongitudeE6());
							
							oldTargetGeo.setLatitudeE6(curTargetGeo.getLatitudeE6());
							oldTargetGeo.setLongitudeE6(curTargetGeo.getLongitudeE6());
						} else {

							try {
								// When neither threshold is met, the area around a fresh location
								// fix is loaded once, using the bounds the location listener
								// stored.
								if (isLoced) {
									loadInBounds(oldLeftTopPoint.getLatitudeE6(),
											oldLeftTopPoint.getLongitudeE6(),
											oldRightBottomPoint
													.getLatitudeE6(),
											oldRightBottomPoint
													.getLongitudeE6());
									isLoced = false;
								}
							} catch (Exception e) {
								e.printStackTrace();
								AppException.getAppExceptionHandler().makeToast(
										appContext);
							}
						}
					}
				}
			}

			@Override
			public void onMapLoadFinish() {
				
				try {
					// A first visit asks for a located start and shows a toast. When a company was
					// passed, isFirstLoc is already false and the location is only refreshed.
					loadData();

					if (isFirstLoc) {
						requestLocClick();
					} else {
						mLocClient.requestLocation();
					}

				} catch (Exception e) {
					e.printStackTrace();
					AppException.getAppExceptionHandler().makeToast(appContext);
				}
			}
		};
		mMapView.regMapViewListener(appContext.mBMapMan, mapViewListener);// 注册监听程序

		MKMapStatusChangeListener listener = new MKMapStatusChangeListener() {

			@Override
			public void onMapStatusChange(MKMapStatus mapStatus) {
				
				// Rebuilds the visible bounds as the new center plus or minus half the span.
				// Example: center latitude 39915000 with a span of 20000 gives 39905000 and
				// 39925000.
				GeoPoint targetGeo = mapStatus.targetGeo;
				
				tbSpan = mMapView.getLatitudeSpan();
				lrSpan = mMapView.getLongitudeSpan();

				curLeftTopPoint.setLatitudeE6(targetGeo.getLatitudeE6() - tbSpan / 2);
				curLeftTopPoint.setLongitudeE6(targetGeo.getLongitudeE6() - lrSpan / 2);
				
				curRightBottomPoint.setLatitudeE6(targetGeo.getLatitudeE6() + tbSpan / 2);
				curRightBottomPoint.setLongitudeE6(targetGeo.getLongitudeE6() + lrSpan / 2);
				
				// Offsets are taken before curTargetGeo is updated, so they measure the previous
				// status's center against the last reload center.
				tbOffset = Math.abs(oldTargetGeo.getLatitudeE6() - curTargetGeo.getLatitudeE6());
				lrOffset = Math.abs(oldTargetGeo.getLongitudeE6() - curTargetGeo.getLongitudeE6());
				
				curMapSetZoom = mapStatus.zoom;
				curTargetGeo.setLatitudeE6(targetGeo.getLatitudeE6());
				curTargetGeo.setLongitudeE6(targetGeo.getLongitudeE6());
				
				// A smaller zoom reloads as soon as the status changes, and moves the reference
				// zoom, bounds and center.
				if (curMapSetZoom < oldMapSetZoom) {

					int lat1 = curLeftTopPoint.getLatitudeE6();
					int lon1 = curLeftTopPoint.getLongitudeE6();
					int lat2 = curRightBottomPoint.getLatitudeE6();
					int lon2 = curRightBottomPoint.getLongitudeE6();
					
					loadInBounds(lat1, lon1, lat2, lon2);

					oldMapSetZoom = curMapSetZoom;
					oldLeftTopPoint.setLatitudeE6(curLeftTopPoint.getLatitudeE6());
					oldLeftTopPoint.setLongitudeE6(curLeftTopPoint.getLongitudeE6());
					oldRightBottomPoint.setLatitudeE6(curRightBottomPoint.getLatitudeE6());
					oldRightBottomPoint.setLongitudeE6(curRightBottomPoint.getLongitudeE6());
					oldTargetGeo.setLatitudeE6(curTargetGeo.getLatitudeE6());
					oldTargetGeo.setLongitudeE6(curTargetGeo.getLongitudeE6());
				}
			}
		};
		mMapView.regMapStatusChangeListener(listener);

		try {
			// The location overlay starts at the position saved on appContext until a fix arrives.
			myLocationOverlay = new locationOverlay(mMapView);
			myLocationOverlay.setData(locData);
			mMapView.getOverlays().add(myLocationOverlay);
			myLocationOverlay.enableCompass();
			mMapView.refresh();
		} catch (Exception e) {
			e.printStackTrace();
			AppException.getAppExceptionHandler().makeToast(appContext);
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	private class MyLocationListenner implements BDLocationListener {
		/**
		 * Each fix saves the position on appContext for other screens and loaders, then stops the
		 * client, so one fix is taken per start; requestLocClick restarts it.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			
			try {
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				
				appContext.lat = locData.latitude;
				appContext.lon = locData.longitude;
				
				mePoint = new GeoPoint((int) (locData.latitude * 1E6),(int) (locData.longitude * 1E6));
				
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				myLocationOverlay.setData(locData);
				mMapView.refresh();
				
				// Only a requested or first fix recenters the map and resets the reference center
				// and bounds around it; isLoced then lets the next animation end load that area.
				if (isRequest || isFirstLoc) {
					mMapController.animateTo(mePoint);
					
					oldTargetGeo.setLatitudeE6(mePoint.getLatitudeE6());
					oldTargetGeo.setLongitudeE6(mePoint.getLongitudeE6());
					
					tbSpan = mMapView.getLatitudeSpan();
					lrSpan = mMapView.getLongitudeSpan();
					oldLeftTopPoint = new GeoPoint(mePoint.getLatitudeE6()- tbSpan / 2,mePoint.getLongitudeE6() - lrSpan / 2);
					oldRightBottomPoint = new GeoPoint(mePoint.getLatitudeE6()+ tbSpan / 2,mePoint.getLongitudeE6() + lrSpan / 2);
					isRequest = false;
					isLoced = true;
				}
				
				isFirstLoc = false;
				
				stopMapLoc();
				
			} catch (Exception e) {
				e.printStackTrace();
				stopMapLoc();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	private void startMapLoc() {
		if (!mLocClient.isStarted())
			mLocClient.start();
	}

	private void stopMapLoc() {
		if (mLocClient.isStarted())
			mLocClient.stop();
	}

	/**
	 * 手动触发一次定位请求
	 */
	public void requestLocClick() {
		// isRequest is set before the request, so the fix that answers it recenters the map.
		isRequest = true;
		startMapLoc();
		mLocClient.requestLocation();
		Toast.makeText(this, "正在定位……", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 修改位置图标
	 * 
	 * @param marker
	 */
	public void modifyLocationOverlayIcon(Drawable marker) {
		myLocationOverlay.setMarker(marker);
		mMapView.refresh();
	}

	public void createPaopao() {
		viewCache = getLayoutInflater().inflate(R.layout.custom_text_view,null);
		popupText = (TextView) viewCache.findViewById(R.id.textcache);
		
		// Splits the tapped marker's snippet on commas. Type 2 opens the coupon detail and
		// anything else opens the company detail, using the id in the second field; then this
		// screen closes.
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				String[] info = mCurItem.getSnippet().split(",");
				if (info[0].equals("2")) {
					UIHelper.showCoupon_detail(CompanyMapList.this,
							Integer.parseInt(info[1]));

				} else {
					UIHelper.showCompany_detail(CompanyMapList.this,
							Integer.parseInt(info[1]));
				}
				finish();
			}
		};
		pop = new PopupOverlay(mMapView, popListener);

		// Shared through a static field so the map view class can reach the popup; onDestroy
		// clears it only while it still holds this screen's popup.
		MyLocationMapView.pop = pop;
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		
		updateUserLoginStatus();
		mMapView.onResume();
		mMapView.refresh();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null)
			mLocClient.stop();
		if (MyLocationMapView.pop == pop)
			MyLocationMapView.pop = null;
		mMapView.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view keeps its own state in the same bundle.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	class MyOverlay extends ItemizedOverlay {
		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			OverlayItem item = getItem(index);
			mCurItem = item;
			if (companyInfo != null) {
				showPop(item.getPoint(), item.getTitle());
			} else {
				popupText.setText(item.getTitle());
				
				pop.showPopup(BMapUtil.getBitmapFromView(viewCache), item.getPoint(),32);
			}

			mMapController.animateTo(item.getPoint());
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			if (pop != null) {
				pop.hidePop();
				mMapView.removeView(btnShowPop);

			}
			return false;
		}
	}

	private class locationOverlay extends MyLocationOverlay {
		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			return true;
		}
	}

	private void showPop(GeoPoint p, String titleText) {
		// The button is removed before it is added, so repeated calls keep one copy on the map; it
		// is placed at p with a vertical offset of -48.
		btnShowPop.setText(titleText);
		layoutParam = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, p,
				0, -48,
				81);

		mMapView.removeView(btnShowPop);
		mMapView.addView(btnShowPop, layoutParam);
	}
	 
}
