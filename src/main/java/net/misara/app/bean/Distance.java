/*
 * Holds one distance or region filter record as plain getters and setters, with no parsing of its
 * own. Its field names match the keys of the built-in JSON in DistanceList, but DistanceList.parse
 * fills its own nested Distance class, which shadows this one inside that file.
 */
package net.misara.app.bean;

/**
 * 区域类别实体
 */
public class Distance extends Entity{

	private int iRecordID;
	private String sName;
	private int iParentId;
	private String sParentPath;
	
	private String sTitleImage;
	private int iOrder;
	/**
	 * bIsShow and bIsSeach are boxed Booleans, so they start as null, and unboxing one before its
	 * setter is called throws NullPointerException.
	 */
	private Boolean bIsShow;
	private String sRemark;
	private Boolean bIsSeach;
    /**
     * The int fields default to 0 when never set.
     */
    private int iSeachCount;
	
	
	public int getiRecordID() {
		return iRecordID;
	}
	public void setiRecordID(int iRecordID) {
		this.iRecordID = iRecordID;
	}
	public String getsName() {
		return sName;
	}
	public void setsName(String sName) {
		this.sName = sName;
	}
	public int getiParentId() {
		return iParentId;
	}
	public void setiParentId(int iParentId) {
		this.iParentId = iParentId;
	}
	public String getsParentPath() {
		return sParentPath;
	}
	public void setsParentPath(String sParentPath) {
		this.sParentPath = sParentPath;
	}
	public String getsTitleImage() {
		return sTitleImage;
	}
	public void setsTitleImage(String sTitleImage) {
		this.sTitleImage = sTitleImage;
	}
	public int getiOrder() {
		return iOrder;
	}
	public void setiOrder(int iOrder) {
		this.iOrder = iOrder;
	}
	public Boolean getbIsShow() {
		return bIsShow;
	}
	public void setbIsShow(Boolean bIsShow) {
		this.bIsShow = bIsShow;
	}
	public String getsRemark() {
		return sRemark;
	}
	public void setsRemark(String sRemark) {
		this.sRemark = sRemark;
	}
	public Boolean getbIsSeach() {
		return bIsSeach;
	}
	public void setbIsSeach(Boolean bIsSeach) {
		this.bIsSeach = bIsSeach;
	}
	public int getiSeachCount() {
		return iSeachCount;
	}
	public void setiSeachCount(int iSeachCount) {
		this.iSeachCount = iSeachCount;
	}

}
