/*
 * Result of a request for an SMS password: the reply's status, password and whether the SMS was
 * sent.
 */
package net.misara.app.bean;

import net.misara.app.AppException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信密码实体类
 */
public class SmsPassword extends Entity {

	private String status;
	private String password;
	private boolean sendOk;

	public String getStatus() {
		return status;
	}

	public boolean isSendOk() {
		return sendOk;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * All three keys must be present with the right types, or the reply is reported as a json
	 * error.
	 */
	public static SmsPassword parse(JSONObject jsonObject) throws AppException {
		try {
			SmsPassword ret = new SmsPassword();
			ret.status = jsonObject.getString("Status");
			ret.password = jsonObject.getString("Password");
			ret.sendOk = jsonObject.getBoolean("IsSendOk");
			return ret;
		} catch (JSONException e) {
			throw AppException.json(e);
		}
	}
}
