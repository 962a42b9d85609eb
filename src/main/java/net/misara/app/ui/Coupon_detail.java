/*
 * Shows the details of one coupon. onCreate reads the coupon id and the area id from the launching
 * intent, binds the views in initDate, then calls loadHomeData with flag 0 on a worker thread.
 * That thread fills the shared fields coupon, couponList and companyCommentList and posts a
 * message to a handler from getLvHandler; the handler runs on the main thread and writes those
 * fields into the views. The download button reuses loadHomeData with flag 1 and a handler of the
 * same kind. msg.obj tells the two replies apart: a detail load always carries "nosend", while a
 * download carries the server reply or an exception.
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
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;

import net.misara.app.AppContext;
import net.misara.app.AppException;
import net.misara.app.R;
import net.misara.app.adapter.ViewCommentAdapter;
import net.misara.app.adapter.listViewRecommendAdapter;
import net.misara.app.bean.AppUser;
import net.misara.app.bean.CompanyCommentList;
import net.misara.app.bean.Coupon;
import net.misara.app.bean.CouponList;
import net.misara.app.common.BitmapManager;
import net.misara.app.common.UIHelper;
import net.misara.app.widget.LoadingDialog;

public class Coupon_detail extends BaseActivity {
	private Button btnHeadBack;// 公共头部返回按钮
	private TextView txtTitleName;// 公共头部文字
	private TextView company_number_text;//公司电话
	private ImageView coupon_detail_imageView;//优惠券图片
	private TextView coupon_detail_name;//优惠券名称
	private TextView coupon_detail_nameCompanyName;//企业名称
	private TextView coupon_detail_txtAddress;//优惠券地址
	private TextView coupon_detail_distance;//优惠券距离
	private TextView coupon_detail_price;//优惠券价格
	private TextView coupon_detail_downCount; //下载数量（个数）
	private TextView pinglunflag;//是否有评论
	private ImageButton coupon_detail_btnDownLoadCoupon;//下载图片
	private LoadingDialog waitDlg;
	private LoadingDialog loadingDlg;//加载数据的loading
	private Handler couponHandler;//优惠券数据加载
	private Handler sendMsnHandler; //申明handler
	private TextView isonlineInfo;//无网络时显示
	private LinearLayout relativeLayout_mid;//有数据时显示
	private AppContext appContext;//上下文对象
	private WebView coupon_content_WebView;//优惠券内容
	private TextView textView9;
	private ListView listViewRecommend; //推荐优惠券
	private ListView listViewComment;//商家点评
	private CouponList couponList;
	private Coupon coupon;
	private CompanyCommentList companyCommentList;
	private String sid;
	private RadioButton main_footbar_hot;
	private RadioButton main_footbar_tuijian;
	private RadioButton main_footbar_tweet;
	private RadioButton main_footbar_active;
	private ImageView main_footbar_more;
	private ImageButton btnLogin;
	private ImageButton back_Head_Login;
	private RelativeLayout maplayou;
	private TextView click_map;
	private ScrollView scrollViewContent;
	/**
	 * Coupon being shown. It is replaced when a recommended item is tapped, and the worker thread
	 * reads it at the moment it runs.
	 */
	private int couponId=0;
	private String url="";
	/**
	 * Phone number of the logged-in user. It is set just before a download request and read by the
	 * worker thread.
	 */
	private String sphone="";
	/**
	 * Defaults to 1 when the intent has no areaId extra, and is only passed on to the footer
	 * navigation screens.
	 */
	private int areaId=1;
	/**
	 * Holds "nosend" for detail loads, or the server reply of a download; the handler compares
	 * msg.obj with it by value, not by identity.
	 */
	private String result="nosend";
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_detail);
        appContext= (AppContext) getApplication();
        Intent getIntent = getIntent();
        Bundle bundle= getIntent.getExtras();
        // Without extras, or without an id extra, no views are bound and nothing is loaded.
        if (bundle!=null) {
        	//areaId
        	if (getIntent.hasExtra("areaId")) 
				areaId=bundle.getInt("areaId");
        
        	if (getIntent.hasExtra("id")) {
        		couponId= bundle.getInt("id");    
        		// Must run before the load starts, because the handler writes into the views and
        		// dialogs that initDate looks up.
        		initDate();		
        		couponHandler = this.getLvHandler();
        		loadHomeData(couponHandler, 0);
			}
		}
    }
    
	/**
	 * Flag 0 fetches the coupon, the recommendations and the company's comments; flag 1 posts a
	 * download of couponId to sphone. Any other flag sends an empty message with what 0, and the
	 * handler then only hides the loading dialog.
	 */
	private void loadHomeData(final Handler handler, final int flag) {

		new Thread() {
			@Override
			public void run() {		
				Message msg = new Message();
				if (flag==0) {
					try {
						coupon = appContext.getCouponInfo(couponId);
						couponList= appContext.getRelativeRecmmonCoupon(1, 5);//获取优惠券推荐
						// Depends on the coupon fetched just above, so a null coupon throws here
						// and the catch reports -1 instead.
						companyCommentList= appContext.getTopComments(coupon.getiCompanyId(), 5);
						
						msg.what = 1;
						// Resets the shared result so that this reply is handled as a detail load,
						// not as a download reply.
						result="nosend";
						msg.obj = result;
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
	
						msg.obj = e;
					}
				}
				else if (flag==1) {//下发优惠券
					try {
						result = appContext.postDownCoupon(sphone, couponId,2);
						msg.what = 1;
						msg.obj = result;
					} catch (AppException e) {
						e.printStackTrace();
						// what stays 1 and the exception goes in obj; the handler sees an obj that
						// is neither "nosend" nor "1" and shows the failure toast.
						msg.what = 1;// 下发失败：提示并保留页面
	
						msg.obj = e;
					}
					
				}
				
				// Sent from the worker thread; the handler processes it on the main thread, whose
				// looper it was created on.
				handler.sendMessage(msg);

				super.run();

			}
			

		}.start();
	}
	
	private Handler getLvHandler() {

		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case -1: {//加载失败，显示无网络提示
						relativeLayout_mid.setVisibility(View.GONE);
						isonlineInfo.setVisibility(View.VISIBLE);
						break;
					}
					case 1: {//加载数据显示				
						isonlineInfo.setVisibility(View.GONE);
						relativeLayout_mid.setVisibility(View.VISIBLE);
						//优惠券下发结果
						if (!"nosend".equals(msg.obj)) {
							waitDlg.hide();//关闭loading
							if ("1".equals(msg.obj))//下发成功
							{									
								//toast提示
								UIHelper.ToastMessage(appContext, ""+"优惠券已下发，请查看。");
							}else//下发失败
							{							
								UIHelper.ToastMessage(appContext, ""+"优惠券下发失败，请检查网络后重新下载。");
							}						
						}
						else {//查询优惠券数据	
						
							// When coupon is null the detail views stay blank, but the web page
							// below is still loaded.
							if (coupon!=null) {	
								BitmapManager bmMgr = new BitmapManager();
								bmMgr.loadBitmap(coupon.getsTitleImage(), coupon_detail_imageView);
								coupon_detail_name.setText(coupon.getsTitle());
								coupon_detail_name.setTag(coupon);
								company_number_text.setText(Html.fromHtml("<a href=\"tel:12580\">12580</a>"));
								company_number_text.setMovementMethod(LinkMovementMethod.getInstance());
								//REL_COMPANY_NAME
								coupon_detail_nameCompanyName.setText(coupon.getsCompanyName());
								//REL_ADDRESS 
								coupon_detail_txtAddress.setText("["+coupon.getsAreaName()+"]"+coupon.getsAddress());
								//REL_LATLON								
								if (coupon.getLat()!=null && coupon.getLat().trim().length()>0 && !"0".equals(coupon.getLat())) {
									
									// A distance appears only when both the latitude and the
									// distance string are non-blank and not "0". Otherwise the
									// text says the location is unavailable and the map hint is
									// cleared.
									if (coupon.getsDistance()!=null && coupon.getsDistance().trim().length()>0 && !"0".equals(coupon.getsDistance())) {
										DecimalFormat df=new DecimalFormat("0.0"); 
										// Rounded to one decimal: a distance of "1.234" is shown
										// as "1.2km".
										coupon_detail_distance.setText(df.format(Double.valueOf(coupon.getsDistance()))+"km");
										
									}else {
										coupon_detail_distance.setText("无法定位");
										click_map.setText("");
									}	
									
								}else {
									coupon_detail_distance.setText("无法定位");
									click_map.setText("");
								}
								coupon_detail_btnDownLoadCoupon.setTag(coupon.getiRecordId());
								main_footbar_tuijian.setButtonDrawable(R.drawable.foot_hot_pressed);
								coupon_detail_downCount.setText(coupon.getiDownCount()+"");
								// Same latitude test as above: coupons without a usable latitude
								// get no map click listener at all.
								if (coupon.getLat()!=null && coupon.getLat().trim().length()>0 && !"0".equals(coupon.getLat())) {
									maplayou.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											UIHelper.showCompanyMap(Coupon_detail.this, coupon.getiCompanyId());
										}
									});
								}
								
								// Shows either the free-text value description or the numeric face
								// value followed by the currency unit, as the flag selects.
								if (coupon.isbIsFaceValueDescription()) {
									coupon_detail_price.setText(coupon.getsFaceValueDescription());
								}else {
									coupon_detail_price.setText(coupon.getsFaceValue()+"元");
								}							
								coupon_detail_btnDownLoadCoupon.setOnClickListener(new View.OnClickListener() {
									
									public void onClick(View v) {
										// When not logged in, the login screen opens with this
										// coupon id. When logged in with a blank phone number, the
										// tap does nothing.
										if (appContext.isLogin()) 
											{
											AppUser appUser=appContext.getLoginUserInfo();
											String phone=appUser.getPhone();
											if (phone!=null && phone.trim().length()>0) {
													try {
														sphone=phone;
														// A fresh handler for the reply; when the reply
														// arrives it hides both waitDlg and loadingDlg.
														sendMsnHandler = getLvHandler();
														waitDlg.setLoadText("下载中...");
														waitDlg.show();											
														loadHomeData(sendMsnHandler,1);										
													} catch (Exception e) {
														e.printStackTrace();
														AppException.getAppExceptionHandler(). makeToast(appContext);
													}														
											
											}
										}
										else{
											UIHelper.showUserLogin(Coupon_detail.this, couponId);
										}												
									}
								});
								try {
									if (couponList!= null) {
										if (couponList.getCouponList()!=null) {
											ListView lv = (ListView)findViewById(R.id.listViewRecommend);
											lv.setAdapter(new listViewRecommendAdapter(Coupon_detail.this, couponList.getCouponList()));
											if (couponList.getCouponList().size()>0) {
												LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) lv.getLayoutParams();
												// Fixed height so that every row shows inside the
												// ScrollView; for example, 3 recommendations give 3
												// × 55 = 165 pixels.
												linearParams.height=couponList.getCouponList().size()*55;// 每项高55象素
												lv.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件中
											}
											lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											    public void onItemClick(AdapterView<?> parent, //The AdapterView where the click happened
												View view,								// The view within the AdapterView that was clicked
												int position,							// The position of the view in the adapter
												long id									// The row id of the item that was clicked
												) 
											    {
												// The coupon id is read from the tag on the row's
												// name view and parsed as an int.
												String ids=""+view.findViewById(R.id.listviewrecommend__couponname).getTag();
												loadingDlg.show();
												// Reloads this same screen with the tapped coupon
												// through couponHandler, which rebuilds url and
												// reloads the page when the data arrives.
												couponId=Integer.parseInt(ids);
												loadHomeData(couponHandler,0);
												coupon_content_WebView.loadUrl(url);
												scrollViewContent.scrollTo(0, 0);//将滚动条到最顶部
												} 
											});	
										}
									}
									
									if (companyCommentList!= null) {
										if (companyCommentList.getCommentList()!=null) {
											ListView lv = (ListView)findViewById(R.id.listViewComment);
											lv.setAdapter(new ViewCommentAdapter(Coupon_detail.this, companyCommentList.getCommentList()));
											// An empty list shows the no-comments text and keeps
											// the list's layout height; 2 comments set the height
											// to 2 × 200 = 400 pixels.
											if (companyCommentList.getCommentList()!= null && companyCommentList.getCommentList().size()>0) {
												pinglunflag.setText("");
												LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) lv.getLayoutParams();
												linearParams.height=companyCommentList.getCommentList().size()*200;// 每项高200象素
												lv.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件中
											}
											else {
												pinglunflag.setText("暂无用户点评...");
											}
											
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									AppException.getAppExceptionHandler().makeToast(appContext);
								}
							}   
							// Built from couponId on every detail load, whether or not coupon was
							// fetched.
							url="http://app.coupons.example/appcoupon.aspx?id="+couponId;
							coupon_content_WebView.loadUrl(url);
						}
						break;
					}
				}
				
				// Runs for every message, so the loading dialog closes after a success, a failure
				// or a download reply alike.
				loadingDlg.hide();
				super.handleMessage(msg);
			}				
		};
	}

	/**
	 * Shows the loading dialog, creates the download wait dialog, looks up the views and wires the
	 * header and footer buttons. It runs only from onCreate, and only when an id extra is present.
	 */
	private void initDate()
	{
		updateUserLoginStatus();
		//加载loading
		loadingDlg =new LoadingDialog(this,1);
		loadingDlg.setLoadText("加载中...");
		loadingDlg.show();
		
		waitDlg =new LoadingDialog(this,2);
	 //数据绑定
	 isonlineInfo=(TextView)findViewById(R.id.isonlineInfo);
	 relativeLayout_mid = (LinearLayout)findViewById(R.id.relativeLayout_mid);
	 //滚动条
	 scrollViewContent=(ScrollView) findViewById(R.id.scrollViewContent);
	 company_number_text=(TextView)findViewById(R.id.company_number_text);//公司电话
	 coupon_detail_name=(TextView)findViewById(R.id.coupon_detail_name);//优惠券名称
	 coupon_detail_imageView=(ImageView)findViewById(R.id.coupon_detail_imageView);//优惠券图片
	 coupon_detail_nameCompanyName=(TextView)findViewById(R.id.coupon_detail_nameCompanyName);//企业名称
	 coupon_detail_txtAddress=(TextView)findViewById(R.id.coupon_detail_txtAddress);//优惠券地址
	 coupon_detail_distance=(TextView)findViewById(R.id.coupon_detail_distance);//优惠券距离
	 coupon_detail_price=(TextView)findViewById(R.id.coupon_detail_price);//优惠券价格
	 coupon_detail_downCount=(TextView)findViewById(R.id.coupon_detail_downCount); //下载数量（个数）
	 pinglunflag=(TextView)findViewById(R.id.pinglunflag);//是否有评论
	 coupon_detail_btnDownLoadCoupon=(ImageButton)findViewById(R.id.coupon_detail_btnDownLoadCoupon);//下载图片
	 coupon_content_WebView=(WebView)findViewById(R.id.coupon_content_WebView);//优惠券内容
	 maplayou=(RelativeLayout)findViewById(R.id.maplayou);//地图
	 click_map=(TextView)findViewById(R.id.click_map);//点击查看
	 
	 //返回按钮
	 btnHeadBack =(Button)findViewById(R.id.back_head_btnback);//返回
	 txtTitleName =(TextView)findViewById(R.id.back_head_titlename);//头部名称
	 btnLogin=(ImageButton)findViewById(R.id.back_Head_Login);//登录
	 txtTitleName.setText("优惠券详细");
	 
	 //底部菜单
	 main_footbar_hot = (RadioButton) findViewById(R.id.main_footbar_hot);
	 main_footbar_tuijian= (RadioButton) findViewById(R.id.main_footbar_tuijian);
	 main_footbar_tweet = (RadioButton) findViewById(R.id.main_footbar_tweet);
	 main_footbar_active = (RadioButton) findViewById(R.id.main_footbar_active);
	 main_footbar_more = (ImageView) findViewById(R.id.main_footbar_more);
	 // Marks the coupons tab as the current section; onResume marks it again.
	 main_footbar_tuijian.setPressed(true);
	 //返回
		btnHeadBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
				
			}
		});
		
	 //登录		
	 btnLogin.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					// The header login passes 0 instead of the coupon id used by the download
					// button.
					UIHelper.showUserLogin(Coupon_detail.this,0);
					}
				});
		
	//最热底部菜单栏
	 main_footbar_hot.setOnClickListener(new View.OnClickListener() {
							
		public void onClick(View v) {
			 // Each footer button opens another section and passes on areaId.
			 UIHelper.showIndexPage(Coupon_detail.this,areaId);													
		}							
	 });	
	//优惠券底部菜单栏
	
	main_footbar_tuijian.setOnClickListener(new View.OnClickListener() {
								
				public void onClick(View v) {
					 UIHelper.showCoupon_ListActity(Coupon_detail.this,areaId);													
				}							
		});
	//活动底部菜单栏
	main_footbar_tweet.setOnClickListener(new View.OnClickListener() {
								
				public void onClick(View v) {
					  UIHelper.showActiviy(Coupon_detail.this,areaId);													
						}							
			});
			//企业底部菜单栏
	main_footbar_active.setOnClickListener(new View.OnClickListener() {
								
				public void onClick(View v) {
					 UIHelper.showCompanyListActity(Coupon_detail.this,areaId);													
				}							
		});
		//更多底部菜单栏
	main_footbar_more.setOnClickListener(new View.OnClickListener() {
								
				public void onClick(View v) {
					 UIHelper.showMoreActity(Coupon_detail.this,areaId);													
				}							
		});
	 
	 
	 textView9=(TextView)findViewById(R.id.textView9);
	 listViewComment=(ListView)findViewById(R.id.listViewComment);
	 listViewRecommend=(ListView)findViewById(R.id.listViewRecommend);
	}

	
		//更新用户登录状态
		private void updateUserLoginStatus() {
			back_Head_Login = (ImageButton) findViewById(R.id.back_Head_Login);
			if (appContext.isLogin()) {//已登录				
				// The login icon changes to reflect whether a user is logged in.
				back_Head_Login.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.btn_userloginok_selector));
			}else {//未登录
				back_Head_Login.setBackgroundDrawable(appContext.getResources()
						.getDrawable(R.drawable.btn_userlogin_selector));
			}
		}

		/**
		 * Reapplies the pressed tab and the login icon on each return, for example after the login
		 * screen opened by the download button.
		 */
		@Override
		protected void onResume() {
			main_footbar_tuijian.setPressed(true);
			updateUserLoginStatus();
			super.onResume();
		}
   
}
