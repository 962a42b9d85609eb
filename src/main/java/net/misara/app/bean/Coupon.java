/*
 * Holds one coupon's details plus its merchant's location and flags, filled from a response whose
 * coupon data sits in a nested CouponInfo object. parse reads a fixed set of keys from that object
 * into the private fields; the remaining fields are reached only through the getter and setter
 * pairs. Every key parse reads is required, so any missing or mistyped key aborts with an
 * AppException rather than leaving a partly filled coupon.
 */
package net.misara.app.bean;

import java.io.IOException;
import java.util.Date;

import net.misara.app.AppException;
import net.misara.app.common.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券实体类
 * 
 * 
 */
public class Coupon extends Entity {
	


	/**
	 * Top-level response fields, read from Status and ErrorMsg outside the CouponInfo object.
	 */
	private String status;
	private String errorMsg;
	/**
	 * The coupon fields start here; iReadCount, sSpNumber, dCreateTime, iNumber, sQingFeilimit and
	 * others below that parse never reads keep their Java default of 0 or null unless a setter
	 * assigns them.
	 */
	private int iRecordId;
	private int iCompanyId;
	private String sTitle;
	private String sAlias;
	private String sSpNumber;
	private Date dStartTime;
	private Date dEndTime;
	private Date dCreateTime;
	private int iReadCount;
	private int iDownCount;
	private int iNumber;
	private int iOrder;
	private String sFileLocation;
	private String sFileLocation2;
	private String sTitleImage;
	/**
	 * Stored as a double and read with getDouble, so a value in CouponInfo that cannot be
	 * converted to a number makes parse fail.
	 */
	private double sFaceValue;
	private String sQingFeilimit;
	private String tContent;
	

	private String sCaption;
	private int iDayCount;
	
	/**
	 * iValidTimeType, iValidTime, dMakerTime, iDayDownCount and dDownTime are never touched by
	 * parse; they carry values only through their setters.
	 */
	private int iValidTimeType;	
	private int iValidTime;	
	private Date dMakerTime;
	
	private int iDayDownCount; 
	
	private Date dDownTime;
	
	//企业信息
	private String sDistance;
	/**
	 * Merchant location fields are kept as strings exactly as the response sends them; nothing
	 * here converts lat or lon to numbers.
	 */
	private String lat;
	private String lon;
	private String sAreaName;
	private String sCompanyName;
	private String sAddress;
	
	/**
	 * parse sets bIsRelativeRecommen and bIsFree from CouponInfo but leaves iIsGood false unless
	 * setiIsGood is called; unlike CompanyList, there are no defaults for missing flags.
	 */
	private boolean iIsGood;
	private boolean bIsRelativeRecommen;
	private boolean bIsFree;
	
	/**
	 * Both are read from CouponInfo alongside sFaceValue.
	 */
	private boolean bIsFaceValueDescription;
	private String sFaceValueDescription;
	
	
	
	/**
	 * Accessors follow the field names, so the getter for sAddress is getsAddress, and boolean
	 * getters use is plus the field name.
	 */
	public String getsAddress() {
		return sAddress;
	}

	public void setsAddress(String sAddress) {
		this.sAddress = sAddress;
	}

	public String getsDistance() {
		return sDistance;
	}

	public void setsDistance(String sDistance) {
		this.sDistance = sDistance;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getsAreaName() {
		return sAreaName;
	}

	public void setsAreaName(String sAreaName) {
		this.sAreaName = sAreaName;
	}

	public String getsCompanyName() {
		return sCompanyName;
	}

	public void setsCompanyName(String sCompanyName) {
		this.sCompanyName = sCompanyName;
	}

	public boolean isiIsGood() {
		return iIsGood;
	}

	public void setiIsGood(boolean iIsGood) {
		this.iIsGood = iIsGood;
	}

	public boolean isbIsRelativeRecommen() {
		return bIsRelativeRecommen;
	}

	public void setbIsRelativeRecommen(boolean bIsRelativeRecommen) {
		this.bIsRelativeRecommen = bIsRelativeRecommen;
	}

	public boolean isbIsFree() {
		return bIsFree;
	}

	public void setbIsFree(boolean bIsFree) {
		this.bIsFree = bIsFree;
	}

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
	
	public int getiRecordId() {
		return iRecordId;
	}

	public void setiRecordId(int iRecordId) {
		this.iRecordId = iRecordId;
	}

	public int getiCompanyId() {
		return iCompanyId;
	}

	public void setiCompanyId(int iCompanyId) {
		this.iCompanyId = iCompanyId;
	}

	public String getsTitle() {
		return sTitle;
	}

	public void setsTitle(String sTitle) {
		this.sTitle = sTitle;
	}

	public String getsAlias() {
		return sAlias;
	}

	public void setsAlias(String sAlias) {
		this.sAlias = sAlias;
	}

	public String getsSpNumber() {
		return sSpNumber;
	}

	public void setsSpNumber(String sSpNumber) {
		this.sSpNumber = sSpNumber;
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

	public Date getdCreateTime() {
		return dCreateTime;
	}

	public void setdCreateTime(Date dCreateTime) {
		this.dCreateTime = dCreateTime;
	}

	public int getiReadCount() {
		return iReadCount;
	}

	public void setiReadCount(int iReadCount) {
		this.iReadCount = iReadCount;
	}


	public int getiDownCount() {
		return iDownCount;
	}

	public void setiDownCount(int iDownCount) {
		this.iDownCount = iDownCount;
	}

	public int getiNumber() {
		return iNumber;
	}

	public void setiNumber(int iNumber) {
		this.iNumber = iNumber;
	}

	public int getiOrder() {
		return iOrder;
	}

	public void setiOrder(int iOrder) {
		this.iOrder = iOrder;
	}

	public String getsFileLocation() {
		return sFileLocation;
	}

	public void setsFileLocation(String sFileLocation) {
		this.sFileLocation = sFileLocation;
	}

	public String getsFileLocation2() {
		return sFileLocation2;
	}

	public void setsFileLocation2(String sFileLocation2) {
		this.sFileLocation2 = sFileLocation2;
	}

	public String getsTitleImage() {
		return sTitleImage;
	}

	public void setsTitleImage(String sTitleImage) {
		this.sTitleImage = sTitleImage;
	}

	public double getsFaceValue() {
		return sFaceValue;
	}

	public void setsFaceValue(double sFaceValue) {
		this.sFaceValue = sFaceValue;
	}

	public String getsQingFeilimit() {
		return sQingFeilimit;
	}

	public void setsQingFeilimit(String sQingFeilimit) {
		this.sQingFeilimit = sQingFeilimit;
	}

	public String gettContent() {
		return tContent;
	}

	public void settContent(String tContent) {
		this.tContent = tContent;
	}


	public String getsCaption() {
		return sCaption;
	}

	public void setsCaption(String sCaption) {
		this.sCaption = sCaption;
	}

	public int getiDayCount() {
		return iDayCount;
	}

	public void setiDayCount(int iDayCount) {
		this.iDayCount = iDayCount;
	}

	public int getiValidTimeType() {
		return iValidTimeType;
	}

	public void setiValidTimeType(int iValidTimeType) {
		this.iValidTimeType = iValidTimeType;
	}

	public int getiValidTime() {
		return iValidTime;
	}

	public void setiValidTime(int iValidTime) {
		this.iValidTime = iValidTime;
	}

	public Date getdMakerTime() {
		return dMakerTime;
	}

	public void setdMakerTime(Date dMakerTime) {
		this.dMakerTime = dMakerTime;
	}

	public int getiDayDownCount() {
		return iDayDownCount;
	}

	public void setiDayDownCount(int iDayDownCount) {
		this.iDayDownCount = iDayDownCount;
	}

	public Date getdDownTime() {
		return dDownTime;
	}

	public void setdDownTime(Date dDownTime) {
		this.dDownTime = dDownTime;
	}

	public boolean isbIsFaceValueDescription() {
		return bIsFaceValueDescription;
	}

	public void setbIsFaceValueDescription(boolean bIsFaceValueDescription) {
		this.bIsFaceValueDescription = bIsFaceValueDescription;
	}

	public String getsFaceValueDescription() {
		return sFaceValueDescription;
	}

	public void setsFaceValueDescription(String sFaceValueDescription) {
		this.sFaceValueDescription = sFaceValueDescription;
	}

	/**
	 * Returns null for a null argument; otherwise every read below is required, and any
	 * JSONException, from a missing key, a wrong type or an absent CouponInfo, is wrapped by
	 * AppException.json and thrown, so no partly filled Coupon is returned.
	 */
	public static Coupon parse(JSONObject jsonObjectSrc)
			throws JSONException, IOException, AppException {
		Coupon ret = null;	
		
		try {
			if (jsonObjectSrc != null) {
				ret = new Coupon();

				ret.status = jsonObjectSrc.getString("Status");
				ret.errorMsg = jsonObjectSrc.getString("ErrorMsg");

				// All coupon and merchant data come from this nested object, not from the top
				// level; getJSONObject throws if CouponInfo is missing or is not an object.
				JSONObject o = jsonObjectSrc.getJSONObject("CouponInfo");
				
				ret.iRecordId = o.getInt("iRecordId");
				ret.sTitle = o.getString("sTitle");
				ret.iCompanyId = o.getInt("iCompanyId");
				ret.sAreaName = o.getString("sAreaName");
				ret.sCompanyName = o.getString("sCompanyName");
				ret.sAddress = o.getString("sAddress");
				ret.sDistance = o.getString("sDistance");
				ret.lat = o.getString("lat");
				ret.lon = o.getString("lon");		
				ret.sAlias = o.getString("sAlias");
				// Start and end dates arrive as strings and are turned into Date by
				// StringUtils.toDate.
				ret.dStartTime = StringUtils.toDate(o.getString("dStartTime"));
				ret.dEndTime = StringUtils.toDate(o.getString("dEndTime"));
				ret.iDownCount = o.getInt("iDownCount");
				ret.iOrder = o.getInt("iOrder");
				ret.sTitleImage = o.getString("sTitleImage");
				ret.sFileLocation = o.getString("sFileLocation");
				ret.sFileLocation2 = o.getString("sFileLocation2");
				// getDouble accepts a JSON number or a string the library can parse as one; e.g.
				// 10 becomes 10.0.
				ret.sFaceValue = o.getDouble("sFaceValue");			
				ret.bIsFaceValueDescription = o.getBoolean("bIsFaceValueDescription");
				ret.sFaceValueDescription = o.getString("sFaceValueDescription");
				ret.tContent = o.getString("tContent");
				
			
				// The flags read here have no fallback, so a CouponInfo without bIsFree or
				// bIsRelativeRecommen fails the whole parse.
				ret.sCaption = o.getString("sCaption");	
				ret.bIsFaceValueDescription = o.getBoolean("bIsFaceValueDescription");
				ret.bIsFree = o.getBoolean("bIsFree");
				ret.bIsRelativeRecommen = o.getBoolean("bIsRelativeRecommen");	
			}
		} catch (JSONException e) {
			throw AppException.json(e);
		}
		// ret is null only when the argument was null.
		return ret;
	}
	
}
