/*
 * Shows one topic's details. initDate reads the area id and topic id from the launching intent,
 * binds views and wires the header and footer. onCreate then shows a loading dialog and starts a
 * worker thread that fetches the topic through the application context. The thread posts code 1
 * with the result, or -1 on a null result or an exception, to a main-thread Handler. The handler
 * either fills in the image, title, date range, web content and phone link, or hides the content
 * panel behind a status text, and in both cases dismisses the dialog. The fetched topic is held in
 * a field shared by the thread and the handler, and returning with extras fetches it again.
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

import net.misara.app.AppContext;
import net.misara.app.R;
import net.misara.app.bean.CouponActivity;
import net.misara.app.common.BitmapManager;
import net.misara.app.common.DateTool;
import net.misara.app.common.UIHelper;
import net.misara.app.widget.LoadingDialog;

public class Topics_detail extends BaseActivity {
	
	/**
	 * Parsed from the "id" string extra. It stays 0 when that extra is null or blank.
	 */
	private int topicsId;
	private Handler topicsHandler;
	private CouponActivity couponActivity;
	private LoadingDialog loadingDlg;
	private ImageView topics_imageView;
	private TextView topics_name;
	private TextView index_date;
	private TextView isonlineInfo;
	private LinearLayout topics_mid;
	private WebView activiy_content_WebView;
	private TextView activity_photo;
	private TextView activity_photovlues;
	private Button activity_jion_in;
	private AppContext appContext;
	private Button btnHeadBack;
	private ImageButton btnLogin;
	private TextView txtTitleName;
	private RadioButton main_footbar_hot;
	private RadioButton main_footbar_tuijian;
	private RadioButton main_footbar_tweet;
	private RadioButton main_footbar_active;
	private ImageView main_footbar_more;
	private ImageButton back_Head_Login;
	private int areaId=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topics_detail);
		appContext = (AppContext) getApplication();
		// Must run first, so that topicsId is set before the fetch starts and every view exists
		// before the handler uses it.
		initDate();
		updateUserLoginStatus();
		loadingDlg=new LoadingDialog(this,1);
		loadingDlg.setLoadText("加载中...");
		loadingDlg.show();
		topicsHandler=this.getLvHandler();
		loadHomeData(topicsHandler);
}
	private  void loadHomeData(final Handler handler)
    {
    	new Thread(){
    		public void run(){
    			Message msg = new Message();
    			try {
    				// This call runs on the worker thread, so any wait for the fetch does not hold
    				// up the UI thread.
    				couponActivity= appContext.getTopicsInfo(topicsId);
    				if(couponActivity!=null){
    				msg.what = 1;
    				msg.obj = couponActivity;
    		   	}
    				else{
    					// A null topic is handled like an error and leads to the status text.
    					msg.what = -1;	
    				}	
    				}
    				catch (Exception e) {
    					e.printStackTrace();
    					msg.what = -1;
    					msg.obj = e;
    				}
    			// Delivers the code to the handler on the main thread, where the views may be
    			// touched.
    			handler.sendMessage(msg);
    			super.run();
    		}
    	}.start();
    }
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			Bundle getBundle = data != null ? data.getExtras() : null;
        if (getBundle!=null) {
	        // Refetches the same topicsId when the returning intent carries extras.
	        loadHomeData(topicsHandler);
        }
	}
	private Handler getLvHandler()
	{
		return new Handler()
		{
			public void handleMessage(Message msg)
			{
				if(msg.what==-1){
					// Failure: the content panel is hidden and the status text is shown.
					topics_mid.setVisibility(View.GONE);
					isonlineInfo.setVisibility(View.VISIBLE);
				}
				if(msg.what==1){		
					isonlineInfo.setVisibility(View.GONE);
					topics_mid.setVisibility(View.VISIBLE);
					if(couponActivity!=null)
					{
						BitmapManager bmMgr = new BitmapManager();
						// A new BitmapManager loads the topic's list image URL into the header
						// image view.
						bmMgr.loadBitmap(couponActivity.getsListImgUrl(),topics_imageView);
						topics_name.setText(couponActivity.getsTitle());
						// The date line is written only when both start and end exist. Otherwise
						// index_date keeps whatever text the layout gives it.
						if(couponActivity.getdStartTime()!=null&&couponActivity.getdEndTime()!=null){
							// Each end is formatted with the pattern yyyy-MM-dd and joined into
							// one line with a label prefix and a separator between the two dates.
							index_date.setText("有效期："+DateTool.format(couponActivity.getdStartTime(),"yyyy-MM-dd")+" 至 "+DateTool.format(couponActivity.getdEndTime(),"yyyy-MM-dd"));
						}
						// The body text comes from a server page keyed by topicsId and loaded in
						// the WebView, not from fields of the fetched object.
						String url="http://app.coupons.example/appactivity.aspx?id="+topicsId;
						activiy_content_WebView.loadUrl(url);
						// Html.fromHtml turns the anchor into a span that carries a tel: link. The
						// LinkMovementMethod set on the next line is what lets taps on that span
						// be handled.
						activity_photovlues.setText(Html.fromHtml("<a href=\"tel:12580\">12580</a>"));
						activity_photovlues.setMovementMethod(LinkMovementMethod.getInstance());
					}
			  }	
				// Runs for both codes, so the dialog closes after success or failure.
				loadingDlg.dismiss();
				super.handleMessage(msg);
			}
		};
	}
	private void initDate(){
		if(this.getIntent()!=null&&this.getIntent().getExtras()!=null){
			areaId=this.getIntent().getExtras().getInt("areaId");
		}
		// The id arrives as a string, the form Topics_List_Activity puts it in. A blank or absent
		// value leaves topicsId at 0, and non-numeric text makes parseInt throw
		// NumberFormatException.
		String id=getIntent().getExtras().getString("id");
		if (id != null && id.trim().length() > 0) {
			this.topicsId = Integer.parseInt(id);
		}
		btnLogin=(ImageButton) this.findViewById(R.id.back_Head_Login);
		btnHeadBack=(Button) this.findViewById(R.id.back_head_btnback);
		txtTitleName=(TextView) this.findViewById(R.id.back_head_titlename);
		btnLogin=(ImageButton) this.findViewById(R.id.back_Head_Login);
		activity_photovlues=(TextView) findViewById(R.id.activity_photovlues);
		//footbar点击事件
		main_footbar_hot=(RadioButton) this.findViewById(R.id.main_footbar_hot);
		main_footbar_tuijian=(RadioButton) this.findViewById(R.id.main_footbar_tuijian);
		main_footbar_tweet= (RadioButton) this.findViewById(R.id.main_footbar_tweet);
		main_footbar_active= (RadioButton) this.findViewById(R.id.main_footbar_active);
		main_footbar_more=(ImageView) this.findViewById(R.id.main_footbar_more);
		topics_imageView=(ImageView) this.findViewById(R.id.topics_imageView);
		topics_name=(TextView) this.findViewById(R.id.topics_name);
		index_date=(TextView) this.findViewById(R.id.index_date);
		activiy_content_WebView=(WebView) findViewById(R.id.activiy_content_WebView);
		activity_photo=(TextView) findViewById(R.id.activity_photo);
		topics_mid=(LinearLayout) this.findViewById(R.id.topics_mid);
		isonlineInfo=(TextView) this.findViewById(R.id.isonlineInfo);
        
		// Highlights the "more" footer item. onResume sets it again on each return.
		main_footbar_more.setPressed(true);
		//绑定头部标题名称
				txtTitleName.setText("专题详细");
				//绑定返回按钮
				btnHeadBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Topics_detail.this.finish();			
					}
				});

				//设置头部登陆按钮
		        btnLogin.setOnClickListener(new View.OnClickListener(){ 
		        public void onClick(View v) { 
		        	UIHelper.showUserLogin(Topics_detail.this, 0);
		        } 
		        }); 

		        main_footbar_hot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIHelper.showIndexPage(Topics_detail.this,areaId);
					}
				});
				main_footbar_tuijian.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIHelper.showCoupon_ListActity(Topics_detail.this,areaId);
					}
				});
				main_footbar_tweet.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIHelper.showActiviy(Topics_detail.this,areaId);
					}
				});
				main_footbar_active.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIHelper.showCompanyListActity(Topics_detail.this,areaId);
					}
				});
				// Tapping the highlighted footer item opens the more screen with the current area
				// id.
				main_footbar_more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIHelper.showMoreActity(Topics_detail.this,areaId);
					}
				});
	}
	/**
	 * Re-finds the header login button and picks the logged-in or logged-out selector from
	 * appContext.isLogin().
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
		// Restores the footer highlight and refreshes the login icon whenever the screen comes
		// back to the front.
		main_footbar_more.setPressed(true);
		updateUserLoginStatus();
		super.onResume();
	}
}
