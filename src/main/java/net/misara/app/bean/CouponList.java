/*
 * Builds a paged coupon list from a server response: Status and ErrorMsg, four paging counters,
 * and one Coupon record per element of the CouponList array, kept in array order. Parsing follows
 * the same shape as the activity list parser, including all-or-nothing defaults for paging. Coupon
 * adds a second fallback for three flag fields. Any JSONException outside those fallbacks is
 * rethrown as an AppException.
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
 * 消费券列表实体类
 * 
 */
public class CouponList extends Entity {

	private String status;
	private String errorMsg;
	private int pageNo;		//当前第几页
	private int pageSize;	///每页显示数量
	private int recPage; //页码总页数
	private int recCount;//共多少条
	
	private List<Coupon> couponList = new ArrayList<Coupon>();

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

	public List<Coupon> getCouponList() {
		return couponList;
	}

	public void setCouponList(List<Coupon> couponList) {
		this.couponList = couponList;
	}

	
	
	public static CouponList parse(JSONObject jsonObject) throws JSONException, IOException, AppException {
		CouponList ret = null;
		if (jsonObject != null){
			try{
				ret = new CouponList();
				ret.status = jsonObject.getString("Status");
				ret.errorMsg = jsonObject.getString("ErrorMsg");
				// If any paging key is missing or not numeric, all four counters become 1, 10, 1
				// and 0 together, discarding values that were read before the failure.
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

				
				// The CouponList array itself is required; if it is absent, the whole parse fails.
				JSONArray arr =jsonObject.getJSONArray("CouponList");
				if(arr != null && arr.length() > 0 ){
					for (int i = 0; i < arr.length(); i++)
					{
						JSONObject o = arr.getJSONObject(i);
						Coupon item = new Coupon();
						item.iRecordId = o.getInt("iRecordId");
						item.sTitle = o.getString("sTitle");
						// The JSON key sAreaName lands in the field sAearName; renaming either
						// side breaks this mapping and any code that reads the field.
						item.sAearName =o.getString("sAreaName");
						item.iCompanyId = o.getInt("iCompanyId");
						item.sCompanyName = o.getString("sCompanyName");
						
						item.sAddress = o.getString("sAddress");	
						item.sAlias = o.getString("sAlias");
						// Both dates pass through StringUtils.toDate, so the accepted format is
						// set by that helper.
						item.dStartTime = StringUtils.toDate(o.getString("dStartTime"));
						item.dEndTime = StringUtils.toDate(o.getString("dEndTime"));
                         // The counters and iOrder are required integers; a missing one aborts the
                         // parse instead of falling back to a default like the flags below.
                         item.iReadCount = o.getInt("iReadCount");                  
                         item.iDownCount = o.getInt("iDownCount");
                         item.iOrder = o.getInt("iOrder");
                         item.sTitleImage = o.getString("sTitleImage");
                         item.sDistance = o.getString("sDistance");
                       item.lat =o.getString("lat");
                       item.lon =o.getString("lon");
          
                  
                           // The three flags share one catch: if any one is missing, each is read
                           // again on its own, and only a missing one takes its default below.
                           try
                           {
                               item.iIsGood =o.getBoolean("iIsGood");
                               item.bIsFree =o.getBoolean("bIsFree");
                               item.bIsRelativeRecommen =o.getBoolean("bIsRelativeRecommen");
                           }
                          catch(Exception e)
                          {
                               item.iIsGood = o.optBoolean("iIsGood", true);
                               item.bIsFree = o.optBoolean("bIsFree", false);
                               item.bIsRelativeRecommen = o.optBoolean("bIsRelativeRecommen", true);
                          }
						
						ret.couponList.add(item);
					}
				}
			}catch(JSONException e){
				throw AppException.json(e);
			}
		}
		return ret;
	}
	
	
    /**
     * 消费券对象
     */
   public  static class Coupon implements Serializable{

        public int iRecordId;// -- 数值型主键ID，标识符列

       public String sTitle;// -- 标题

        public String sAearName; //-- 消费地区

        public int iCompanyId;// -- 消费商家ID

       public String sCompanyName;// -- 商家名称

       public String sAddress;// -- 消费地址

        public String sAlias; //-- 形象标题

        public Date dStartTime;//-- 使用开始时间

        public Date dEndTime;// --使用结束时间

        public int iReadCount;// -- 浏览量

        public int iDownCount;// -- 下载次数

        public int iOrder;// -- 排序

       public String sTitleImage;// -- 缩略图

       /**
        * parse does not read tContent, so coupons built by parse hold null here.
        */
       public String  tContent;// -- 内容

       public String sDistance;//距离 字符串

       /**
        * Latitude and longitude are kept as the strings the server sends, so callers must convert
        * them before doing any arithmetic.
        */
       public  String lat; //纬度

       public String lon; //经度

       public boolean iIsGood;   //是否精选

       public boolean bIsFree;   //是否免费

        public  boolean bIsRelativeRecommen;  //是否关联推荐
    }
	
}
