/*
 * Shows a filterable, searchable and paged list of companies for one area, with dropdown filters
 * for industry, distance and sort order. The three filter option lists are fetched on background
 * threads during creation, and each dropdown adapter is built from them when its button is
 * clicked. The company list is only set up when the Baidu location client delivers its first
 * usable fix. From then on, every reload goes through loadHomeData, which fetches on a worker
 * thread and posts to companyHandler with an action code in arg1; handleLvData then replaces or
 * appends lvCompanyData. The handler also stores a paging state in the list's tag, which the
 * scroll listener checks before requesting the next page.
 */
package net.misara.app.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.misara.app.AppContext;
import net.misara.app.AppException;
import net.misara.app.R;
import net.misara.app.adapter.CompanyListAdapter;
import net.misara.app.adapter.ListViewCompanySortAdapter;
import net.misara.app.adapter.ListViewDistanceAdapter;
import net.misara.app.adapter.ListViewIndustryAdapter;
import net.misara.app.bean.CompanyList;
import net.misara.app.bean.CompanySortList;
import net.misara.app.bean.DistanceList;
import net.misara.app.bean.IndustryList;
import net.misara.app.bean.Notice;
import net.misara.app.common.StringUtils;
import net.misara.app.common.UIHelper;
import net.misara.app.widget.NewDataToast;
import net.misara.app.widget.PullToRefreshListView;

public class CompanyListActity extends BaseActivity {
	private Button btnHeadBack;
	private ImageButton btnLogin, btnCompanyMap;
	private TextView txtTitleName;
	private RelativeLayout companyList_RelativeLayout;
	private Button searchSumbit;
	private EditText editSearch;
	private CompanyList companyList;
	/**
	 * Backing list for CompanyListAdapter; handleLvData fills it on the main thread, and the
	 * search button clears it before a search result arrives.
	 */
	private List<CompanyList.Company> lvCompanyData = new ArrayList<CompanyList.Company>();
	private View lv_footer;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private PullToRefreshListView gv;
	/**
	 * Company rows counted since the last replacing load: set to the result size on replace and
	 * increased on append. Divided by 10, it gives the next page to request.
	 */
	private int recCount;
	private CompanyListAdapter companyListAdapter;
	private AppContext appContext;
	private Handler companyHandler;
	private TextView isonlineInfo;
	/**
	 * Defaults used when the launching Intent lacks the matching extra. industryId and sequence
	 * also act as dropdown positions, because the item handlers assign the clicked position to
	 * them directly.
	 */
	private int industryId = 0, sequence = 0, areaId = 1;
	private ImageButton back_Head_Login;
	/**
	 * Search radius in kilometres; 0 means no radius, which the "全城" distance entry selects.
	 */
	private double compdistance; // 商圈
	private ImageView main_footbar_more;
	private ProgressBar mainProgressBar;
	private RadioButton main_footbar_hot, main_footbar_tuijian,
			main_footbar_tweet, main_footbar_active;
	/**
	 * Set to 1 by the search button and back to 0 when handleLvData processes an action 1, 2, 4 or
	 * 5 result; while it is 1, onRefresh issues no request of its own.
	 */
	private int searchFlag = 0;
	private String searchKey = "";
	ListView distance_parents = null;
	ListView distance_childs = null;

	private List<IndustryList.Industry> lvIndustryData = new ArrayList<IndustryList.Industry>();
	private List<DistanceList.Distance> lvDistanceData = new ArrayList<DistanceList.Distance>();
	private List<CompanySortList.CompanySort> lvCompanySortData = new ArrayList<CompanySortList.CompanySort>();
	private Button btnIndustry = null;
	private Button btnDistance = null;
	private Button btnSort = null;
	private ListViewIndustryAdapter lvIndustryAdapter = null;
	private ListViewDistanceAdapter lvDistanceAdapter = null;
	private ListViewCompanySortAdapter lvCompanySortAdapter = null;
	LinearLayout companyList_industry_layout;
	LinearLayout companyList_distance_layout;
	LinearLayout companyList_CompanySort_layout;
	private LocationClient mLocationClient = null;
	private MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * The client reports a fix about every second, so this flag limits initCompanyListView to the
	 * first usable fix.
	 */
	private boolean isFirstLoc = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_list);
		appContext = (AppContext) getApplication();

		// 获取Intent中的Bundle对象
		Intent getIntent = this.getIntent();
		Bundle bundle = getIntent.getExtras();
		// Each extra is read only when present, so any missing one keeps its field default.
		if (getIntent.hasExtra("areaId")) {
			areaId = bundle.getInt("areaId"); // 获得城市ID
		}
		if (getIntent.hasExtra("industryId")) {
			industryId = bundle.getInt("industryId"); // 获得行业ID
		}

		if (getIntent.hasExtra("sequence")) {
			sequence = bundle.getInt("sequence"); // 获得排序ID
		}

		// 搜索提交框
		searchSumbit = (Button) findViewById(R.id.searchSumbit);
		editSearch = (EditText) findViewById(R.id.editSearch);

		updateUserLoginStatus();
		companyList_RelativeLayout = (RelativeLayout) findViewById(R.id.companyList_RelativeLayout);
		btnHeadBack = (Button) findViewById(R.id.back_head_btnback);
		txtTitleName = (TextView) findViewById(R.id.back_head_titlename);
		btnLogin = (ImageButton) findViewById(R.id.back_Head_Login);
		btnCompanyMap = (ImageButton) findViewById(R.id.btnCompanyMap);

		main_footbar_hot = (RadioButton) findViewById(R.id.main_footbar_hot);
		main_footbar_tuijian = (RadioButton) findViewById(R.id.main_footbar_tuijian);
		main_footbar_tweet = (RadioButton) findViewById(R.id.main_footbar_tweet);
		main_footbar_active = (RadioButton) findViewById(R.id.main_footbar_active);
		main_footbar_more = (ImageView) findViewById(R.id.main_footbar_more);
		main_footbar_active.setPressed(true);
		mainProgressBar = (ProgressBar) findViewById(R.id.conpon_progress);

		txtTitleName.setText("商盟列表");
		btnCompanyMap.setVisibility(View.VISIBLE);
		searchSumbit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Concatenating with "" turns the Editable into a String.
				searchKey = editSearch.getText() + "";
				if (gv == null) // 尚未定位：首次定位后按 searchKey 加载列表
					return;
				// Marks a search in progress so a pull-to-refresh callback does not send a second
				// request; action 5 makes the handler end the refresh and scroll to the top.
				searchFlag = 1;
				// Clearing and notifying empties the visible list at once, before the search
				// result arrives.
				lvCompanyData.clear();
				companyListAdapter.notifyDataSetChanged();
				gv.clickRefresh();
				loadHomeData(companyHandler, areaId, industryId, searchKey,
						compdistance, sequence, 0, 0, 1, 10, 5);
			}
		});

		btnCompanyMap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UIHelper.showCompanyMap(CompanyListActity.this, areaId, industryId, searchKey, 1);
			}
		});

		btnHeadBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UIHelper.showUserLogin(CompanyListActity.this, 0);
			}
		});

		main_footbar_hot.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UIHelper.showIndexPage(CompanyListActity.this, areaId);
			}
		});

		main_footbar_tuijian.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UIHelper.showCoupon_ListActity(CompanyListActity.this, areaId);
			}
		});

		main_footbar_tweet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UIHelper.showActiviy(CompanyListActity.this, areaId);
			}
		});

		main_footbar_active.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UIHelper.showCompanyListActity(CompanyListActity.this, areaId);
			}
		});
		main_footbar_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UIHelper.showMoreActity(CompanyListActity.this, areaId);
			}
		});
		this.isonlineInfo = (TextView) this.findViewById(R.id.isonlineInfo);

		btnIndustry = (Button) findViewById(R.id.btnIndustry);
		companyList_industry_layout = (LinearLayout) findViewById(R.id.companyList_industry_layout);
		companyList_distance_layout = (LinearLayout) findViewById(R.id.companyList_distance_layout);
		companyList_CompanySort_layout = (LinearLayout) findViewById(R.id.companyList_CompanySort_layout);
		// Each filter has a parent and a child list; all start hidden, and this class never shows
		// the child lists again.
		lvParents = (ListView) this.findViewById(R.id.parents);
		lvChilds = (ListView) this.findViewById(R.id.childs);
		lvParents.setVisibility(View.GONE);
		lvChilds.setVisibility(View.GONE);

		distance_parents = (ListView) this.findViewById(R.id.distance_parents);
		distance_childs = (ListView) this.findViewById(R.id.distance_childs);
		distance_parents.setVisibility(View.GONE);
		distance_childs.setVisibility(View.GONE);

		companysort_parents = (ListView) this.findViewById(R.id.companysort_parents);
		companysort_childs = (ListView) this.findViewById(R.id.companysort_childs);
		companysort_parents.setVisibility(View.GONE);
		companysort_childs.setVisibility(View.GONE);

		// Three separate Handler instances with identical behaviour: each dispatches on msg.arg1,
		// so the action code, not the handler, decides which adapter is refreshed.
		industryHandler = this.getHandler();
		distanceHandler = this.getHandler();
		companySortHandler = this.getHandler();

		// 定位初始化
		this.initLocInfo();

		// Fetches the three filter lists in parallel threads; the action code picks both the list
		// to fetch and the adapter to notify.
		loadLvData(industryHandler, 1);
		loadLvData(distanceHandler, 2);
		loadLvData(companySortHandler, 3);

		btnIndustry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opening one dropdown hides the other two so at most one is visible; a second
				// click on the same button closes it.
				distance_parents.setVisibility(View.GONE);
				companysort_parents.setVisibility(View.GONE);

				if (lvParents.getVisibility() == View.VISIBLE) {
					lvParents.setVisibility(View.GONE);
				} else {

					// Rebuilt on every open from the current field, because loadLvData assigns a
					// new list object instead of filling the old one.
					lvIndustryAdapter = new ListViewIndustryAdapter(
							CompanyListActity.this, lvIndustryData,
							R.drawable.category_item);
					lvParents.setAdapter(lvIndustryAdapter);

					// 设置RelativeLayout布局参数
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) companyList_industry_layout
							.getLayoutParams();
					// Anchors the industry container to the parent's left edge; the distance
					// container is centred and the sort container is aligned right.
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					companyList_industry_layout.setLayoutParams(params);

					lvParents.setVisibility(View.VISIBLE);
					lvParents
							.setOnItemClickListener(new ListView.OnItemClickListener() {
								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id) {
									TextView name = null;
									IndustryList.Industry selected = null;
									searchKey = editSearch.getText() + "";
									// A row may be the TextView itself or a layout holding
									// R.id.name; either way, the selected bean is the tag of that
									// TextView.
									if (view instanceof TextView) {
										name = (TextView) view;
										selected = (IndustryList.Industry) name
												.getTag();
									} else {
										name = (TextView) view
												.findViewById(R.id.name);
										selected = (IndustryList.Industry) name
												.getTag();
										System.out.println("");
									}
									if (selected != null) {
										btnIndustry.setText(selected.name);
										int imageid = 0;
										// The icon is chosen by list position, not by the industry
										// data: position 0 is "all", and 1 to 5 map to the fixed
										// category icons.
										switch (position) {
										case 0:
											imageid = R.drawable.ic_category_all;
											break;
										case 1:
											imageid = R.drawable.ic_category_food;
											break;
										case 2:
											imageid = R.drawable.ic_category_hotel;
											break;
										case 3:
											imageid = R.drawable.ic_category_entertainment;
											break;
										case 4:
											imageid = R.drawable.ic_category_live;
											break;
										case 5:
											imageid = R.drawable.ic_category_shop;
											break;
										}
										Drawable[] drawables = btnIndustry
												.getCompoundDrawables();// 取出按钮的所有图片
										Drawable icon = appContext.getResources()
												.getDrawable(imageid);// 添加多一个图片
										// getCompoundDrawables returns left, top, right and
										// bottom; the new left icon takes the old left icon's
										// bounds so its size stays the same, the right drawable
										// [2] is kept, and top and bottom are set to null.
										icon.setBounds(drawables[0].getBounds()); // 把原始图片的大小给新图片
										btnIndustry.setCompoundDrawables(icon,
												null, drawables[2], null);
										btnIndustry.setTag(position);
										lvParents.setVisibility(View.GONE);
										// The clicked position becomes the industry id. A reload
										// (page 1, action 1, which replaces the list) happens only
										// when it changed; the list is hidden and the main
										// progress bar stays until the handler hides it.
										if (industryId != position) {
											industryId = position;
											companyList_RelativeLayout
													.setVisibility(View.GONE);
											mainProgressBar
													.setVisibility(View.VISIBLE);
											loadHomeData(
													companyHandler,
													areaId,
													industryId,
													searchKey,
													compdistance,
													sequence,
													0,
													0,
													1,
													10,
													1);
										}
									}
								}
							});
				}
			}
		});

		btnDistance = (Button) findViewById(R.id.btnDistance);
		btnDistance.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchKey = editSearch.getText() + "";
				if (distance_parents.getVisibility() == View.VISIBLE) {
					distance_parents.setVisibility(View.GONE);
				} else {
					companysort_parents.setVisibility(View.GONE);
					lvParents.setVisibility(View.GONE);

					lvDistanceAdapter = new ListViewDistanceAdapter(
							CompanyListActity.this, lvDistanceData,
							R.drawable.category_item);
					distance_parents.setAdapter(lvDistanceAdapter);

					// 设置RelativeLayout布局参数
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) companyList_distance_layout
							.getLayoutParams();
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					companyList_distance_layout.setLayoutParams(params);

					distance_parents.setVisibility(View.VISIBLE);
					distance_parents
							.setOnItemClickListener(new ListView.OnItemClickListener() {
								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id) {
									TextView name = null;
									DistanceList.Distance selected = null;
									if (view instanceof TextView) {
										name = (TextView) view;
										selected = (DistanceList.Distance) name
												.getTag();
									} else {
										name = (TextView) view
												.findViewById(R.id.name);
										selected = (DistanceList.Distance) name
												.getTag();
									}
									if (selected != null) {
										btnDistance.setText(selected.name);
										btnDistance.setTag(position);
										distance_parents.setVisibility(View.GONE);
										// Every other entry name is a number followed by "米"
										// (metres); this one clears the radius, and it reloads
										// only if a radius was set.
										if ("全城".equals(selected.name)) {
											if (compdistance != 0) {
												compdistance = 0;
												companyList_RelativeLayout
														.setVisibility(View.GONE);
												mainProgressBar
														.setVisibility(View.VISIBLE);
												loadHomeData(
														companyHandler,
														areaId,
														industryId,
														searchKey,
														compdistance,
														sequence,
														0,
														0,
														1,
														10,
														1);
											}
										} else {
											// For example, "500米" becomes 500.0, and compdistance
											// becomes 0.5 km; the reload runs only if that differs
											// from the current radius.
											double meters = Double
													.valueOf(selected.name.replace(
															"米", ""));
											// 米换算为公里
											if (compdistance != meters / 1000) {
												compdistance = meters / 1000;
												companyList_RelativeLayout
														.setVisibility(View.GONE);
												mainProgressBar
														.setVisibility(View.VISIBLE);
												loadHomeData(
														companyHandler,
														areaId,
														industryId,
														searchKey,
														compdistance,
														sequence,
														0,
														0,
														1,
														10,
														1);
											}
										}
									}
								}
							});
				}
			}
		});

		btnSort = (Button) findViewById(R.id.btnSort);
		btnSort.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchKey = editSearch.getText() + "";
				if (companysort_parents.getVisibility() == View.VISIBLE) {
					companysort_parents.setVisibility(View.GONE);
				} else {
					lvParents.setVisibility(View.GONE);
					distance_parents.setVisibility(View.GONE);

					lvCompanySortAdapter = new ListViewCompanySortAdapter(
							CompanyListActity.this, lvCompanySortData,
							R.drawable.category_item);
					companysort_parents.setAdapter(lvCompanySortAdapter);

					// 设置RelativeLayout布局参数
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) companyList_CompanySort_layout
							.getLayoutParams();
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					companyList_CompanySort_layout.setLayoutParams(params);

					companysort_parents.setVisibility(View.VISIBLE);
					companysort_parents
							.setOnItemClickListener(new ListView.OnItemClickListener() {
								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id) {
									TextView name = null;
									CompanySortList.CompanySort selected = null;
									if (view instanceof TextView) {
										name = (TextView) view;
										selected = (CompanySortList.CompanySort) name
												.getTag();
									} else {
										name = (TextView) view
												.findViewById(R.id.name);
										selected = (CompanySortList.CompanySort) name
												.getTag();
									}
									if (selected != null) {
										btnSort.setText(selected.name);

										btnSort.setTag(position);
										companysort_parents
												.setVisibility(View.GONE);
										// Same pattern as the industry filter: the clicked
										// position becomes the sort code, and the list reloads
										// only when it changed.
										if (sequence != position) {
											sequence = position;
											companyList_RelativeLayout
													.setVisibility(View.GONE);
											mainProgressBar
													.setVisibility(View.VISIBLE);
											loadHomeData(
													companyHandler,
													areaId,
													industryId,
													searchKey,
													compdistance,
													sequence,
													0,
													0,
													1,
													10,
													1);
										}
									}
								}
							});
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Stops the client started in initLocInfo so the listener gets no more fixes after the
		// activity is gone.
		mLocationClient.stop();
		super.onDestroy();
	}

	private void initLocInfo() {
		setLocationOption();
		mLocationClient.start();
	}

	/**
	 * 设置相关参数
	 */
	private void setLocationOption() {
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// GPS-first when GPS is enabled, otherwise network-first when a connection exists; with
		// neither, the option keeps its default priority.
		if (appContext.isOpenGps()) {// 设置定位模式
			option.setPriority(LocationClientOption.GpsFirst);
			option.setOpenGps(true);// 打开gps
		} else if (appContext.isNetworkConnected()) {
			option.setPriority(LocationClientOption.NetWorkFirst);
		}
		// A 1000 ms scan span asks for repeated fixes; each accepted fix updates appContext.lat
		// and lon in the listener.
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
	}

	private void initCompanyListView() {
		lv_footer = this.getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		lv_foot_more = (TextView) lv_footer
				.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer
				.findViewById(R.id.listview_foot_progress);
		// gv stays null until this runs, which is how the search button knows no fix has arrived
		// yet.
		gv = (PullToRefreshListView) this
				.findViewById(R.id.companyList_GridView);
		companyListAdapter = new CompanyListAdapter(this, lvCompanyData);

		// Binds the handler to this list, adapter and footer views, with a page size of 10 that
		// must match the fixed request size in loadHomeData.
		companyHandler = this.getLvHandler(gv, companyListAdapter,
				lv_foot_more, lv_foot_progress,
				10);

		// First load: page 1, action 1 (replace), using any searchKey typed before the fix
		// arrived.
		this.loadHomeData(companyHandler, areaId, industryId, searchKey,
				compdistance, sequence, 0, 0, 1, 10, 1);

		// The footer is added before setAdapter, because older Android versions reject
		// addFooterView after an adapter is set.
		gv.addFooterView(lv_footer);
		gv.setAdapter(companyListAdapter);

		gv.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clicks at position 0 and on the footer open nothing; any other row reads the
				// company id stored as the tag of its name view.
				if (position == 0)
					return;
				if (view == lv_footer)
					return;

				String ids = view.findViewById(R.id.companylist_companyname)
						.getTag() + "";
				UIHelper.showCompany_detail(CompanyListActity.this,
						Integer.parseInt(ids));
			}
		});
		gv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				gv.onScrollStateChanged(view, scrollState);

				// With no data there is nothing to page, so only the list's own scroll handling
				// runs.
				if (lvCompanyData.isEmpty())
					return;

				boolean scrollEnd = false;
				// Any exception from getPositionForView counts as not at the end, so no page load
				// starts.
				try {
					if (view.getPositionForView(lv_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// Tag states: 1 more available, 2 loading, 3 full, 4 empty. Only state 1 with the
				// footer last visible loads; setting 2 at once blocks repeat loads from further
				// scroll events until the handler sets a new state.
				int lvDataState = StringUtils.toInt(gv.getTag());
				if (scrollEnd && lvDataState == 1) {
					gv.setTag(2);
					lv_foot_more.setText(R.string.load_ing);
					lv_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					int pageIndex = recCount / 10 + 1;
					loadHomeData(companyHandler, areaId, industryId, searchKey,
							compdistance, sequence, 0, 0, pageIndex, 10,
							3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				gv.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		gv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				searchKey = editSearch.getText().toString();
				// Pull-to-refresh asks for page 0 with action 2, which replaces the list and shows
				// the new-item toast; it is skipped while a search is pending.
				if (searchFlag == 0)
					loadHomeData(companyHandler, areaId, industryId, searchKey,
							compdistance, sequence, 0, 0, 0, 10,
							2);
			}
		});
	}

	/**
	 * The page size sent to the server is fixed at 10. On success, msg.what is the row count and
	 * obj the CompanyList; on failure, what is -1 and obj the exception; arg1 always carries the
	 * action code.
	 */
	private void loadHomeData(final Handler handler, final int areaId,
			final int industryId, final String searchKey,
			final double distance, final int sequence, final double gpsLat,
			final double gpsLon, final int pageNo, final int pageSize,
			final int action) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					companyList = appContext.getCompanyList(areaId, industryId,
							searchKey, distance, sequence, gpsLat, gpsLon,
							pageNo, 10);
					// Putting the row count in what lets the handler compare it with the page size
					// to decide whether more pages exist.
					msg.what = companyList.getCompanyList().size();
					msg.obj = companyList;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private Handler getLvHandler(final PullToRefreshListView lv,
			final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		return new Handler() {
			public void handleMessage(Message msg) {
				// A result of zero or more rows shows the list and hides the offline notice before
				// the data is merged.
				if (msg.what >= 0) {
					isonlineInfo.setVisibility(View.GONE);
					companyList_RelativeLayout.setVisibility(View.VISIBLE);
					Notice notice = handleLvData(msg.what, msg.obj, msg.arg2,
							msg.arg1);
					// Fewer rows than a page means the end was reached (state 3, "full"); exactly
					// a page means more may follow (state 1). For example, 7 rows give state 3.
					if (msg.what < pageSize) {
						lv.setTag(3);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_full);
					} else if (msg.what == pageSize) {
						lv.setTag(1);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_more);
					}
					// 发送通知广播
					if (notice != null) {
						UIHelper.sendBroadCast(lv.getContext(), notice);
					}
					companyList_RelativeLayout.setVisibility(View.VISIBLE);
				} else if (msg.what == -1) {
					// 有异常--显示加载出错
					lv.setTag(1);
					more.setText(R.string.load_error);
					isonlineInfo.setVisibility(View.VISIBLE);
					companyList_RelativeLayout.setVisibility(View.GONE);
				}
				// An empty adapter forces state 4, overriding whatever was set above, including
				// after an error.
				if (adapter.getCount() == 0) {
					lv.setTag(4);
					more.setText(R.string.load_empty);
				}
				progress.setVisibility(ProgressBar.GONE);
				// Action 2 ends the pull-to-refresh with a time label, and actions 4 and 5 end it
				// without one; both scroll to the top. Actions 1 and 3 leave the refresh header
				// unchanged.
				if (msg.arg1 == 2) {
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					lv.setSelection(0);
				} else if (msg.arg1 == 4
						|| msg.arg1 == 5) {
					lv.onRefreshComplete();
					lv.setSelection(0);
				}
				// Hides the full-screen progress bar that filter changes show.
				mainProgressBar.setVisibility(View.GONE);
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Called only for results with what >= 0, so obj is a CompanyList. The action code decides
	 * whether it replaces or appends, and a notice is returned only when a page is appended.
	 */
	private Notice handleLvData(int what, Object obj, int objtype, int actiontype) {
		Notice notice = null;
		CompanyList companylist = (CompanyList) obj;
		
		switch (actiontype) {
		case 1:
		case 2:
		case 4:
	
			int newdata = 0;
			searchFlag = 0;
			recCount = what;
			// New rows are counted before the list is cleared, by iRecordID. For example, held ids
			// 1–10 and a refresh returning 3–12 give newdata 2.
			if (actiontype == 2) {
				if (companylist.getCompanyList().size() > 0) {
					for (CompanyList.Company item : companylist.getCompanyList()) {
						boolean duplicate = false;
						for (CompanyList.Company existing : lvCompanyData) {
							if (item.iRecordID == existing.iRecordID) {
								duplicate = true;
								break;
							}
						}
						if (!duplicate)
							newdata++;
					}
				} else {
					// An empty result leaves what at 0, so the "none" toast is shown.
					newdata = what;
				}
			}
			lvCompanyData.clear();
			lvCompanyData.addAll(companylist.getCompanyList());

			// The sound flag from AppContext applies only to the new-data toast; the "none" toast
			// is always silent.
			if (actiontype == 2) {
				if (newdata > 0) {
					NewDataToast.makeText(
							CompanyListActity.this,
							getString(R.string.new_data_toast_message,
									newdata), appContext.isAppSound()).show();
				} else {
					NewDataToast.makeText(CompanyListActity.this,
							getString(R.string.new_data_toast_none), false)
							.show();
				}
			}
			break;
		// Appends a page, skipping rows whose iRecordID is already held. recCount still grows by
		// the full server count, so page numbering follows server pages even when duplicates are
		// dropped.
		case 3:
			notice = companylist.getNotice();
			recCount += what;
			if (companylist.getCompanyList().size() > 0) {
				for (CompanyList.Company item : companylist.getCompanyList()) {
					boolean duplicate = false;
					for (CompanyList.Company existing : lvCompanyData) {
						if (item.iRecordID == existing.iRecordID) {
							duplicate = true;
							break;
						}
					}
					if (!duplicate)
						lvCompanyData.add(item);
				}
			} else {
				lvCompanyData.addAll(companylist.getCompanyList());
			}
			break;
		// Search result: replaces the list and clears searchFlag, with no toast.
		case 5:
			lvCompanyData.clear();
			lvCompanyData.addAll(companylist.getCompanyList());
			searchFlag = 0;
			recCount = what;

			break;
		}
		return notice;
	}

	ListView lvParents = null;
	ListView lvChilds = null;
	private Handler industryHandler;
	private Handler distanceHandler;
	private Handler companySortHandler;
	ListView companysort_parents = null;
	ListView companysort_childs = null;
	/**
	 * Action 1 fetches industries, 2 distances and 3 sort orders. If the fetch throws before arg1
	 * is set, arg1 stays 0, and the handler shows the offline notice.
	 */
	private void loadLvData(final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					switch (action) {
					case 1:// 行业
						// The field is reassigned from this worker thread; dropdown adapters built
						// later read the new list.
						lvIndustryData = appContext.getIndustryList(0)
								.getIndustryList();
						msg.arg1 = 1;
						break;
					case 2:// 距离
						lvDistanceData = appContext.getDistanceList(0)
								.getDistanceList();
						msg.arg1 = 2;
						break;
					case 3:// 排序
						lvCompanySortData = appContext.getCompanySortList()
								.getCompanySortList();
						msg.arg1 = 3;
						break;
					default:
						break;
					}

					// what is 3 on every successful fetch; the handler dispatches only on arg1.
					msg.what = 3;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	private Handler getHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				try {
					// arg1 selects which dropdown adapter to notify; case 0 comes from a failed
					// fetch.
					switch (msg.arg1) {
					case 0:
						isonlineInfo.setVisibility(View.VISIBLE);
						break;
					case 1:
						lvIndustryAdapter.notifyDataSetChanged();
						isonlineInfo.setVisibility(View.GONE);
						break;
					case 2:
						lvDistanceAdapter.notifyDataSetChanged();
						isonlineInfo.setVisibility(View.GONE);
						break;
					case 3:
						lvCompanySortAdapter.notifyDataSetChanged();
						isonlineInfo.setVisibility(View.GONE);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppException.network(e);
				}
				super.handleMessage(msg);
			}
		};
	}

	private void updateUserLoginStatus() {
		back_Head_Login = (ImageButton) this
				.findViewById(R.id.back_Head_Login);
		// Chooses the button's background selector from the current login state.
		if (appContext.isLogin()) {
			back_Head_Login.setBackgroundDrawable(appContext.getResources()
					.getDrawable(R.drawable.btn_userloginok_selector));
		} else {
			back_Head_Login.setBackgroundDrawable(appContext.getResources()
					.getDrawable(R.drawable.btn_userlogin_selector));
		}
	}

	/**
	 * Re-presses this screen's footer tab and refreshes the login icon each time the activity
	 * returns to the foreground.
	 */
	protected void onResume() {
		main_footbar_active.setPressed(true);
		updateUserLoginStatus();
		super.onResume();
	}

	/**
	 * 实现实位回调监听
	 */
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (location != null) {
				// 判断定位信息类型
				int getLocType = location.getLocType();
				// Only network and GPS fixes are used; other location types are ignored and leave
				// the stored coordinates unchanged.
				switch (getLocType) {
				case BDLocation.TypeNetWorkLocation:
				case BDLocation.TypeGpsLocation:
					appContext.lat = location.getLatitude();
					appContext.lon = location.getLongitude();

					if (isFirstLoc) {// 第一次定位将返回数据在列表中显示
						initCompanyListView();
						isFirstLoc = false;
					}

					break;
				}
			}
		}

		/**
		 * POI results are not used.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
