/*
 * Supplies the distance filter choices: parse builds its list from a JSON literal embedded in the
 * method. Each entry becomes a nested Distance carrying only the display name, a zero count and no
 * children; the richer fields in the literal, such as iRecordID, are not copied. The literal holds
 * status SUCCESS and five entries: the whole-city option followed by the 300, 500, 1000 and 3000
 * metre options.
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
 * 距离实体类
 */
public class DistanceList extends Entity {

	private String status;
	private String errorMsg;
	
	/**
	 * Within this file, Distance names the nested class below rather than
	 * net.misara.app.bean.Distance, so the list holds records with name, count, haschild and imgIco.
	 */
	private List<Distance> distanceList = new ArrayList<Distance>();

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

	public List<Distance> getDistanceList() {
		return distanceList;
	}

	public void setDistanceList(List<Distance> distanceList) {
		this.distanceList = distanceList;
	}

	public static DistanceList parse(JSONObject jsonObject) throws JSONException, IOException, AppException {
		DistanceList ret = null;
		
		 // Fixed set of distance filters; the passed-in object is not used
		 String jsonStr = "{\"Status\":\"SUCCESS\",\"ErrorMsg\":null,\"DistanceList\":"+
                 "[{\"iRecordID\":0, \"sName\":\"全城\", \"iParentId\":0, \"sParentPath\":\"\", \"sTitleImage\":\"\", \"iOrder\":0, \"bIsShow\":true, \"sRemark\":\"\", \"bIsSeach\":true, \"iSeachCount\":0}, " + 
                 "{\"iRecordID\":1, \"sName\":\"300米\", \"iParentId\":0, \"sParentPath\":\",0,\", \"sTitleImage\":\"\", \"iOrder\":0, \"bIsShow\":true, \"sRemark\":\"\", \"bIsSeach\":true, \"iSeachCount\":0}, " + 
                 "{\"iRecordID\":2, \"sName\":\"500米\", \"iParentId\":0, \"sParentPath\":\",0,\", \"sTitleImage\":\"\", \"iOrder\":0, \"bIsShow\":true, \"sRemark\":\"\", \"bIsSeach\":true, \"iSeachCount\":0}, " + 
                 "{\"iRecordID\":3, \"sName\":\"1000米\", \"iParentId\":0, \"sParentPath\":\",0,\", \"sTitleImage\":\"\", \"iOrder\":0, \"bIsShow\":true, \"sRemark\":\"\", \"bIsSeach\":true, \"iSeachCount\":0}, " + 
                 "{\"iRecordID\":4, \"sName\":\"3000米\", \"iParentId\":0, \"sParentPath\":\",0,\", \"sTitleImage\":\"\", \"iOrder\":0, \"bIsShow\":true, \"sRemark\":\"\", \"bIsSeach\":true, \"iSeachCount\":0}]}";
         
		 try{
			 // Parsing the literal reuses the jsonObject parameter; the constructor either returns
			 // an object or throws, so the block below runs whenever the literal parses.
			 jsonObject = new JSONObject(jsonStr);
			 if (jsonObject != null){
					ret = new DistanceList();
					ret.status = jsonObject.getString("Status");
					ret.errorMsg = jsonObject.getString("ErrorMsg");

					JSONArray arr =jsonObject.getJSONArray("DistanceList");
					if(arr != null && arr.length() > 0 ){
						for (int i = 0; i < arr.length(); i++)
						{
							JSONObject o = arr.getJSONObject(i);
							Distance item = new Distance();
							// Only sName is copied, while count and haschild are fixed, so entries
							// differ only by name and by the icon assignment below.
							item.name = o.getString("sName");
							item.count = 0;
							item.haschild = false;
							// Position 0, the whole-city entry, matches no case and keeps imgIco
							// null; positions 1 to 4 each take an assignment.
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
							ret.distanceList.add(item);
						}
					}
			 }
		 }catch(JSONException e){
			 throw AppException.json(e);
		 }
	
		return ret;
	}
	
	public static  class Distance implements Serializable{

		public String name;
		
		public int count;
		
        public boolean haschild;
        
        public String imgIco;
	}
	
}
