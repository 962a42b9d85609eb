/*
 * Shows one merchant's details for the integer "id" extra. A background thread fetches the
 * merchant and a few recommended coupons through AppContext, then posts a Message to a main-thread
 * Handler that fills the views. Coupon download reuses the same path: the download button's
 * listener sets sphone, shows waitDlg and reruns loadHomeData with flag 1. The handler tells the
 * two cases apart by whether msg.obj equals "nosend". company, couponList and result are written
 * on the worker thread and read by the handler after the message arrives. initDate must bind every
 * view before that message is handled.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import net.misara.app.AppContext;
import net.misara.app.AppException;
import net.misara.app.R;
import net.misara.app.adapter.listViewRecommendAdapter;
import net.misara.app.bean.AppUser;
import net.misara.app.bean.Company;
import net.misara.app.bean.CouponList;
import net.misara.app.common.BitmapManager;
import net.misara.app.common.UIHelper;
import net.misara.app.widget.LoadingDialog;

public class Company_detail extends BaseActivity {
	/**
	 * Covers the first data load and reloads; it is hidden at the end of every handled message.
	 */
	private LoadingDialog loadingDlg;
	/**
	 * Covers coupon download only; it is created in initDate and hidden when a download result
	 * other than "nosend" comes back.
	 */
	private LoadingDialog waitDlg;

	private AppContext appContext; // 全局Context
	private ImageButton back_Head_Login;
	private ImageButton btnLogin, btnDownLoadCoupon;

	private LinearLayout companydetail_company_mid;
	private Handler companyHandler;
	private Company company;

	// 5个底部大菜单
	private RadioButton main_footbar_hot;
	private RadioButton main_footbar_tuijian;
	private RadioButton main_footbar_tweet;
	private RadioButton main_footbar_active;
	private ImageView main_footbar_more;

	private TextView isonlineInfo;
	// 页面数据
	private Button btnHeadBack;
	private TextView txtTitleName;
	private ImageView company_detail_imageView;

	private TextView company_detail_price;
	private TextView company_detail_downCount;
	private TextView company_detail_companyname;
	private TextView company_detail_remark;
	private TextView company_detail_nameCompanyName;
	private TextView company_detail__txtAddress;
	private TextView company_detail_distance;
	private WebView company_content_WebView;
	private TextView company_number_text;
	private TextView click_map;
	private RelativeLayout maplayou;
	
	private CouponList couponList;
	/**
	 * Overwritten in initDate from the "areaId" extra, which Bundle.getInt turns into 0 when
	 * absent, and passed to every footer navigation.
	 */
	private int areaId = 1; // 当前区域id
	private int companyId = 0;
	/**
	 * Status shared between the worker thread and the handler: "nosend" marks a plain data load,
	 * and "1" marks a successful download.
	 */
	private String result;

	private Handler sendMsnHandler; // 处理短信发送消息
	/**
	 * Set on the UI thread just before a download starts and read by the worker thread inside
	 * loadHomeData.
	 */
	private String sphone; // 短信接收号码

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts in the "not downloaded" state so the first handled message is treated as a page
		// load, not a download result.
		result = "nosend";// 获取数据状态 nosend:未下载，1;下载成功，其他：下载失败。
		setContentView(R.layout.company_detail);
		appContext = (AppContext) getApplication();
		updateUserLoginStatus();
		Intent getIntent = getIntent();
		Bundle bundle = getIntent.getExtras();
		if (bundle != null) {
			// Without an "id" extra nothing is loaded and initDate never runs, so the views and
			// footer buttons stay unbound.
			if (getIntent.hasExtra("id")) {
				companyId = bundle.getInt("id");
				// 设置数据加载载完成事件
				this.loadingDlg = new LoadingDialog(this, 1);
				this.loadingDlg.setLoadText("加载中...");
				this.loadingDlg.show();
				initDate();
				// The handler is created here on the main thread, so handleMessage runs on the UI
				// thread even though the data comes from a worker thread.
				companyHandler = this.getLvHandler();
				this.loadHomeData(companyHandler, 0);
			}
		}
	}

	/**
	 * flag 0 loads the merchant and coupons into fields, and flag 1 posts a coupon download for
	 * sphone. Either way, exactly one Message goes to the given handler.
	 */
	private void loadHomeData(final Handler handler, final int flag) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				if (flag == 0) {
					try {
						company = appContext.getCompanyInfo(companyId);
						// The coupon request uses the fixed arguments 1 and 5 and does not depend
						// on companyId.
						couponList = appContext.getRelativeRecmmonCoupon(1, 5);
						msg.what = 1;
						// Resetting to "nosend" keeps the handler on the page-fill branch, even
						// after an earlier download left "1" here.
						result = "nosend";// 还没下载优惠券
						msg.obj = result;
					} catch (Exception e) {
						e.printStackTrace();
						// -1 makes the handler hide the content area and show the offline notice.
						msg.what = -1;
						msg.obj = e;
					}

				} else if (flag == 1) {
					try {
						result = appContext.postDownCoupon(sphone, companyId,
								1);
						msg.what = 1;
						msg.obj = result;
					} catch (Exception e) {
						e.printStackTrace();
						// what stays 1 so the page is kept. The exception in obj is neither
						// "nosend" nor "1", so the handler shows the download-failed toast.
						msg.what = 1;// 下发失败：提示并保留页面
						msg.obj = e;
					}

				}
				handler.sendMessage(msg);
				super.run();
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without extras, including a null Intent, triggers no reload.
		Bundle getBundle = data != null ? data.getExtras() : null;
		if (getBundle != null) {
			// 重新加载商家个人中心数据
			this.loadHomeData(companyHandler, 0);
		}
	}

	/**
	 * Each call returns a new Handler bound to the calling thread's Looper. Both callers run on
	 * the UI thread.
	 */
	private Handler getLvHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					isonlineInfo.setVisibility(View.GONE);
					companydetail_company_mid.setVisibility(View.VISIBLE);
					// Any obj other than "nosend" is a download outcome: "1" gives the success
					// toast, and anything else, including an exception, gives the failure toast.
					// The page is not refilled.
					if (!"nosend".equals(msg.obj)) {
						waitDlg.hide();
						if ("1".equals(msg.obj)) {
							UIHelper.ToastMessage(appContext, "优惠券已下发，请查看。");
						} else {
							UIHelper.ToastMessage(appContext,
									"优惠券下发失败，请检查网络后重新下载。");
						}
						loadingDlg.hide();
						super.handleMessage(msg);
						return;
					}
					// A null merchant leaves the page visible but unfilled.
					if (company == null) {// 没有该商家
						loadingDlg.hide();
						super.handleMessage(msg);
						return;
					}

					if (company != null) {
						BitmapManager bmMgr = new BitmapManager();
						bmMgr.loadBitmap(company.getsTitleImage(),
								company_detail_imageView);
						// Discount ratio times ten, e.g. 0.85 gives 8.5 and is shown as "8.5折",
						// while 0.8 gives "8折".
						if (company.getiSale() > 0) {
							DecimalFormat df = new DecimalFormat(".#");
							company_detail_price.setText(df.format(company
									.getiSale() * 10) + "折");
						}
						// A ratio of 0 or at least 1 overwrites the discount text with the
						// special-offer label.
						if (company.getiSale() >= 1
								|| company.getiSale() == 0) {
							company_detail_price.setText("特惠");
						}
					}

					try {
						// Coupon list setup and the map click handler are both skipped when no
						// coupon list was returned.
						if (couponList!=null&&couponList.getCouponList()!=null) {
							ListView  lv=(ListView) findViewById(R.id.companydetail_listViewRecommend);
							lv.setAdapter(new listViewRecommendAdapter(
									Company_detail.this, couponList
											.getCouponList()));
							if (couponList.getCouponList().size()>0) {
								LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) lv.getLayoutParams(); 
								// List height in pixels is 55 per item, e.g. 3 coupons give 165,
								// so the list fits inside the scrolling page.
								linearParams.height=couponList.getCouponList().size()*55;// 按条目数设置列表高度
								lv.setLayoutParams(linearParams);  
							}
							
							lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The coupon-name view's tag is turned into a string and
									// parsed as the coupon id, so it must hold an integer.
									String ids = view
											.findViewById(
													R.id.listviewrecommend__couponname)
											.getTag()
											+ "";
									UIHelper.showCoupon_detail(
											Company_detail.this,
											Integer.parseInt(ids));
								}
							});

							// The map opens only when the longitude text is non-blank and not "0".
							if (company.getJingdu() != null
									&& company.getJingdu().trim().length() > 0
									&& !"0".equals(company.getJingdu())) {
								maplayou.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												Company_detail.this,
												CompanyMapList.class);
										intent.putExtra("companyId",
												company.getiRecordID());
										Company_detail.this
												.startActivity(intent);
									}
								});
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// These fields are filled even when the coupon block above threw, because that
					// exception is only printed.
					company_detail_downCount.setText(company.getiDownCount() + "");
					company_detail_companyname.setText(company.getsName());
					company_detail_companyname.setTag(company);
					company_detail_nameCompanyName.setTag(company.getId());
					if (company.getsSaleRemark() != null
							&& company.getsSaleRemark().trim().length() > 0) {
						company_detail_remark.setVisibility(View.VISIBLE);
						company_detail_remark.setText(company.getsSaleRemark());
					} else {
						company_detail_remark.setVisibility(View.GONE);
					}

					company_detail_nameCompanyName.setText(company.getsName());
					company_detail__txtAddress.setText("["
							+ company.getsAreaName() + "]"
							+ company.getsAddres());
					if (company.getJingdu() != null
							&& company.getJingdu().trim().length() > 0
							&& !"0".equals(company.getJingdu())) {
						if (company.getsDistance() != null
								&& company.getsDistance().trim().length() > 0
								&& !"0".equals(company.getsDistance())) {
							DecimalFormat df = new DecimalFormat(".#");
							// DecimalFormat ".#" drops the leading zero, e.g. 0.34 becomes ".3",
							// so "0" is prefixed to give "0.3km". 2.56 gives "2.6km".
							if (Double.valueOf(company.getsDistance()) < 1) {
								company_detail_distance.setText("0"
										+ df.format(Double.valueOf(company
												.getsDistance()).doubleValue())
										+ "km");
							} else {
								company_detail_distance.setText(df.format(
										Double.valueOf(company.getsDistance())
												.doubleValue())
										+ "km");
							}
						} else {
							// Without a usable distance, the "cannot locate" text is shown and the
							// map hint is blanked.
							company_detail_distance.setText("无法定位");
							click_map.setText("");
						}
					} else {
						company_detail_distance.setText("无法定位");
						click_map.setText("");
					}
					// The descriptive body is a server page for this companyId, shown in the
					// WebView.
					String url = "http://app.coupons.example/appcompany.aspx?id="
							+ companyId;
					company_content_WebView.loadUrl(url);

					StringBuffer sb = new StringBuffer();
					if (company.getsPhone() != null) {
						// Numbers are split on "/" first, then on "," if that gives one piece,
						// e.g. "111,222" becomes two tel: links separated by two spaces.
						String[] array = company.getsPhone().split("/");
						if (array.length == 1)
							array = company.getsPhone().split(",");
						if (array.length > 0) {
							for (int i = 0; i < array.length; i++) {
								if (i > 0) {
									sb.append("  ");
								}
								sb.append("<a href=\"tel:" + array[i] + "\">"
										+ array[i] + "</a>");
							}
						}
					}
					if (sb != null) {
						company_number_text
								.setText(Html.fromHtml(sb.toString()));
					}

					// LinkMovementMethod makes the tel: anchors built by Html.fromHtml clickable.
					company_number_text
							.setMovementMethod(LinkMovementMethod.getInstance());
					// Set each time data loads. A click while logged in with a non-blank phone
					// starts a download; a blank phone does nothing.
					btnDownLoadCoupon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (appContext.isLogin()) {
								final AppUser appUser = appContext
										.getLoginUserInfo();
								String phone = appUser.getPhone();
								if (phone != null && phone.trim().length() > 0) {
									/* 发短信 */
									try {
										sphone = phone;
										sendMsnHandler = getLvHandler();
										waitDlg.setLoadText("下载中...");
										waitDlg.show();
										loadHomeData(sendMsnHandler, 1);
									} catch (Exception e) {
										e.printStackTrace();
										AppException
												.getAppExceptionHandler()
												.makeToast(appContext);
									}
								}
							} else {
								// Logged-out users are sent to login with this companyId; coming
								// back with extras reloads via onActivityResult.
								UIHelper.showUserLogin(Company_detail.this,
										companyId, 1);
							}
						}
					});
				} else if (msg.what == -1) {
					// Swaps the content area for the offline notice when loading failed.
					companydetail_company_mid.setVisibility(View.GONE);
					isonlineInfo.setVisibility(View.VISIBLE);
				}
				// Reached after both the page-fill and the failure branches.
				loadingDlg.hide();
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Binds all views and footer listeners. It must run before the handler's first message, which
	 * uses these fields without null checks.
	 */
	private void initDate() {
		// 获取当前区域Id
		if (getIntent() != null && getIntent().getExtras() != null) {
			areaId = getIntent().getExtras().getInt("areaId");
		}

		this.isonlineInfo = (TextView) this.findViewById(R.id.isonlineInfo);
		this.companydetail_company_mid = (LinearLayout) this
				.findViewById(R.id.companydetail_company_mid);
		this.company_detail_imageView = (ImageView) this
				.findViewById(R.id.company_detail_imageView);
		company_detail_price = (TextView) findViewById(R.id.company_detail_price);
		company_detail_downCount = (TextView) findViewById(R.id.company_detail_downCount);
		company_detail_companyname = (TextView) findViewById(R.id.company_detail_companyname);
		company_detail_remark = (TextView) findViewById(R.id.company_detail_remark);
		company_detail_nameCompanyName = (TextView) findViewById(R.id.company_detail_nameCompanyName);
		company_detail__txtAddress = (TextView) findViewById(R.id.company_detail__txtAddress);
		company_detail_distance = (TextView) findViewById(R.id.company_detail_distance);
		company_content_WebView = (WebView) this
				.findViewById(R.id.company_content_WebView);

		company_number_text = (TextView) findViewById(R.id.company_number_text);
		click_map = (TextView) findViewById(R.id.click_map);

		waitDlg = new LoadingDialog(this, 2);
		this.btnDownLoadCoupon = (ImageButton) this
				.findViewById(R.id.btnDownLoadCoupon);
		this.maplayou = (RelativeLayout) findViewById(R.id.maplayou);
		// 底部5个按钮事件
		btnHeadBack = (Button) this.findViewById(R.id.back_head_btnback);
		txtTitleName = (TextView) this.findViewById(R.id.back_head_titlename);
		btnLogin = (ImageButton) this.findViewById(R.id.back_Head_Login);
		main_footbar_hot = (RadioButton) this
				.findViewById(R.id.main_footbar_hot);
		main_footbar_tuijian = (RadioButton) this
				.findViewById(R.id.main_footbar_tuijian);
		main_footbar_tweet = (RadioButton) this
				.findViewById(R.id.main_footbar_tweet);
		main_footbar_active = (RadioButton) this
				.findViewById(R.id.main_footbar_active);
		main_footbar_more = (ImageView) this
				.findViewById(R.id.main_footbar_more);
		// Marks the merchant-list footer tab as the current page; onResume repeats it because the
		// pressed state is not kept.
		main_footbar_active.setPressed(true);
		txtTitleName.setText("商家详细");
		btnHeadBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Company_detail.this.finish();
			}
		});

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showUserLogin(Company_detail.this, 0);
			}
		});

		main_footbar_hot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showIndexPage(Company_detail.this, areaId);
			}
		});

		main_footbar_tuijian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showCoupon_ListActity(Company_detail.this, areaId);
			}
		});

		main_footbar_tweet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showActiviy(Company_detail.this, areaId);
			}
		});

		main_footbar_active.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showCompanyListActity(Company_detail.this, areaId);
			}
		});

		main_footbar_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showMoreActity(Company_detail.this, areaId);
			}
		});

	}

	/**
	 * Chooses the header login button background from the login state, and is rerun in onResume to
	 * pick up a login done in another screen.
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

	@Override
	protected void onResume() {
		// Assumes initDate already bound the footer buttons.
		main_footbar_active.setPressed(true);
		this.updateUserLoginStatus();
		super.onResume();
	}

}
