/*
 * Turns one paged merchant-list JSON response into a CompanyList holding the response status, the
 * paging counters and one Company per array element. parse is the only shown code that fills these
 * objects; the getters and setters just expose the results. Missing paging keys and missing flag
 * keys fall back to fixed defaults, while any other missing or mistyped key aborts the whole parse
 * with an AppException.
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
 * 商家列表实体类
 *
 */
public class CompanyList extends Entity {

	/**
	 * Copied from the response's Status and ErrorMsg keys; both keys must be present or parse
	 * fails.
	 */
	private String status;
	private String errorMsg;
	
	/**
	 * Paging values read from the response; parse replaces all four together with defaults if any
	 * one of them cannot be read.
	 */
	private int pageNo;
	private int pageSize;
	private int recPage;
	private int recCount;

	/**
	 * Starts as an empty list so parse can append directly; setCompanyList can swap it for another
	 * list, including null.
	 */
	private List<Company> companyList = new ArrayList<Company>();

	public List<Company> getCompanyList() {
		return companyList;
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



	public void setCompanyList(List<Company> companyList) {
		this.companyList = companyList;
	}

	/**
	 * Returns null when given null; otherwise returns a new instance, and JSONException failures
	 * inside are wrapped by AppException.json and thrown.
	 */
	public static CompanyList parse(JSONObject jsonObject) throws JSONException,
			IOException, AppException {
		CompanyList ret = null;
		if (jsonObject != null) {
			try {
				ret = new CompanyList();

				ret.status = jsonObject.getString("Status");
				ret.errorMsg = jsonObject.getString("ErrorMsg");
				// The four paging reads share one catch, so a single bad key resets every paging
				// field: e.g. PageNo 3 is read, PageSize is absent, and the result is pageNo 1,
				// pageSize 10, recPage 1, recCount 0.
				try {
					ret.pageNo = jsonObject.getInt("PageNo");
					ret.pageSize = jsonObject.getInt("PageSize");
					ret.recPage = jsonObject.getInt("RecPage");
					ret.recCount = jsonObject.getInt("RecCount");

				} catch (Exception e) {
					ret.pageNo = 1;
					ret.pageSize = 10;

					ret.recPage =1;
					ret.recCount = 0;

				}

				// getJSONArray throws if the key is missing, so the list key is required; an empty
				// array leaves companyList empty.
				JSONArray companyList = jsonObject.getJSONArray("CompanyList");

				if (companyList != null && companyList.length() > 0) {
					for (int i = 0; i < companyList.length(); i++) {
						// Every key read below is required; one missing or mistyped key in any
						// element discards the whole result, not just that merchant.
						JSONObject item = companyList.getJSONObject(i);
						Company entity = new Company();
						entity.iRecordID = item.getInt("iRecordID");
						entity.iAreaId = item.getInt("iAreaId");
						entity.sAreaName = item.getString("sAreaName");
						entity.iIndustyrId = item.getInt("iIndustyrId");
						entity.iParentIndustyrId = item.getInt("iParentIndustyrId");
						entity.sName = item.getString("sName");		
						entity.sTitleImage = item.getString("sTitleImage");
						entity.tImageList = item.getString("tImageList");
						entity.sAddres = item.getString("sAddres");
						entity.sPhone = item.getString("sPhone");					
						// Timestamps arrive as strings and go through StringUtils.toDate.
						entity.dCreateTime = StringUtils.toDate(item.getString("dCreateTime"));
						entity.dWriteTime = StringUtils.toDate(item.getString("dWriteTime"));
						entity.iOrder = item.getInt("iOrder");						
						entity.iReadCount =item.getInt("iReadCount");
						entity.sBusLine = item.getString("sBusLine");
						entity.iDownCount = item.getInt("iDownCount");	
						entity.bIsSale = item.getBoolean("bIsSale");
						entity.iSale = item.getDouble("iSale");
						entity.sSaleRemark = item.getString("sSaleRemark");			
						entity.sMapAddres = item.getString("sMapAddres");	
						entity.bIsShowMap = item.getBoolean("bIsShowMap");
						entity.sHomePage = item.getString("sHomePage");
						entity.iKouWei = item.getInt("iKouWei");
						entity.iHuanJing = item.getInt("iHuanJing");
						entity.iFuWu = item.getInt("iFuWu");
						entity.iRenJun = item.getInt("iRenJun");
						entity.iRemarkCount = item.getInt("iRemarkCount");
						entity.iTotalRemrk = item.getInt("iTotalRemrk");
						
						entity.sShiHe = item.getString("sShiHe");						
						entity.sTeSe = item.getString("sTeSe");
						entity.sKeys = item.getString("sKeys");
						entity.sContactPhone = item.getString("sContactPhone");
						entity.sDistance = item.getString("sDistance");
						entity.jingdu = item.getString("jingdu");
						entity.weidu = item.getString("weidu");
						entity.yhq_msg = item.getString("yhq_msg");
		
						// These three flags are optional: if any one is missing, each flag is read
						// again on its own, and only a missing one takes its default below.
						try{
							entity.iIsGood = item.getBoolean("iIsGood");
							entity.bIsFree = item.getBoolean("bIsFree");
							entity.bIsRelativeRecommen = item.getBoolean("bIsRelativeRecommen");
						}catch(Exception ex)
						{
							entity.iIsGood = item.optBoolean("iIsGood", true);
							entity.bIsFree = item.optBoolean("bIsFree", false);
							entity.bIsRelativeRecommen = item.optBoolean("bIsRelativeRecommen", true);
						}
							
						ret.companyList.add(entity);
					}
				}
			} catch (JSONException e) {
				throw AppException.json(e);
			}
		}
		return ret;
	}

	/**
	 * Plain public-field record for one merchant; fields that parse never assigns, such as iType,
	 * sCreateUser or sSEOTitle, keep Java defaults (0, false, null) when built by parse.
	 */
	public static class Company implements Serializable {
		public int iRecordID;
		public int iParentIndustyrId;
		public int iIndustyrId;
		public String sName;
		public String sTitleImage;
		public int iReadCount;
		public int iDownCount;
		public int iOrder;
		public int iType;
		public Date dCreateTime;
		public Date dWriteTime;
		public String sCreateUser;
		public String sUpdateUser;
		public int iAreaId;
		public String sAreaName;
		public String sNumber;
		public String sAddres;
		public String sMapAddres;
		public boolean bIsShowMap;
		public String sHomePage;
		public String sPinying;
		public String sContact;
		public String sPhone;
		public String sBusLine;
		public String tImageList;
		public boolean bIsParking;
		public boolean bIsTiyan;
		public boolean bIsPinPai;
		public String sShiHe;
		public String sTeSe;
		public boolean bIsSale;
		public double iSale;
		public String sSaleRemark;
		public String tFullPinying;
		public int iKouWei;
		public int iHuanJing;
		public int iFuWu;
		public int iRenJun;
		public int iRemarkCount;
		public int iTotalRemrk;
		
		public String sContactPhone;
		public String sKeys;
		public String sDistance;
		public String jingdu;
		public String weidu;
		public String yhq_msg;

		
		public String sSEOTitle;
		public String sSEODescription;
		public String sSMSContent;
		public String tFeatures;
		public String sRebateMSG;
		public String sSendSMSContent;
		
		public boolean iIsGood; //是否精品商家
		public boolean bIsFree;//是否免费
		public boolean bIsRelativeRecommen;//是否推荐
	}
}
