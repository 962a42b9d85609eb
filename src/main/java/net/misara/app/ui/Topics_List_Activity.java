/*
 * Shows a list of topics for an area. onCreate binds views and header and footer handlers, shows a
 * loading dialog, and starts a worker thread that fetches the list through the application context
 * and posts a message to a Handler built on the main thread. The message code picks the view. Code
 * 1 attaches a prepared adapter and item clicks that open the detail screen. Code -1 hides the
 * list and shows a status text instead. The dialog is dismissed in both cases. The fetched list
 * and its adapter sit in fields written by the worker and read by the handler, and a result that
 * comes back with extras runs the same fetch again.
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
import android.widget.RadioButton;
import android.widget.TextView;

import net.misara.app.AppContext;
import net.misara.app.R;
import net.misara.app.adapter.TopicsAdapter;
import net.misara.app.bean.CouponActivityList;
import net.misara.app.common.UIHelper;
import net.misara.app.widget.LoadingDialog;

public class Topics_List_Activity extends BaseActivity {
	
	/**
	 * Created once in onCreate and reused by onActivityResult, so a reload posts to the same UI
	 * logic.
	 */
	private Handler activityHandler;
	private TopicsAdapter topicsAdapter;
	private ListView gv;
	private LoadingDialog loadingDlg;
	/**
	 * Written by the worker thread before it posts code 1, then read by the handler when that
	 * message arrives.
	 */
	private CouponActivityList couponActivityList;
	private TextView isonlineInfo;	
	private AppContext appContext;
	private ImageButton coupon_detail_btnDownLoadCoupon;	
	private Button btnHeadBack;
	private ImageButton btnLogin;
	private TextView txtTitleName;
	private RadioButton main_footbar_hot;
	private RadioButton main_footbar_tuijian;
	private RadioButton main_footbar_tweet;
	private RadioButton main_footbar_active;
	private ImageView main_footbar_more;
	private ImageButton back_Head_Login;
	/**
	 * Default area 1. initView replaces it when the intent carries extras.
	 */
	private int areaId=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.topics_list);
			appContext = (AppContext) getApplication();
			// Must run before the fetch. It sets areaId and binds the list and status views that
			// the handler later shows or hides.
			initView();
			updateUserLoginStatus();
	    	loadingDlg=new LoadingDialog(this,1);
	    	loadingDlg.setLoadText("加载中...");
	    	// The dialog stays up until the handler dismisses it, which happens for both the
	    	// success code and the failure code.
	    	loadingDlg.show();
			activityHandler=this.getLvHandler();		
			loadHomeData(activityHandler,null, 1, 1);
	}
	private  void loadHomeData(final Handler handler,final String searchKey,final int pageNo,final int pageSize)
    {
    	new Thread(){
    		public void run(){
    			Message msg = new Message();
    			try {
    				// Requests the topics for areaId with the fixed arguments "", 1 and 12.
    				couponActivityList= appContext.getTopicsList(areaId, "", 1, 12);
    				// Only a non-null, non-empty list counts as success. The adapter is built here
    				// on the worker thread, so the handler only has to attach it.
    				if(couponActivityList!=null&&couponActivityList.getActivityList()!=null&&couponActivityList.getActivityList().size()>0){
    				topicsAdapter=new  TopicsAdapter(Topics_List_Activity.this,couponActivityList.getActivityList());	
    				msg.what = 1;
    				msg.obj = couponActivityList;
    		   	}
    				else{
    					// A null or empty result is reported like a failure, so the user sees the
    					// status text rather than an empty list.
    					msg.what = -1;	
    				}	
    				}
    				catch (Exception e) {
    					e.printStackTrace();
    					// Any exception from the fetch also maps to -1, and the exception itself
    					// travels in obj.
    					msg.what = -1;
    					msg.obj = e;
    				}
    			// sendMessage hands the result to the thread that created the handler, which here
    			// is the main thread because the handler is built in onCreate.
    			handler.sendMessage(msg);
    			super.run();
    		}
    	}.start();
    }
	//返回后若带回数据则重新加载列表
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Reloads only when the returning intent carries extras. A return without data leaves
			// the current list in place.
			Bundle getBundle = data != null ? data.getExtras() : null;
        if (getBundle!=null) {
	        loadHomeData(activityHandler,null, 1, 1);
        }
	}
	private Handler getLvHandler()
	{
		return new Handler()
		{
			public void handleMessage(Message msg)
			{
				if(msg.what==-1){
					// Failure code: the list is hidden and the status text is shown in its place.
					gv.setVisibility(View.GONE);
					isonlineInfo.setVisibility(View.VISIBLE);
				}
				if(msg.what==1)
				{
					
					isonlineInfo.setVisibility(View.GONE);
					gv.setVisibility(View.VISIBLE);				
					// Repeats the worker's success test on the shared field before binding the
					// adapter.
					if(couponActivityList!=null&&couponActivityList.getActivityList()!=null&&couponActivityList.getActivityList().size()>0)
				{
					gv.setAdapter(topicsAdapter);
					gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
		                     Intent intent = new Intent(Topics_List_Activity.this,Topics_detail.class);  
		                     intent.putExtra("areaId", areaId);
		                     // The topic id is the tag stored on the company-name view inside the
		                     // tapped row, turned into a String by concatenation. Topics_detail
		                     // parses it back to an int.
		                     String ids = view.findViewById(R.id.activity_list_companyname).getTag()+""; 
		                     intent.putExtra("id", ids);
                             startActivity(intent);
                         }
                     });	
				}
			  }	
				// Runs for every message code, so the dialog closes whether the fetch succeeded or
				// failed.
				loadingDlg.dismiss();
				super.handleMessage(msg);
			}
		};
	}
	/**
	 * 初始化视图
	 */
	public void initView(){
		appContext=(AppContext) getApplication();
		if(this.getIntent()!=null&&this.getIntent().getExtras()!=null){
			areaId=this.getIntent().getExtras().getInt("areaId");
		}
		
		gv=(ListView) this.findViewById(R.id.topics_ListView);
		
		isonlineInfo=(TextView) this.findViewById(R.id.isonlineInfo);
		

		//绑定头部标题名称
				btnHeadBack=(Button) this.findViewById(R.id.back_head_btnback);
				txtTitleName=(TextView) this.findViewById(R.id.back_head_titlename);
				btnLogin=(ImageButton) this.findViewById(R.id.back_Head_Login);
				coupon_detail_btnDownLoadCoupon=(ImageButton) this.findViewById(R.id.coupon_detail_btnDownLoadCoupon);
				//footbar点击事件
				main_footbar_hot=(RadioButton) this.findViewById(R.id.main_footbar_hot);
				main_footbar_tuijian=(RadioButton) this.findViewById(R.id.main_footbar_tuijian);
				btnLogin=(ImageButton) this.findViewById(R.id.back_Head_Login);
				main_footbar_tweet= (RadioButton) this.findViewById(R.id.main_footbar_tweet);
				main_footbar_active= (RadioButton) this.findViewById(R.id.main_footbar_active);
				main_footbar_more=(ImageView) this.findViewById(R.id.main_footbar_more);
				// Highlights the "more" footer item. onResume applies it again on each return.
				main_footbar_more.setPressed(true);
		        
				//绑定头部标题名称
				txtTitleName.setText("专题列表");
				//绑定返回按钮
				btnHeadBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Topics_List_Activity.this.finish();			
					}
				});

				//设置头部登陆按钮
		        btnLogin.setOnClickListener(new View.OnClickListener(){ 
		        public void onClick(View v) { 
		        	UIHelper.showUserLogin(Topics_List_Activity.this, 0);
		        } 
		        }); 
		        main_footbar_hot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIHelper.showIndexPage(Topics_List_Activity.this,areaId);
					}
				});
				main_footbar_tuijian.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIHelper.showCoupon_ListActity(Topics_List_Activity.this,areaId);
					}
				});
				main_footbar_tweet.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIHelper.showActiviy(Topics_List_Activity.this,areaId);
					}
				});
				main_footbar_active.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIHelper.showCompanyListActity(Topics_List_Activity.this,areaId);
					}
				});
				// Tapping the highlighted footer item opens the more screen with the current area
				// id.
				main_footbar_more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIHelper.showMoreActity(Topics_List_Activity.this,areaId);
					}
				});
		}
	/**
	 * Re-finds the header login button and sets one of two selector backgrounds according to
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
		// Runs on every return to the screen, so a login made elsewhere is reflected in the header
		// icon.
		main_footbar_more.setPressed(true);
		updateUserLoginStatus();
		super.onResume();
	}
}
