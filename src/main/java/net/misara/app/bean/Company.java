/*
 * Holds one company's detail record and builds it from a server JSON reply through the static
 * parse method. parse reads the outer Status and ErrorMsg strings, then copies each key of the
 * nested CompanyInfo object into the field of the same name, turning the two timestamps into Date
 * values with StringUtils.toDate. All other members are plain getters and setters over those
 * fields, so an instance is either filled by parse or assembled by callers one field at a time. A
 * few fields have no key in parse and stay at their Java defaults unless a setter fills them.
 */
package net.misara.app.bean;

import java.io.IOException;
import java.util.Date;

import net.misara.app.AppException;
import net.misara.app.common.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 公司信息类
 * */

public class Company  extends Entity {
	/**
	 * Copied from the top-level ErrorMsg key of the reply, not from CompanyInfo, and stored
	 * exactly as received.
	 */
	private String errorMsg;
	private int iRecordID;
	private int iAreaId;
	private String sAreaName;
	private int iIndustyrId;
	private int iParentIndustyrId;
	private String sName;
	private String sTitleImage;
	private String tImageList;
	private String sAddres;
	private String sPhone;
	/**
	 * Not read by parse, so a parsed Company reports false here until setbIsParking is called; the
	 * same holds for tFeatures, sContact, iIsGood and bIsRelativeRecommen, which stay null or
	 * false after parsing.
	 */
	private boolean bIsParking;
	private String tFeatures;
	private String tContent;
	/**
	 * Built by passing the CompanyInfo dCreateTime string through StringUtils.toDate; dWriteTime
	 * below is filled the same way.
	 */
	private Date dCreateTime;
	private Date dWriteTime;
	private int iOrder;
	private int iReadCount;
	private String sBusLine;
	private int iDownCount;
	private boolean bIsSale;
	/**
	 * A double, not an int: parse reads it with getDouble, so a value such as 8.5 keeps its
	 * fraction.
	 */
	private double iSale;
	private String sSaleRemark;
	private String sMapAddres;
	private boolean bIsShowMap;
	private String sHomePage;
	private int iKouWei;
	private int iHuanJing;
	private int iFuWu;
	private int iRenJun;
	private int iRemarkCount;
	private int iTotalRemrk;
	private String sShiHe;
	private String sTeSe;
	private String sKeys;
	private String sContact;
	private String sContactPhone;
	/**
	 * Kept as the raw string sent under sDistance; no numeric conversion is done here.
	 */
	private String sDistance;
	/**
	 * Both coordinates are stored as the strings sent under jingdu and weidu, so any numeric use
	 * must parse them first.
	 */
	private String jingdu;
	private String weidu;
	/**
	 * Read from the top-level Status key before CompanyInfo is touched.
	 */
	private String status;
	private String yhq_msg;
    private boolean bIsFree;
    /**
     * A boolean read through isiIsGood; parse never sets it, so it stays false unless setiIsGood
     * is called.
     */
    private boolean iIsGood;
    //是否有相关推荐公司信息
    private boolean bIsRelativeRecommen;
    
    
	public int getiParentIndustyrId() {
		return iParentIndustyrId;
	}
	public void setiParentIndustyrId(int iParentIndustyrId) {
		this.iParentIndustyrId = iParentIndustyrId;
	}
	public String getsDistance() {
		return sDistance;
	}
	public void setsDistance(String sDistance) {
		this.sDistance = sDistance;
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
	public int getiRecordID() {
		return iRecordID;
	}
	public void setiRecordID(int iRecordID) {
		this.iRecordID = iRecordID;
	}
	public int getiAreaId() {
		return iAreaId;
	}
	public void setiAreaId(int iAreaId) {
		this.iAreaId = iAreaId;
	}
	public String getsAreaName() {
		return sAreaName;
	}
	public void setsAreaName(String sAreaName) {
		this.sAreaName = sAreaName;
	}
	public int getiIndustyrId() {
		return iIndustyrId;
	}
	public void setiIndustyrId(int iIndustyrId) {
		this.iIndustyrId = iIndustyrId;
	}
	public String getsName() {
		return sName;
	}
	public void setsName(String sName) {
		this.sName = sName;
	}
	public String getsTitleImage() {
		return sTitleImage;
	}
	public void setsTitleImage(String sTitleImage) {
		this.sTitleImage = sTitleImage;
	}
	public String gettImageList() {
		return tImageList;
	}
	public void settImageList(String tImageList) {
		this.tImageList = tImageList;
	}
	public String getsAddres() {
		return sAddres;
	}
	public void setsAddres(String sAddres) {
		this.sAddres = sAddres;
	}
	public String getsPhone() {
		return sPhone;
	}
	public void setsPhone(String sPhone) {
		this.sPhone = sPhone;
	}
	public boolean isbIsParking() {
		return bIsParking;
	}
	public void setbIsParking(boolean bIsParking) {
		this.bIsParking = bIsParking;
	}
	public String gettFeatures() {
		return tFeatures;
	}
	public void settFeatures(String tFeatures) {
		this.tFeatures = tFeatures;
	}
	public String gettContent() {
		return tContent;
	}
	public void settContent(String tContent) {
		this.tContent = tContent;
	}
	public Date getdCreateTime() {
		return dCreateTime;
	}
	public void setdCreateTime(Date dCreateTime) {
		this.dCreateTime = dCreateTime;
	}
	public Date getdWriteTime() {
		return dWriteTime;
	}
	public void setdWriteTime(Date dWriteTime) {
		this.dWriteTime = dWriteTime;
	}
	public int getiOrder() {
		return iOrder;
	}
	public void setiOrder(int iOrder) {
		this.iOrder = iOrder;
	}
	public int getiReadCount() {
		return iReadCount;
	}
	public void setiReadCount(int iReadCount) {
		this.iReadCount = iReadCount;
	}
	public String getsBusLine() {
		return sBusLine;
	}
	public void setsBusLine(String sBusLine) {
		this.sBusLine = sBusLine;
	}
	public int getiDownCount() {
		return iDownCount;
	}
	public void setiDownCount(int iDownCount) {
		this.iDownCount = iDownCount;
	}
	public boolean isbIsSale() {
		return bIsSale;
	}
	public void setbIsSale(boolean bIsSale) {
		this.bIsSale = bIsSale;
	}
	public double getiSale() {
		return iSale;
	}
	public void setiSale(double iSale) {
		this.iSale = iSale;
	}
	public String getsSaleRemark() {
		return sSaleRemark;
	}
	public void setsSaleRemark(String sSaleRemark) {
		this.sSaleRemark = sSaleRemark;
	}
	public String getsMapAddres() {
		return sMapAddres;
	}
	public void setsMapAddres(String sMapAddres) {
		this.sMapAddres = sMapAddres;
	}
	public boolean isbIsShowMap() {
		return bIsShowMap;
	}
	public void setbIsShowMap(boolean bIsShowMap) {
		this.bIsShowMap = bIsShowMap;
	}
	public String getsHomePage() {
		return sHomePage;
	}
	public void setsHomePage(String sHomePage) {
		this.sHomePage = sHomePage;
	}
	public int getiKouWei() {
		return iKouWei;
	}
	public void setiKouWei(int iKouWei) {
		this.iKouWei = iKouWei;
	}
	public int getiHuanJing() {
		return iHuanJing;
	}
	public void setiHuanJing(int iHuanJing) {
		this.iHuanJing = iHuanJing;
	}
	public int getiFuWu() {
		return iFuWu;
	}
	public void setiFuWu(int iFuWu) {
		this.iFuWu = iFuWu;
	}
	public int getiRenJun() {
		return iRenJun;
	}
	public void setiRenJun(int iRenJun) {
		this.iRenJun = iRenJun;
	}
	public int getiRemarkCount() {
		return iRemarkCount;
	}
	public void setiRemarkCount(int iRemarkCount) {
		this.iRemarkCount = iRemarkCount;
	}
	public int getiTotalRemrk() {
		return iTotalRemrk;
	}
	public void setiTotalRemrk(int iTotalRemrk) {
		this.iTotalRemrk = iTotalRemrk;
	}
	public String getsShiHe() {
		return sShiHe;
	}
	public void setsShiHe(String sShiHe) {
		this.sShiHe = sShiHe;
	}
	public String getsTeSe() {
		return sTeSe;
	}
	public void setsTeSe(String sTeSe) {
		this.sTeSe = sTeSe;
	}
	public String getsKeys() {
		return sKeys;
	}
	public void setsKeys(String sKeys) {
		this.sKeys = sKeys;
	}
	public String getsContact() {
		return sContact;
	}
	public void setsContact(String sContact) {
		this.sContact = sContact;
	}
	public String getsContactPhone() {
		return sContactPhone;
	}
	public void setsContactPhone(String sContactPhone) {
		this.sContactPhone = sContactPhone;
	}
	public String getJingdu() {
		return jingdu;
	}
	public void setJingdu(String jingdu) {
		this.jingdu = jingdu;
	}
	public String getWeidu() {
		return weidu;
	}
	public void setWeidu(String weidu) {
		this.weidu = weidu;
	}
	public String getYhq_msg() {
		return yhq_msg;
	}
	public void setYhq_msg(String yhq_msg) {
		this.yhq_msg = yhq_msg;
	}
	public boolean isbIsFree() {
		return bIsFree;
	}
	public void setbIsFree(boolean bIsFree) {
		this.bIsFree = bIsFree;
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
	
	/**
	 * Returns null for a null argument; otherwise builds a Company from the reply. Every key is
	 * fetched with an org.json get call, which throws JSONException when the key is absent or
	 * cannot be converted, so one missing field aborts the whole parse and no partial Company is
	 * returned. As in org.json, getInt and getBoolean also accept numeric or "true"/"false"
	 * strings.
	 */
	public static Company parse(JSONObject jsonObject) throws JSONException,
			IOException, AppException {
		Company ret = null;
		// With a null argument the try block is skipped and ret stays null, so callers must check
		// the result.
		if (jsonObject != null) {
			try {
				ret = new Company();
				// Status and ErrorMsg are read first, but if CompanyInfo or any of its keys is
				// missing afterwards, the exception discards this object and the caller never sees
				// these two values.
				ret.status = jsonObject.getString("Status");
				ret.errorMsg = jsonObject.getString("ErrorMsg");
				// Every field after this comes from the nested CompanyInfo object; a reply without
				// it fails here.
				JSONObject o = jsonObject.getJSONObject("CompanyInfo");
				ret.iRecordID = o.getInt("iRecordID");
				ret.iAreaId = o.getInt("iAreaId");
				ret.sAreaName = o.getString("sAreaName");
				ret.iIndustyrId = o.getInt("iIndustyrId");
				ret.iParentIndustyrId = o.getInt("iParentIndustyrId");
				ret.sName = o.getString("sName");
				ret.sTitleImage = o.getString("sTitleImage");
				ret.tImageList = o.getString("tImageList");
				ret.sAddres = o.getString("sAddres");
				ret.sPhone = o.getString("sPhone");
				ret.tContent = o.getString("tContent");
				// Both timestamps go through StringUtils.toDate; getString throws first if the key
				// is absent.
				ret.dCreateTime = StringUtils.toDate(o.getString("dCreateTime"));
				ret.dWriteTime = StringUtils.toDate(o.getString("dWriteTime"));
				ret.iOrder = o.getInt("iOrder");
				ret.iReadCount = o.getInt("iReadCount");
				ret.sBusLine = o.getString("sBusLine");
				ret.iDownCount = o.getInt("iDownCount");
				ret.bIsSale = o.getBoolean("bIsSale");
				ret.iSale = o.getDouble("iSale");
				ret.sSaleRemark = o.getString("sSaleRemark");
				ret.sMapAddres = o.getString("sMapAddres");
				ret.bIsShowMap = o.getBoolean("bIsShowMap");
				ret.sHomePage = o.getString("sHomePage");
				ret.iKouWei = o.getInt("iKouWei");
				ret.iHuanJing = o.getInt("iHuanJing");
				ret.iFuWu = o.getInt("iFuWu");
				ret.iRenJun = o.getInt("iRenJun");
				ret.iRemarkCount = o.getInt("iRemarkCount");
				ret.iTotalRemrk = o.getInt("iTotalRemrk");
				ret.sShiHe = o.getString("sShiHe");
				ret.sTeSe = o.getString("sTeSe");
				ret.sKeys = o.getString("sKeys");
				// sContactPhone is filled here, but sContact is not, because no key for it is
				// read.
				ret.sContactPhone = o.getString("sContactPhone");
				ret.sDistance = o.getString("sDistance");
				ret.jingdu=o.getString("jingdu");
				ret.weidu=o.getString("weidu");
				ret.yhq_msg = o.getString("yhq_msg");
                // bIsFree is the last key read; iIsGood and bIsRelativeRecommen have no matching
                // read.
                ret.bIsFree = o.getBoolean("bIsFree");
			} catch (JSONException e) {
				// Converts the JSONException through AppException.json and throws the result in
				// its place.
				throw AppException.json(e);
			}

		}

		return ret;
	}

}
