/*
 * Builds the industry list from a JSON string fixed in code instead of from any response. parse
 * reads that string with org.json, copies Status and ErrorMsg onto a new IndustryList, and turns
 * each array entry into the nested IndustryList.Industry, which is not the top-level Industry bean
 * of the same package. Only sName is carried over, and nothing here reads the other keys in each
 * entry. JSON errors leave parse as AppException.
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

public class IndustryList extends Entity {


    private String errorMsg;
    private String status;
    /**
     * Starts as an empty ArrayList so parse can add to it directly; setIndustryList can replace
     * it, including with null.
     */
    private List<Industry> industryList = new ArrayList<Industry>();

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

    public List<Industry> getIndustryList() {
        return industryList;
    }

    public void setIndustryList(List<Industry> industryList) {
        this.industryList = industryList;
    }

    // 行业列表使用内置数据，传入的 jsonObject 不参与解析
    public static IndustryList parse(JSONObject jsonObject) throws JSONException, IOException, AppException {
        IndustryList ret = null;
        try {
            // The array holds six entries in order, so the loop index i runs from 0 to 5 and
            // matches each entry's iRecordID.
            String jsonStr = "{\"Status\":\"SUCCESS\",\"ErrorMsg\":null,\"IndustryList\":[" +
                    "{\"iRecordID\":0, \"sName\":\"全部\", \"iParentId\":0, \"sParentPath\":\"\", \"sTitleImage\":\"\", \"iOrder\":0, \"bIsShow\":true, \"sRemark\":\"\", \"bIsSeach\":true, \"iSeachCount\":0}, " +
                    "{\"iRecordID\":1, \"sName\":\"餐饮美食\", \"iParentId\":0, \"sParentPath\":\",0,\", \"sTitleImage\":\"\", \"iOrder\":0, \"bIsShow\":true, \"sRemark\":\"\", \"bIsSeach\":true, \"iSeachCount\":0}, " +
                    "{\"iRecordID\":2, \"sName\":\"酒店宾馆\", \"iParentId\":0, \"sParentPath\":\",0,\", \"sTitleImage\":\"\", \"iOrder\":0, \"bIsShow\":true, \"sRemark\":\"\", \"bIsSeach\":true, \"iSeachCount\":0}, " +
                    "{\"iRecordID\":3, \"sName\":\"休闲娱乐\", \"iParentId\":0, \"sParentPath\":\",0,\", \"sTitleImage\":\"\", \"iOrder\":0, \"bIsShow\":true, \"sRemark\":\"\", \"bIsSeach\":true, \"iSeachCount\":0}, " +
                    "{\"iRecordID\":4, \"sName\":\"生活服务\", \"iParentId\":0, \"sParentPath\":\",0,\", \"sTitleImage\":\"\", \"iOrder\":0, \"bIsShow\":true, \"sRemark\":\"\", \"bIsSeach\":true, \"iSeachCount\":0}, " +
                    "{\"iRecordID\":5, \"sName\":\"消费商品\", \"iParentId\":0, \"sParentPath\":\",0,\", \"sTitleImage\":\"\", \"iOrder\":0, \"bIsShow\":true, \"sRemark\":\"\", \"bIsSeach\":true, \"iSeachCount\":0}]}";
            JSONObject json = new JSONObject(jsonStr);
            if (json != null) {
                ret = new IndustryList();
                ret.status = json.getString("Status");
                ret.errorMsg = json.getString("ErrorMsg");

                JSONArray arr = json.getJSONArray("IndustryList");
                // An empty array would yield a list with status set and no items, not null.
                if (arr != null && arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject o = arr.getJSONObject(i);
                        Industry item = new Industry();
                        // Only the display name is copied from the entry; count and haschild are
                        // fixed below instead of being taken from iSeachCount or the parent
                        // fields.
                        item.name = o.getString("sName");

                        item.count = 0;
                        item.haschild = false;
                        // Indices 1 to 5 set imgIco, but index 0 has no case, so the first entry's
                        // imgIco stays null.
                        switch (i) {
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
                        ret.industryList.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            // Wraps the parse error so callers see AppException, and ret is then never returned.
            throw AppException.json(e);
        }
        return ret;
    }

    /**
     * parse writes these public fields directly, and implementing Serializable lets instances be
     * serialized on their own, apart from the enclosing IndustryList.
     */
    public static class Industry implements Serializable {
        public String imgIco;
        public String name;
        public int count;
        public boolean haschild;
    }

}
