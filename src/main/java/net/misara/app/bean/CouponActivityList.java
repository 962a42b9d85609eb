/*
 * Turns a paged list response of coupon activities into a bean holding the page counters and a
 * list of lightweight Activity records. parse reads Status and ErrorMsg, then the four paging
 * numbers with a fallback, then walks the ActivityList array. It copies each element's fields into
 * a new Activity and appends it in server order. Activity exposes public fields instead of
 * accessors and is Serializable, so items can be passed on directly.
 */
package net.misara.app.bean;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.misara.app.AppException;
import net.misara.app.common.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠活动列表实体类
 * 
 */
public class CouponActivityList extends Entity {

	private String status;
	private String errorMsg;
	private int pageNo;		//当前第几页
	private int pageSize;	///每页显示数量
	private int recPage; //页码总页数
	private int recCount;//共多少条
	
	/**
	 * Starts as an empty list that parse appends to; getActivityList returns this same list, so
	 * changes made by callers are visible in the bean.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getRecPage() {
		return recPage;
	}

	public void setRecPage(int recPage) {
		this.recPage = recPage;
	}

	public int getRecCount() {
		return recCount;
	}

	public void setRecCount(int recCount) {
		this.recCount = recCount;
	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<Activity> activityList) {
		this.activityList = activityList;
	}

	
	
	public static CouponActivityList parse(JSONObject jsonObject) throws JSONException, IOException, AppException {
		CouponActivityList ret = null;
		if (jsonObject != null){
			try{
				ret = new CouponActivityList();
				ret.status = jsonObject.getString("Status");
				ret.errorMsg = jsonObject.getString("ErrorMsg");
				// The four paging reads share one catch: if any key is missing or not numeric, all
				// four are reset to 1, 10, 1 and 0. For example, with PageNo 3 and PageSize 20
				// present but RecPage absent, the result is page 1 of size 10, not page 3.
				try{
					ret.pageNo = jsonObject.getInt("PageNo");
					ret.pageSize =jsonObject.getInt("PageSize");
					ret.recPage = jsonObject.getInt("RecPage");
					ret.recCount =jsonObject.getInt("RecCount");
				}catch(Exception e){
					ret.pageNo = 1;
					ret.pageSize = 10;
					ret.recPage = 1;
					ret.recCount = 0;			
				}

				
				// Unlike the paging block, the array is mandatory: a missing ActivityList throws
				// and the whole parse fails with an AppException, while an empty array yields an
				// empty list.
				JSONArray arr =jsonObject.getJSONArray("ActivityList");
				if(arr != null && arr.length() > 0 ){
					for (int i = 0; i < arr.length(); i++)
					{
						JSONObject o = arr.getJSONObject(i);
						Activity item = new Activity();
						// Every key read here must exist in each element; one incomplete element
						// aborts the parse and discards the items already added.
						item.Id = o.getInt("Id");
						item.sTitle = o.getString("sTitle");
						item.tContent = o.getString("tContent");
						item.sHomeImgUrl =o.getString("sHomeImgUrl");
						item.sListImgUrl = o.getString("sListImgUrl");
						item.sContentImgUrl = o.getString("sContentImgUrl");		
						
						item.iYhqId = o.getInt("iYhqId");
						item.bIsEnd = o.getBoolean("bIsEnd");	
                         item.iOrder = o.getInt("iOrder");                  
						item.bIsBaoMing = o.getBoolean("bIsBaoMing");
                         item.iBaoMingCount = o.getInt("iBaoMingCount");
                         // iAreaId and bIsTopics are not read, so parsed items keep 0 and false
                         // for them.
                         item.sActivitySms = o.getString("sActivitySms");
                         
						item.dCreateTime = StringUtils.toDate(o.getString("dCreateTime"));
						item.dStartTime = StringUtils.toDate(o.getString("dStartTime"));
						item.dEndTime = StringUtils.toDate(o.getString("dEndTime"));
                      
				
						ret.activityList.add(item);
					}
				}
			}catch(JSONException e){
				throw AppException.json(e);
			}
		}
		return ret;
	}
	
	public static  class Activity implements Serializable{

		public int Id;     //主键
		public String sTitle;   //-- 活动标题
		public String tContent;   //-- 活动内容
		public String sHomeImgUrl;  // 首页图片

	     public String sListImgUrl;  // 列表图片

	    public String sContentImgUrl; //内容显示图片

	     public int iYhqId;  //优惠券活动ID

	     public Date dCreateTime;

	    public Date dStartTime;  //活动  开始时间

	    public Date dEndTime;  //活动结束时间

	     public boolean bIsEnd;  //是否结束

	    public int iOrder; //排序序号

	     public boolean bIsBaoMing; //是否进入报名流程

	     public String sActivitySms; //报名成功提示语句

	    public int iBaoMingCount;//报名人数

	     public int iAreaId;  //-- 所属区域
                             
		 public boolean bIsTopics;
	}
	
}
