/*
 * Maps a server response describing one coupon activity into a mutable bean. The static parse
 * reads Status and ErrorMsg from the top level and every activity field from the nested
 * ActivityInfo object, converting date strings through StringUtils.toDate; the getters and setters
 * then expose the result. parse must be given the whole response, not ActivityInfo itself. Any
 * JSONException raised along the way is rethrown as an AppException, so callers handle a single
 * failure type.
 */
package net.misara.app.bean;

import java.io.IOException;
import java.util.Date;

import net.misara.app.AppException;
import net.misara.app.common.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠活动列表实体基类详情
 */
public class CouponActivity extends Entity {
	/**
	 * Status and errorMsg come from the response envelope, not from ActivityInfo; parse copies
	 * them as strings without interpreting them.
	 */
	private String status;
	private String errorMsg;
	
	private int Id;     //主键
	private String sTitle;   //-- 活动标题
	private String tContent;   //-- 活动内容
	private String sHomeImgUrl;  // 首页图片

    private String sListImgUrl;  // 列表图片

    private String sContentImgUrl; //内容显示图片

    private int iYhqId;  //优惠券活动ID

    private Date dCreateTime;

    private Date dStartTime;  //活动  开始时间

    private Date dEndTime;  //活动结束时间

    private boolean bIsEnd;  //是否结束

    private int iOrder; //排序序号

    private boolean bIsBaoMing; //是否进入报名流程

    private String sActivitySms; //报名成功提示语句

    private int iBaoMingCount;//报名人数

    private int iAreaId;  //-- 所属区域

    /**
     * parse never assigns bIsTopics, so a parsed instance reports false here until setbIsTopics is
     * called.
     */
    private boolean bIsTopics;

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

	/**
	 * Overrides Entity's getId, so code working with Entity sees this activity's Id field.
	 */
	@Override
    public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getsTitle() {
		return sTitle;
	}

	public void setsTitle(String sTitle) {
		this.sTitle = sTitle;
	}

	public String gettContent() {
		return tContent;
	}

	public void settContent(String tContent) {
		this.tContent = tContent;
	}

	public String getsHomeImgUrl() {
		return sHomeImgUrl;
	}

	public void setsHomeImgUrl(String sHomeImgUrl) {
		this.sHomeImgUrl = sHomeImgUrl;
	}

	public String getsListImgUrl() {
		return sListImgUrl;
	}

	public void setsListImgUrl(String sListImgUrl) {
		this.sListImgUrl = sListImgUrl;
	}

	public String getsContentImgUrl() {
		return sContentImgUrl;
	}

	public void setsContentImgUrl(String sContentImgUrl) {
		this.sContentImgUrl = sContentImgUrl;
	}

	public int getiYhqId() {
		return iYhqId;
	}

	public void setiYhqId(int iYhqId) {
		this.iYhqId = iYhqId;
	}

	public Date getdCreateTime() {
		return dCreateTime;
	}

	public void setdCreateTime(Date dCreateTime) {
		this.dCreateTime = dCreateTime;
	}

	public Date getdStartTime() {
		return dStartTime;
	}

	public void setdStartTime(Date dStartTime) {
		this.dStartTime = dStartTime;
	}

	public Date getdEndTime() {
		return dEndTime;
	}

	public void setdEndTime(Date dEndTime) {
		this.dEndTime = dEndTime;
	}

	public boolean isbIsEnd() {
		return bIsEnd;
	}

	public void setbIsEnd(boolean bIsEnd) {
		this.bIsEnd = bIsEnd;
	}

	public int getiOrder() {
		return iOrder;
	}

	public void setiOrder(int iOrder) {
		this.iOrder = iOrder;
	}

	public boolean isbIsBaoMing() {
		return bIsBaoMing;
	}

	public void setbIsBaoMing(boolean bIsBaoMing) {
		this.bIsBaoMing = bIsBaoMing;
	}

	public String getsActivitySms() {
		return sActivitySms;
	}

	public void setsActivitySms(String sActivitySms) {
		this.sActivitySms = sActivitySms;
	}

	public int getiBaoMingCount() {
		return iBaoMingCount;
	}

	public void setiBaoMingCount(int iBaoMingCount) {
		this.iBaoMingCount = iBaoMingCount;
	}

	public int getiAreaId() {
		return iAreaId;
	}

	public void setiAreaId(int iAreaId) {
		this.iAreaId = iAreaId;
	}

	public boolean isbIsTopics() {
		return bIsTopics;
	}

	public void setbIsTopics(boolean bIsTopics) {
		this.bIsTopics = bIsTopics;
	}

	
	
	
	
	/**
	 * Returns null for a null argument, and otherwise either a fully populated instance or an
	 * exception; there is no partial result, because the half-filled object is dropped when a
	 * lookup throws.
	 */
	public static CouponActivity parse(JSONObject jsonObject) throws JSONException, IOException, AppException {
		CouponActivity ret = null;
		if (jsonObject != null){
			try{
				ret = new CouponActivity();
				ret.status = jsonObject.getString("Status");
				ret.errorMsg = jsonObject.getString("ErrorMsg");
				
				// getJSONObject throws when ActivityInfo is missing or is not an object, and the
				// catch below turns that into an AppException.
				JSONObject o = jsonObject.getJSONObject("ActivityInfo");
				
				// Each get call requires its key to be present; a single missing field such as
				// sActivitySms aborts the whole parse rather than leaving that field null.
				ret.Id = o.getInt("Id");
				ret.sTitle = o.getString("sTitle");
				ret.tContent = o.getString("tContent");
				ret.sHomeImgUrl =o.getString("sHomeImgUrl");
				ret.sListImgUrl = o.getString("sListImgUrl");
				ret.sContentImgUrl = o.getString("sContentImgUrl");				
				ret.iYhqId = o.getInt("iYhqId");
				// The three dates are read as strings and converted by StringUtils.toDate, so the
				// accepted format is whatever that helper parses.
				ret.dCreateTime = StringUtils.toDate(o.getString("dCreateTime"));
				ret.dStartTime = StringUtils.toDate(o.getString("dStartTime"));
				ret.dEndTime = StringUtils.toDate(o.getString("dEndTime"));				
				ret.bIsEnd = o.getBoolean("bIsEnd");	
                ret.iOrder = o.getInt("iOrder");                  
				ret.bIsBaoMing = o.getBoolean("bIsBaoMing");
                ret.sActivitySms = o.getString("sActivitySms");
				ret.iBaoMingCount = o.getInt("iBaoMingCount");
				ret.iAreaId = o.getInt("iAreaId");  
                      
         
			}catch(JSONException e){
				// Only JSONException is converted here; any other exception thrown inside the try
				// propagates unchanged.
				throw AppException.json(e);
			}
		}
		return ret;
	}
	
	
}
