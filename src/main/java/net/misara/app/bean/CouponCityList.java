/*
 * Parses a city list response into Area records carrying each city's Id and CityName, along with
 * the response Status and ErrorMsg. parse fills the list in array order and marks every city as
 * having no children.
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
 * 消费券城市列表
 */
public class CouponCityList extends Entity
{
	private String errorMsg;
	private String status;
	private List<Area> areaList = new ArrayList<Area>();
	
	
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
	public List<Area> getAreaList() {
		return areaList;
	}
	/**
	 * setAreaList replaces areaList, the same list that getAreaList returns.
	 */
	public void setAreaList(List<Area> areaList) {
		this.areaList = areaList;
	}
	public static CouponCityList parse(JSONObject jsonObject) throws JSONException, IOException, AppException {
		CouponCityList ret = null;
		if (jsonObject != null){
			try{
				ret = new CouponCityList();
				ret.status = jsonObject.getString("Status");
				ret.errorMsg = jsonObject.getString("ErrorMsg");
				
				// A missing CityList key throws and is rethrown as an AppException, while an empty
				// array leaves areaList empty.
				JSONArray arr =jsonObject.getJSONArray("CityList");
				if(arr != null && arr.length() > 0 ){
					for (int i = 0; i < arr.length(); i++)
					{
						JSONObject o = arr.getJSONObject(i);
						Area item = new Area();
						item.areaId = o.getInt("Id");
						item.areaName = o.getString("CityName");
						item.haschild = false;
						
						// Only positions 1 to 5 receive an imgIco assignment; the first city and
						// any city beyond the sixth keep the default null.
						switch(i)
						{
						case 1:
							item.imgIco = "";
							break;
						case 2:
							item.imgIco = "";
							break;
						case 3:
							item.imgIco = "";
							break;
						case 4:
							item.imgIco = "";
							break;
						case 5:
							item.imgIco = "";
							break;
						}
						ret.areaList.add(item);
					}
				}
			}catch(JSONException e){
				throw AppException.json(e);
			}
		}
		return ret;
	}
	
	public static  class Area implements Serializable{ 
		public int areaId;
		
		public String areaName;
		/**
		 * parse never assigns flag, so parsed areas hold null here.
		 */
		public String flag;
        public boolean haschild;
        public String imgIco;
	}
	
}
