/*
 * Holds one page of comments on a company, with the paging numbers and reply status, built from a
 * server JSON reply by the static parse method. parse reads Status and ErrorMsg, then the four
 * paging integers with a fallback to fixed defaults, then walks the CommentsList array and appends
 * one Comment per element to commentList.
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
 * 公司点评列表实体类
 * */
public class CompanyCommentList extends Entity {

	private String status;
	private String errorMsg;
	private int pageNo;
	private int pageSize;
	private int recPage;
	private int recCount;

	/**
	 * Starts as an empty ArrayList, so a reply with an empty CommentsList yields an empty list
	 * rather than null; setCommentList can replace it, including with null.
	 */
	private List<Comment> commentList = new ArrayList<Comment>();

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

	public List<Comment> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<Comment> commentList) {
		this.commentList = commentList;
	}

	/**
	 * Returns null for a null argument. Any JSONException outside the paging block, such as a
	 * missing CommentsList or a missing key in any comment, is rethrown through AppException.json,
	 * so one bad comment discards the whole page.
	 */
	public static CompanyCommentList parse(JSONObject jsonObject)
			throws JSONException, IOException, AppException {
		CompanyCommentList ret = null;
		if (jsonObject != null) {
			try {
				ret = new CompanyCommentList();
				ret.status = jsonObject.getString("Status");
				ret.errorMsg = jsonObject.getString("ErrorMsg");
				// The paging keys are optional: this inner block catches any Exception, so a
				// paging failure never reaches the outer JSONException handler.
				try {
					ret.pageNo = jsonObject.getInt("PageNo");
					ret.pageSize = jsonObject.getInt("PageSize");
					ret.recPage = jsonObject.getInt("RecPage");
					ret.recCount = jsonObject.getInt("RecCount");
				} catch (Exception e) {
					// All four values are reset together, even ones already read: with PageNo 3
					// and a missing PageSize, the result is pageNo 1, pageSize 10, recPage 1 and
					// recCount 0.
					ret.pageNo = 1;
					ret.pageSize = 10;
					ret.recPage = 1;
					ret.recCount = 0;
				}
				// Unlike the paging keys, CommentsList is required; getJSONArray throws when it is
				// absent.
				JSONArray arr = jsonObject.getJSONArray("CommentsList");
				if (arr != null && arr.length() > 0) {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject o = arr.getJSONObject(i);
						Comment item = new Comment();
						item.iRecordID = o.getInt("iRecordID");
						item.iCompanyId = o.getInt("iCompanyId");
						item.tContent = o.getString("tContent");
						item.bIsRead = o.getBoolean("bIsRead");
						item.dReadTime = StringUtils.toDate(o
								.getString("dReadTime"));
						item.iScore = o.getInt("iScore");
						item.sIPAddred = o.getString("sIPAddred");
						item.sUserName = o.getString("sUserName");
						item.sNiName = o.getString("sNiName");
						item.iKouWei = o.getInt("iKouWei");
						item.iHuanJing = o.getInt("iHuanJing");
						item.iFuWu = o.getInt("iFuWu");
						item.iRenJun = o.getInt("iRenJun");
						item.iTotalRemrk = o.getInt("iTotalRemrk");
						item.sShiHe = o.getString("sShiHe");
						item.sTeSe = o.getString("sTeSe");
						item.sXiHuanDeCai = o.getString("sXiHuanDeCai");
						item.sJiaoTongTingChe = o.getString("sJiaoTongTingChe");
						item.bTiYanDianPing = o.getBoolean("bTiYanDianPing");
						item.bIsActivity = o.getBoolean("bIsActivity");
						item.iNewId = o.getInt("iNewId");
						item.dCreateTime = StringUtils.toDate(o
								.getString("dCreateTime"));
						// Items are appended in array order, and only after every key of the
						// element has been read.
						ret.commentList.add(item);
					}
				}
			} catch (JSONException e) {
				throw AppException.json(e);
			}
		}
		return ret;
	}

	/**
	 * Fields are public and written directly by parse; Serializable lets a Comment be passed in
	 * serialized form.
	 */
	public static class Comment implements Serializable{

		public int iRecordID;
		public int iCompanyId;
		public String tContent;
		public boolean bIsRead;
		public Date dReadTime;
		public int iScore;
		public String sIPAddred;
		public String sUserName;
		public String sNiName;
		public int iKouWei;
		public int iHuanJing;
		public int iFuWu;
		public int iRenJun;
		public int iTotalRemrk;
		public String sShiHe;
		public String sTeSe;
		public String sXiHuanDeCai;
		public String sJiaoTongTingChe;
		public boolean bTiYanDianPing;
		public boolean bIsActivity;
		public int iNewId;
		public Date dCreateTime;

	}
}
