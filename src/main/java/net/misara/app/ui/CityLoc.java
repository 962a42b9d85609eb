/*
 * Lets the user pick a service area, either from a Baidu LocationClient fix matched against a
 * downloaded city list or by tapping that list. onCreate starts both tasks at once.
 * setLocationOption drives the fix through MyLocationListenner, while InitHotCity loads cities on
 * a worker thread and fills lvCouponCityData through its handler. The chosen city is kept in the
 * shared area field. On first run, redirectTo starts IndexPage and records the choice; otherwise
 * returnResult sends areaId and areaName back to the caller as the result.
 */
package net.misara.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.misara.app.AppContext;
import net.misara.app.AppException;
import net.misara.app.R;
import net.misara.app.adapter.ListViewCouponCityAdapter;
import net.misara.app.bean.CouponCityList;

public class CityLoc extends Activity {
  	private AppContext appContext;
	private Button btnLoginCity;
	private Button btnRetryLoc;
	private Button btnCityListRetry;
	private TextView txtLocMsg;
	private TextView txtCityListMsg;
	private ProgressBar progressLocCity;
	private ProgressBar progressCityList;
	private ListView lvHotCity;
	private LinearLayout cityMessageLayout;
	private ListViewCouponCityAdapter lvCouponCityAdapter;
	/**
	 * Backing list shared by the adapter and the location listener. It is filled by the handler,
	 * so a fix that arrives before it is filled finds no city.
	 */
	private List<CouponCityList.Area> lvCouponCityData = new ArrayList<CouponCityList.Area>();
	private Handler lvHotCityHandler;
	private View.OnClickListener onClickListener;
	/********** 地理定位相关 start ***********/
	// 当前是否打开了GPS,默认false
	private boolean isOpenGPS = false;
	// 当前城市对象
	private CouponCityList.Area area = null;
	private LocationClient mLocationClient = null;
	// 定位监听事件
    private MyLocationListenner myListener = new MyLocationListenner();

	/********** 地理定位相关 end ***********/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cityloc);

		appContext = (AppContext) getApplication();


		btnLoginCity = (Button) this.findViewById(R.id.btnLoginCity);
		btnRetryLoc = (Button) this.findViewById(R.id.btnRetryLoc);
		btnCityListRetry = (Button) this.findViewById(R.id.btnCityListRetry);
		lvHotCity = (ListView) this.findViewById(R.id.listHotCity);
		txtLocMsg = (TextView) this.findViewById(R.id.txtLocMsg);
		txtCityListMsg = (TextView) this.findViewById(R.id.txtCityListMsg);
		progressLocCity = (ProgressBar) this
				.findViewById(R.id.progressBarLocCity);
		progressCityList = (ProgressBar) this
				.findViewById(R.id.progressBarCityList);
		cityMessageLayout = (LinearLayout) this.findViewById(R.id.cityMessageLayout);
		onClickListener = new View.OnClickListener() {

	      @Override
	      public void onClick(View v) {
	          // Used by the located-city button: on first run it goes to IndexPage, on later
	          // visits it returns the city to the caller.
	          if (appContext.isFirstRun) {
	            redirectTo();
	          } else {
	            returnResult();
	          }
	        }
		  };

		btnRetryLoc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AutoLocCity();
			}
		});

		btnCityListRetry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cityMessageLayout.setVisibility(View.GONE);
				InitHotCity();
			}
		});

		// 自动定位
		AutoLocCity();
		// 初始化城市列表
		InitHotCity();

	}

	// 重写返回事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on a later visit finishes with result code 1 and an intent that carries no city
		// extras.
		if (keyCode == KeyEvent.KEYCODE_BACK && !appContext.isFirstRun) {
			Intent intent = new Intent(this, IndexPage.class);
			setResult(1, intent);
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On first run back is swallowed until a city exists, so the screen cannot be left
			// without a choice.
			if (area == null) {
				return true;
			}
			redirectTo();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Stops the repeated updates requested in setLocationOption once the screen is destroyed.
		if (mLocationClient != null)
			mLocationClient.stop();
		super.onDestroy();
	}

	// 跳转函数
	private void redirectTo() {
		Intent intent = new Intent(this, IndexPage.class);
		bindData(intent);
		// Clearing the flag and saving the first-run marker send later visits through returnResult
		// instead.
		appContext.isFirstRun = false;
		appContext.saveFirstRunLog("1");
		appContext.saveCityInfo(area);
		startActivity(intent);
		finish();
	}

	// 回调
	private void returnResult() {
		Intent intent = new Intent(this, IndexPage.class);

		 if (area == null) {// 如果当前城市为空，再次从Application中读取
		     // Falls back to the city stored earlier by saveCityInfo when none was picked on this
		     // screen.
		     area = appContext.readCityInfo();
		 }
		bindData(intent);
		appContext.saveCityInfo(area);
		setResult(RESULT_OK, intent);
		finish();
	}

	// 绑定数据
	private void bindData(Intent intent) {
		Bundle bundle = new Bundle();
		// The receiving screen reads these extras under the keys areaId and areaName.
		bundle.putInt("areaId", area.areaId);
		bundle.putString("areaName", area.areaName);
		intent.putExtras(bundle);
	}

	// 自动定位系统主要模块
	private void AutoLocCity() {
		// 初始化自动定位状态
		btnLoginCity.setVisibility(View.GONE);
		btnRetryLoc.setVisibility(View.GONE);
		txtLocMsg.setText("正在定位城市...");
		txtLocMsg.setVisibility(View.VISIBLE);
		progressLocCity.setVisibility(View.VISIBLE);
		// This may replace the locating state straight away with the failure state when there is
		// neither GPS nor network.
		setLocationOption();
	}

	// 初始化热门城市列表
	private void InitHotCity() {
		// Each call builds a new adapter over the same lvCouponCityData list, so a retry refills
		// that list in place.
		lvCouponCityAdapter = new ListViewCouponCityAdapter(this,
				lvCouponCityData, R.layout.city_item_selector);
		lvHotCity.setAdapter(lvCouponCityAdapter);
		lvHotCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A row may be a bare TextView or a layout that contains cityName; in both cases
				// the Area is stored in the TextView's tag.
				if (view instanceof TextView) {
					area = (CouponCityList.Area) view.getTag();
				} else {
					TextView tv = (TextView) view.findViewById(R.id.cityName);
					area = (CouponCityList.Area) tv.getTag();
				}

		    // When the row has no tag, the choice falls back to area 1 with a fixed name.
		    if(area == null){
		       area = new CouponCityList.Area();
		       area.areaId = 1;
		       area.areaName = "南宁";
		    }
			if (appContext.isFirstRun) {
					redirectTo();
				} else {
					returnResult();
				}
			}

		});

		// 显示进度条
		progressCityList.setVisibility(View.VISIBLE);
		lvHotCityHandler = this.getLvHandler(lvCouponCityAdapter);
		this.loadLvHotCity(lvHotCityHandler);
	}
	private void loadLvHotCity(final Handler handler) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {

						CouponCityList cityList = appContext.getCouponCityList();

					  // A null or empty list leaves what at 0 and obj null. The handler treats
					  // that as a failure and shows the retry layout.
					  if (cityList != null
							&& cityList.getAreaList().size() > 0) {
						msg.what = 1;
						msg.obj = cityList.getAreaList();
					}
				} catch (AppException e) {
					// 异常处理
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}

				handler.sendMessage(msg);
				super.run();
			}
		}.start();
	}
	 private Handler getLvHandler(final BaseAdapter adapter) {
			return new Handler() {
				public void handleMessage(Message msg) {
					// Success needs both a positive what and a list. The list is then copied into
					// the shared list, so the existing adapter shows it after the notify.
					if (msg.what > 0 && msg.obj != null) {
						lvCouponCityData.clear();
						lvCouponCityData.addAll((List<CouponCityList.Area>) msg.obj);
						adapter.notifyDataSetChanged();
					} else {
						cityMessageLayout.setVisibility(View.VISIBLE);
					}
					// The progress bar is hidden in both outcomes.
					progressCityList.setVisibility(View.GONE);
					super.handleMessage(msg);
				}
			};
		}
	/*
	 * =============== 自动定位事件处理块
	 * =======================================================
	 */

	/**
	 * 设置参数
	 */
	private void setLocationOption() {
		// Each call creates a new client, so the previous one is stopped first and only one keeps
		// reporting.
		if (mLocationClient != null) // 重试时先停掉上一次的定位
			mLocationClient.stop();
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener( myListener ); 
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");
		// Requests a fix every 2000 ms, so onReceiveLocation can run many times.
		option.setScanSpan(2000);
		
		// If GPS is on, GPS is tried first; if not, network is tried first when connected. With
		// neither, the failure state is shown and the client is never started.
		if (appContext.isOpenGps()) {
			// 如果设备GPS打开，使用GPS定位
			option.setPriority(LocationClientOption.GpsFirst);
			option.setOpenGps(true);
		} else {
			if(appContext.isNetworkConnected()) {
				// 如果网络连接正常，使用网络定位优先
				option.setPriority(LocationClientOption.NetWorkFirst);
			}
			else {
				txtLocMsg.setText("网络异常，定位失败。");
				txtLocMsg.setVisibility(View.VISIBLE);
				btnLoginCity.setVisibility(View.GONE);
				btnRetryLoc.setVisibility(View.VISIBLE);
				progressLocCity.setVisibility(View.GONE);
				
				return;
			}
		}
		mLocationClient.setLocOption(option);   
		mLocationClient.start();
	}
 
	class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null)
			{
				// Only GPS and network fixes count as success; every other type shows the retry
				// button.
				int getLocType = location.getLocType();
				//判断定位结果 UI 进行不同处理
				switch (getLocType){
					case BDLocation.TypeGpsLocation:
					case BDLocation.TypeNetWorkLocation:
						String city = location.getCity(); //获取城市名字
						btnLoginCity.setVisibility(View.VISIBLE);
						txtLocMsg.setVisibility(View.VISIBLE);

						progressLocCity.setVisibility(View.GONE);
						btnRetryLoc.setVisibility(View.GONE);

						// The coordinates are stored on the shared application object.
						appContext.lat = location.getLatitude();
						appContext.lon = location.getLongitude();

						Iterator<CouponCityList.Area> it = lvCouponCityData.iterator();
						if (lvCouponCityData != null && !lvCouponCityData.isEmpty()) {
							while (it.hasNext()) {
								CouponCityList.Area localCity = it.next();
								// The first city whose areaName appears in the located name wins;
								// for example, a located city 南宁市 matches the areaName 南宁. The
								// match is copied into area rather than replacing the object.
								if(city!=null&&city.contains(localCity.areaName)){
									if(area==null){
										area = new CouponCityList.Area();
									}

									area.areaId = localCity.areaId;
									area.areaName = localCity.areaName;

									break;
								}
							}
						}

						// area can also be set by an earlier fix or tap, so a fix that does not
						// match still offers that city.
						if(area!=null){
							txtLocMsg.setText("立即进入");
							btnLoginCity.setText(area.areaName);
							btnLoginCity.setOnClickListener(onClickListener);

						}else{
							// No match: the raw located name is shown with the not-yet-served text
							// and has no click action.
							btnLoginCity.setVisibility(View.VISIBLE);
							btnRetryLoc.setVisibility(View.GONE);
							progressLocCity.setVisibility(View.GONE);
							txtLocMsg.setText("暂未开通服务");
							btnLoginCity.setText(city);
							btnLoginCity.setOnClickListener(null);
						}

						break;
					default:
						txtLocMsg.setText("网络异常，定位失败。");
						progressLocCity.setVisibility(View.GONE);
						btnLoginCity.setVisibility(View.GONE);
						btnRetryLoc.setVisibility(View.VISIBLE);
						break;

				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
