/*
 * Holds app-wide state and is the single way screens talk to the server, store settings and check
 * device status. Each server call passes an endpoint path and alternating name/value parameters to
 * http, which returns the response body as text. That text goes to a bean's static parse method
 * through the Parser callback, and any failure comes back as an AppException. The login user and
 * chosen city are kept in the "app_config" preferences, and isRegUser mirrors the stored member
 * flag. The public lat and lon fields are sent as they stand with many requests and stay 0 until
 * some caller assigns them.
 */
package net.misara.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

import net.misara.app.bean.AppUser;
import net.misara.app.bean.Company;
import net.misara.app.bean.CompanyCommentList;
import net.misara.app.bean.CompanyList;
import net.misara.app.bean.CompanySortList;
import net.misara.app.bean.Coupon;
import net.misara.app.bean.CouponActivity;
import net.misara.app.bean.CouponActivityList;
import net.misara.app.bean.CouponCityList;
import net.misara.app.bean.CouponList;
import net.misara.app.bean.DistanceList;
import net.misara.app.bean.IndustryList;
import net.misara.app.bean.SmsPassword;
import net.misara.app.bean.Update;
import net.misara.app.common.StringUtils;

import org.json.JSONObject;

/**
 * 全局应用程序：取服务器数据，保存登录用户和城市，记录设备状态
 */
public class AppContext extends Application {

	/**
	 * True unless the "firstRun" preference holds exactly "1", so saveFirstRunLog("1") clears it
	 * from the next start on.
	 */
	public boolean isFirstRun; // 还没有选过城市
	/**
	 * Kept in step with the stored member flag by saveLoginUserInfo, initLoginUserInfo and
	 * cleanLoginUserInfo.
	 */
	public boolean isRegUser; // 登录用户是会员
	/**
	 * Sent as the caller's position by most coupon and company requests; 0 until assigned.
	 */
	public double lat; // 最近一次定位
	public double lon;
	public BMapManager mBMapMan = null;
	public String baiduKey;

	@Override
	public void onCreate() {
		super.onCreate();
		// Read once here so later code can use the field without a Context.
		baiduKey = getString(R.string.baidu_map_key);
		// A missing key reads as null, which is not "1", so a fresh install starts with isFirstRun
		// true.
		isFirstRun = !"1".equals(getPrefs().getString("firstRun", null));
	}

	/** 地图引擎的事件监听 */
	public static class MyGeneralListener implements MKGeneralListener {
	}

	/* ========== 服务器数据 ========== */

	public CouponCityList getCouponCityList() throws AppException {
		// With no parameters the query is empty, so http requests the bare endpoint URL without a
		// "?".
		return get(CouponCityList::parse, "CityList");
	}

	public CouponList getHotCouponList(int areaId, int count) throws AppException {
		return get(CouponList::parse, "HotCouponList", "areaId", areaId, "count", count, "lat", lat, "lon", lon);
	}

	public CouponList getCouponList(int areaId, String searchKey, int sequence, int pageNo, int pageSize) throws AppException {
		return get(CouponList::parse, "CouponList", "areaId", areaId, "searchKey", searchKey, "sequence", sequence,
				"pageNo", pageNo, "pageSize", pageSize, "lat", lat, "lon", lon);
	}

	public Coupon getCouponInfo(int id) throws AppException {
		return get(Coupon::parse, "CouponInfo", "id", id, "lat", lat, "lon", lon);
	}

	public CouponList getRelativeRecmmonCoupon(int areaId, int count) throws AppException {
		return get(CouponList::parse, "RecommendCouponList", "areaId", areaId, "count", count, "lat", lat, "lon", lon);
	}

	public CompanyCommentList getTopComments(int companyId, int count) throws AppException {
		return get(CompanyCommentList::parse, "CommentList", "companyId", companyId, "count", count);
	}

	/** ids 为逗号分隔的优惠券编号，all 为所有有位置的优惠券 */
	public CouponList getCouponListByCouponIds(String ids) throws AppException {
		return get(CouponList::parse, "CouponListByIds", "ids", ids, "lat", lat, "lon", lon);
	}

	public CouponList getCouponInBounds(int areaId, String searchKey, int lat1, int lon1, int lat2, int lon2) throws AppException {
		return get(CouponList::parse, "CouponInBounds", "areaId", areaId, "searchKey", searchKey,
				"lat1", lat1, "lon1", lon1, "lat2", lat2, "lon2", lon2, "lat", lat, "lon", lon);
	}

	/** distance 单位为公里，0 为全城；没有给出坐标时用最近一次定位 */
	public CompanyList getCompanyList(int areaId, int industryId, String searchKey, double distance, int sequence,
			double gpsLat, double gpsLon, int pageNo, int pageSize) throws AppException {
		// A coordinate of exactly 0 means "not given". For example, gpsLat 0 with gpsLon 113.2
		// sends the stored lat together with 113.2, because each axis falls back on its own.
		return get(CompanyList::parse, "CompanyList", "areaId", areaId, "industryId", industryId, "searchKey", searchKey,
				"distance", distance, "sequence", sequence, "lat", gpsLat != 0 ? gpsLat : lat,
				"lon", gpsLon != 0 ? gpsLon : lon, "pageNo", pageNo, "pageSize", pageSize);
	}

	public CompanyList getHotCompanyList(int areaId, int count) throws AppException {
		return get(CompanyList::parse, "HotCompanyList", "areaId", areaId, "count", count, "lat", lat, "lon", lon);
	}

	public Company getCompanyInfo(int id) throws AppException {
		return get(Company::parse, "CompanyInfo", "id", id, "lat", lat, "lon", lon);
	}

	public CompanyList getCompanyListByCompanyIds(String ids) throws AppException {
		return get(CompanyList::parse, "CompanyListByIds", "ids", ids, "lat", lat, "lon", lon);
	}

	public CompanyList getCompanyInBounds(int areaId, int industryId, String searchKey, int lat1, int lon1, int lat2,
			int lon2) throws AppException {
		return get(CompanyList::parse, "CompanyInBounds", "areaId", areaId, "industryId", industryId,
				"searchKey", searchKey, "lat1", lat1, "lon1", lon1, "lat2", lat2, "lon2", lon2, "lat", lat, "lon", lon);
	}

	public CouponActivityList getCouponActivityList(int areaId, String searchKey, int pageNo, int pageSize) throws AppException {
		return get(CouponActivityList::parse, "ActivityList", "areaId", areaId, "searchKey", searchKey,
				"pageNo", pageNo, "pageSize", pageSize);
	}

	public CouponActivityList getHotActivityList(int areaId, int count) throws AppException {
		return get(CouponActivityList::parse, "HotActivityList", "areaId", areaId, "count", count);
	}

	public CouponActivity getCouponActivityInfo(int id) throws AppException {
		return get(CouponActivity::parse, "ActivityInfo", "id", id);
	}

	public CouponActivityList getTopicsList(int areaId, String searchKey, int pageNo, int pageSize) throws AppException {
		return get(CouponActivityList::parse, "TopicsList", "areaId", areaId, "searchKey", searchKey,
				"pageNo", pageNo, "pageSize", pageSize);
	}

	public CouponActivity getTopicsInfo(int id) throws AppException {
		return get(CouponActivity::parse, "TopicsInfo", "id", id);
	}

	public SmsPassword getSmsPassword(String phone) throws AppException {
		return get(SmsPassword::parse, "SmsPassword", "phone", phone);
	}

	public AppUser postAppLogin(String phone, String password) throws AppException {
		// Sent as POST, so the phone and password go in the form body rather than the URL, but the
		// reply is parsed the same way as a GET.
		return parse(AppUser::parse, http(true, "AppLogin", "phone", phone, "password", password));
	}

	/** 1 已下发，2 非移动号码，3 已是会员，其他为失败 */
	public String postUserRegSms(String phone) throws AppException {
		// The raw reply is trimmed so that a trailing newline from the server does not stop the
		// caller from matching the status code.
		return http(true, "UserRegSms", "phone", phone).trim();
	}

	/** type 1 商家，2 优惠券；1 为已下发 */
	public String postDownCoupon(String phone, int id, int type) throws AppException {
		return http(true, "DownCoupon", "phone", phone, "id", id, "type", type).trim();
	}

	public String postJoinActivityBaoMing(String phone, int activityId) throws AppException {
		return http(true, "JoinActivity", "phone", phone, "activityId", activityId).trim();
	}

	public Update getUpdateInfo() throws AppException {
		return get(Update::parse, "Version");
	}

	/* ========== 内置列表 ========== */

	public IndustryList getIndustryList(int parentId) throws AppException {
		// Makes no server request: the parser receives null in place of a JSON object and builds
		// the list itself.
		return parse(IndustryList::parse, null);
	}

	public DistanceList getDistanceList(int parentId) throws AppException {
		return parse(DistanceList::parse, null);
	}

	public CompanySortList getCompanySortList() throws AppException {
		return parse(CompanySortList::parse, null);
	}

	/**
	 * Declared to throw Exception so a bean parser can let JSONException or AppException escape,
	 * and parse sorts them out.
	 */
	private interface Parser<T> {
		T parse(JSONObject json) throws Exception;
	}

	/**
	 * Every GET endpoint goes through here, so the request and the parsing of the reply always
	 * happen together.
	 */
	private <T> T get(Parser<T> parser, String path, Object... params) throws AppException {
		return parse(parser, http(false, path, params));
	}

	private static <T> T parse(Parser<T> parser, String json) throws AppException {
		try {
			// A null body becomes a null JSONObject. A body that is not valid JSON makes the
			// JSONObject constructor throw, and that is reported as a json error.
			return parser.parse(json == null ? null : new JSONObject(json));
		} catch (AppException e) {
			// Rethrown as it is, so an AppException raised inside a bean parser keeps its own kind
			// and is not wrapped a second time.
			throw e;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	/**
	 * 请求服务器 api_url 下的 path，params 为名称、值交替
	 */
	private String http(boolean post, String path, Object... params) throws AppException {
		// Names are appended as given and only values are URL-encoded as UTF-8, with a null value
		// sent as empty. For example, ("id", 5, "searchKey", "a b") gives "id=5&searchKey=a+b".
		HttpURLConnection conn = null;
		try {
			StringBuilder query = new StringBuilder();
			for (int i = 0; i < params.length; i += 2) {
				query.append(i == 0 ? "" : "&").append(params[i]).append('=')
						.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1].toString(), "UTF-8"));
			}
			String url = getString(R.string.api_url) + path;
			// A POST always uses the bare URL and puts the query in its body; a GET adds "?query"
			// only when there are parameters.
			conn = (HttpURLConnection) new URL(post || query.length() == 0 ? url : url + "?" + query).openConnection();
			// Connecting may take up to 10 s and each read up to 20 s. Exceeding either throws
			// SocketTimeoutException, which network() turns into a socket error.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (post) {
				// Must be set before getOutputStream, or the connection refuses to open a request
				// body.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			// The AppException thrown here is not an IOException, so it passes the catch below
			// unchanged and still runs the finally block.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw AppException.http(conn.getResponseCode());
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies the body in 4 KB chunks until read reports end of stream (-1), so bodies of
			// any length are read in full.
			for (int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
			in.close();
			// Decodes the whole body at once, so a multi-byte character split across chunk
			// boundaries is still decoded correctly.
			return body.toString("UTF-8");
		} catch (IOException e) {
			throw AppException.network(e);
		} finally {
			// Runs on success, HTTP error and I/O failure alike, so no connection stays open.
			if (conn != null)
				conn.disconnect();
		}
	}

	/* ========== 保存在设备上的数据 ========== */

	private SharedPreferences getPrefs() {
		// Private to this app; every stored user and city setting lives in this one file.
		return getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

	public void saveLoginUserInfo(AppUser user) {
		// A null registration time is stored as 0, which getLoginUserInfo later reads back as the
		// 1970 epoch, not as null.
		getPrefs().edit().putString("user.phone", user.getPhone())
				.putBoolean("user.member", user.Is12580User())
				.putLong("user.regTime", user.getRegTime() == null ? 0 : user.getRegTime().getTime()).apply();
		isRegUser = user.Is12580User();
	}

	/** 保存的登录用户，没有登录时为 null */
	public AppUser getLoginUserInfo() {
		SharedPreferences prefs = getPrefs();
		String phone = prefs.getString("user.phone", null);
		// A blank phone counts as no login, so the other user keys are ignored when the phone is
		// missing.
		if (StringUtils.isEmpty(phone))
			return null;
		// The member flag defaults to false and the time to 0 when their keys are missing.
		return new AppUser(phone, prefs.getBoolean("user.member", false), new Date(prefs.getLong("user.regTime", 0)));
	}

	public boolean isLogin() {
		return getLoginUserInfo() != null;
	}

	/** 读入保存的登录用户 */
	public void initLoginUserInfo() {
		AppUser user = getLoginUserInfo();
		// Resets the cached flag from storage; with no saved user it becomes false.
		isRegUser = user != null && user.Is12580User();
	}

	public void cleanLoginUserInfo() {
		// Removes only the user keys; the chosen city and the first-run flag are kept.
		getPrefs().edit().remove("user.phone").remove("user.member").remove("user.regTime").apply();
		isRegUser = false;
	}

	public void saveCityInfo(CouponCityList.Area area) {
		getPrefs().edit().putInt("areaId", area.areaId).putString("areaName", area.areaName).apply();
	}

	/** 选过的城市，还没有选过时为 null */
	public CouponCityList.Area readCityInfo() {
		SharedPreferences prefs = getPrefs();
		// Checking for the key rather than its value lets a stored areaId of 0 still count as a
		// chosen city.
		if (!prefs.contains("areaId"))
			return null;
		CouponCityList.Area area = new CouponCityList.Area();
		area.areaId = prefs.getInt("areaId", 0);
		// A city saved without a name reads back as "".
		area.areaName = prefs.getString("areaName", "");
		return area;
	}

	public void saveFirstRunLog(String flag) {
		getPrefs().edit().putString("firstRun", flag).apply();
	}

	public boolean isAppSound() {
		// Defaults to true while no "sound" value has been stored.
		return getPrefs().getBoolean("sound", true);
	}

	/* ========== 设备状态 ========== */

	public boolean isNetworkConnected() {
		NetworkInfo ni = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// A link that is still connecting counts as connected; no active network gives false.
		return ni != null && ni.isConnectedOrConnecting();
	}

	public boolean isOpenGps() {
		// Checks only the GPS provider, so network-based location being on does not count.
		return ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
