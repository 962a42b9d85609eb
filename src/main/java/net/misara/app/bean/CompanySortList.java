/*
 * Builds the list of merchant sort options from the JSON literal embedded in parse, not from the
 * argument's content, and keeps only each entry's name. The getters and setters expose the status,
 * the error message and the resulting list.
 */
package net.misara.app.bean;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.misara.app.AppException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家分类列表实体类
 * 
 * 
 */
public class CompanySortList extends Entity {

	/**
	 * Set from Status and ErrorMsg of the embedded JSON; both keys must exist.
	 */
	private String status;
	private String errorMsg;

	/**
	 * Initialised empty so parse can append; it holds one CompanySort per array element, in array
	 * order.
	 */
	private List<CompanySort> companySortList = new ArrayList<CompanySort>();

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<CompanySort> getCompanySortList() {
		return companySortList;
	}

	public void setCompanySortList(List<CompanySort> companySortList) {
		this.companySortList = companySortList;
	}
	

	/**
	 * The argument is reassigned from the embedded string before any read, so any JSONObject, even
	 * null, yields the same four-entry result; a JSONException here is wrapped by
	 * AppException.json and thrown.
	 */
	public static CompanySortList parse(JSONObject jsonObjectSrc)
			throws JSONException, IOException, AppException {
		CompanySortList ret = null;	
		
		try {
			//模拟测试数据
			String jsonStr = "{\"Status\":\"SUCCESS\",\"ErrorMsg\":null,\"CompanySortList\":[{\"iRecordID\":0, \"sName\":\"离我最近\", \"iParentId\":0, \"sParentPath\":\"\", \"sTitleImage\":\"\", \"iOrder\":0, \"bIsShow\":true, \"sRemark\":\"\", \"bIsSeach\":true, \"iSeachCount\":0}, {\"iRecordID\":1, \"sName\":\"人气排名\", \"iParentId\":0, \"sParentPath\":\",0,\", \"sTitleImage\":\"\", \"iOrder\":0, \"bIsShow\":true, \"sRemark\":\"\", \"bIsSeach\":true, \"iSeachCount\":0}, {\"iRecordID\":2, \"sName\":\"下载排名\", \"iParentId\":0, \"sParentPath\":\",0,\", \"sTitleImage\":\"\", \"iOrder\":0, \"bIsShow\":true, \"sRemark\":\"\", \"bIsSeach\":true, \"iSeachCount\":0}, {\"iRecordID\":3, \"sName\":\"最新加入\", \"iParentId\":0, \"sParentPath\":\",0,\", \"sTitleImage\":\"\", \"iOrder\":0, \"bIsShow\":true, \"sRemark\":\"\", \"bIsSeach\":true, \"iSeachCount\":0}]}";
			jsonObjectSrc = new JSONObject(jsonStr);

			if (jsonObjectSrc != null) {
				ret = new CompanySortList();

				ret.status = jsonObjectSrc.getString("Status");
				ret.errorMsg = jsonObjectSrc.getString("ErrorMsg");

				JSONArray companySortList = jsonObjectSrc
						.getJSONArray("CompanySortList");
				if (companySortList != null && companySortList.length() > 0) {
					for (int i = 0; i < companySortList.length(); i++) {
						JSONObject item = companySortList.getJSONObject(i);
						CompanySort entity = new CompanySort();
						// Only sName is copied; the other keys in each entry are ignored.
						entity.name = item.getString("sName");
						// The first entry (index 0) matches no case, so its imgIco stays null; the
						// following entries take the case values.
						switch(i){
						case 1:
							entity.imgIco = "";
							break;
						case 2:
							entity.imgIco = "";
							break;
						case 3:
							entity.imgIco = "";
							break;
						case 4:
							entity.imgIco = "";
							break;
						case 5:
							entity.imgIco = "";
							break;
						}
					
						ret.companySortList.add(entity);
					}
				}
			}
		} catch (JSONException e) {
			throw AppException.json(e);
		}
		return ret;
	}

	/**
	 * Holds one sort option's display name and icon reference.
	 */
	public static class CompanySort implements Serializable {
		public String name;
		public String imgIco;
	}
}
