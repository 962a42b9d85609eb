/*
 * Holds the latest version published on the server: version code and name, download address and
 * change log.
 */
package net.misara.app.bean;

import net.misara.app.AppException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件版本更新实体类
 */
public class Update extends Entity {

	private int versionCode;
	private String versionName;
	private String downloadUrl;
	private String updateLog;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	/**
	 * Reads each of the four keys strictly: a missing key, or a VersionCode that is not a number,
	 * throws JSONException and becomes a json error.
	 */
	public static Update parse(JSONObject jsonObject) throws AppException {
		try {
			Update ret = new Update();
			ret.versionCode = jsonObject.getInt("VersionCode");
			ret.versionName = jsonObject.getString("VersionName");
			ret.downloadUrl = jsonObject.getString("DownloadUrl");
			ret.updateLog = jsonObject.getString("UpdateLog");
			return ret;
		} catch (JSONException e) {
			throw AppException.json(e);
		}
	}
}
