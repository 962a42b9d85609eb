/*
 * Holds the logged-in user's phone, member flag, registration time and status text. It is built
 * either from the login reply by parse or from the saved preferences through the constructor.
 */
package net.misara.app.bean;

import java.util.Date;

import net.misara.app.AppException;
import net.misara.app.common.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录用户实体类
 */
public class AppUser extends Entity {

	private String status;
	private String phone;
	private boolean is12580User; // 是否会员
	private Date regTime;

	public AppUser(String phone, boolean is12580User, Date regTime) {
		this.phone = phone;
		this.is12580User = is12580User;
		this.regTime = regTime;
	}

	public String getStatus() {
		return status;
	}

	public String getPhone() {
		return phone;
	}

	public boolean Is12580User() {
		return is12580User;
	}

	public Date getRegTime() {
		return regTime;
	}

	public static AppUser parse(JSONObject jsonObject) throws AppException {
		try {
			// Any missing key or wrong type throws JSONException, which is reported as a json
			// error.
			AppUser ret = new AppUser(jsonObject.getString("Phone"),
					jsonObject.getBoolean("Is12580User"),
					StringUtils.toDate(jsonObject.getString("RegTime")));
			// Status is not a constructor argument, so it is set afterwards and stays null for
			// users rebuilt from preferences.
			ret.status = jsonObject.getString("Status");
			return ret;
		} catch (JSONException e) {
			throw AppException.json(e);
		}
	}
}
