/*
 * Feeds hand-built JSON replies to each bean's static parse method and checks the fields it fills,
 * the defaults it falls back to, and that a reply lacking a required key surfaces as an
 * AppException whose toast is the JSON-parse message. rec gives every listed key a value, so a
 * test removes just one key to see that key's effect alone. reply wraps the pairs in a success
 * envelope. paging reads the four paging getters by reflection, so one check serves every list
 * bean.
 */
package net.misara.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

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
import net.misara.app.common.DateTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.junit.function.ThrowingRunnable;

public class BeanParseTest extends AppTestBase {

	/**
	 * The keys of a coupon element and of a company element, separated by spaces; rec turns each
	 * into a key with a value, so a complete element is one call and a test can then remove or
	 * override a single key.
	 */
	private static final String COUPON = "iRecordId sTitle sAreaName iCompanyId sCompanyName sAddress sAlias dStartTime"
			+ " dEndTime iReadCount iDownCount iOrder sTitleImage sDistance lat lon iIsGood bIsFree bIsRelativeRecommen";
	private static final String COMPANY = "iRecordID iAreaId sAreaName iIndustyrId iParentIndustyrId sName sTitleImage"
			+ " tImageList sAddres sPhone dCreateTime dWriteTime iOrder iReadCount sBusLine iDownCount bIsSale iSale"
			+ " sSaleRemark sMapAddres bIsShowMap sHomePage iKouWei iHuanJing iFuWu iRenJun iRemarkCount iTotalRemrk"
			+ " sShiHe sTeSe sKeys sContactPhone sDistance jingdu weidu yhq_msg iIsGood bIsFree bIsRelativeRecommen";

	/**
	 * Lets the parse methods of unrelated beans sit in one map as method references; Function
	 * cannot hold them because each may throw a checked exception.
	 */
	private interface Parser {
		Object parse(JSONObject json) throws Exception;
	}

	/** An element with the given keys (booleans true, every other value 1), then the key/value pairs. */
	private static JSONObject rec(String keys, Object... pairs) throws Exception {
		JSONObject o = new JSONObject();
		// "".split(" ") yields one empty string rather than none, so without the empty-array
		// branch reply would add a key named "".
		for (String k : keys.isEmpty() ? new String[0] : keys.split(" "))
			o.put(k, k.startsWith("b") || k.equals("iIsGood") ? (Object) true : 1);
		// Reads pairs two at a time, key then value, after the defaults, so rec(COUPON, "iIsGood",
		// false) first sets iIsGood true and then overwrites it with false.
		for (int i = 0; i < pairs.length; i += 2)
			o.put((String) pairs[i], pairs[i + 1]);
		return o;
	}

	private static JSONObject reply(Object... pairs) throws Exception {
		// Status and ErrorMsg are put after the pairs, so any Status passed in is replaced by
		// SUCCESS; loginReplies puts FAIL on the returned object to get a refused reply.
		return rec("", pairs).put("Status", "SUCCESS").put("ErrorMsg", "");
	}

	/**
	 * Requires the parse to throw AppException, not some other exception, then shows its toast and
	 * compares it with json_parser_failed, so a missing key must be reported as a JSON error.
	 */
	private static void fails(ThrowingRunnable parse) {
		Context app = RuntimeEnvironment.getApplication();
		assertThrows(AppException.class, parse).makeToast(app);
		assertEquals(app.getString(R.string.json_parser_failed), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * invoke returns Object; the int cast unboxes it, so each of getPageNo, getPageSize,
	 * getRecPage and getRecCount must return an int or Integer.
	 */
	private static int[] paging(Object bean) throws Exception {
		int[] v = new int[4];
		String[] names = { "PageNo", "PageSize", "RecPage", "RecCount" };
		for (int i = 0; i < 4; i++)
			v[i] = (int) bean.getClass().getMethod("get" + names[i]).invoke(bean);
		return v;
	}

	private static <T> List<String> names(List<T> list, Function<T, String> name) {
		return list.stream().map(name).collect(Collectors.toList());
	}

	@Test
	public void listPagingDefaultsTogether() throws Exception {
		// Each key is both the name of the list array in the reply and the message of a failed
		// assertion; LinkedHashMap keeps the beans in a fixed order.
		Map<String, Parser> lists = new LinkedHashMap<>();
		lists.put("CouponList", CouponList::parse);
		lists.put("CompanyList", CompanyList::parse);
		lists.put("ActivityList", CouponActivityList::parse);
		lists.put("CommentsList", CompanyCommentList::parse);
		for (Map.Entry<String, Parser> list : lists.entrySet()) {
			JSONObject json = reply(list.getKey(), new JSONArray(), "PageNo", 3, "PageSize", 20, "RecPage", 2, "RecCount", 25);
			assertArrayEquals(list.getKey(), new int[] { 3, 20, 2, 25 }, paging(list.getValue().parse(json)));
			// With RecPage gone all four values fall back together to 1, 10, 1, 0, not just
			// RecPage, even though PageNo, PageSize and RecCount are still in the reply.
			json.remove("RecPage");
			assertArrayEquals(list.getKey(), new int[] { 1, 10, 1, 0 }, paging(list.getValue().parse(json)));
			// With the list array itself gone the parse fails instead of yielding an empty list.
			json.remove(list.getKey());
			fails(() -> list.getValue().parse(json));
		}
	}

	@Test
	public void listElementFlagsAndDates() throws Exception {
		// dEndTime uses slashes and no time, unlike dStartTime, to show what an unreadable date
		// turns into.
		JSONObject coupon = rec(COUPON, "iIsGood", false, "bIsRelativeRecommen", false,
				"dStartTime", "2025-03-01 08:30:00", "dEndTime", "2025/03/31");
		// partial keeps iIsGood false but lacks bIsRelativeRecommen, which d then reads as true.
		JSONObject partial = rec(COUPON, "iIsGood", false);
		partial.remove("bIsRelativeRecommen");
		List<CouponList.Coupon> coupons = CouponList.parse(reply("CouponList", new JSONArray().put(coupon).put(partial)))
				.getCouponList();
		CouponList.Coupon c = coupons.get(0), d = coupons.get(1);
		assertArrayEquals(new boolean[] { false, true, false }, new boolean[] { c.iIsGood, c.bIsFree, c.bIsRelativeRecommen });
		// a missing flag takes its default; the flags that are there keep their values
		assertArrayEquals(new boolean[] { false, true, true }, new boolean[] { d.iIsGood, d.bIsFree, d.bIsRelativeRecommen });
		assertEquals("2025-03-01 08:30:00", DateTool.format(c.dStartTime, "yyyy-MM-dd HH:mm:ss"));
		// "2025/03/31" does not match the full date-time form, so the field is left null and the
		// parse does not fail.
		assertNull(c.dEndTime);

		// bIsFree is set and then removed, so the company's bIsFree falls back to false, while the
		// coupon default traced above for bIsRelativeRecommen is true.
		JSONObject company = rec(COMPANY, "iIsGood", false, "bIsFree", true);
		company.remove("bIsFree");
		CompanyList.Company e = CompanyList.parse(reply("CompanyList", new JSONArray().put(company))).getCompanyList().get(0);
		assertArrayEquals(new boolean[] { false, false, true }, new boolean[] { e.iIsGood, e.bIsFree, e.bIsRelativeRecommen });
	}

	@Test
	public void requiredKeysFail() throws Exception {
		JSONObject coupon = rec(COUPON);
		coupon.remove("iOrder");
		// The first element is complete; one element without iOrder is enough to fail the whole
		// list.
		fails(() -> CouponList.parse(reply("CouponList", new JSONArray().put(rec(COUPON)).put(coupon))));
		JSONObject company = rec(COMPANY);
		company.remove("yhq_msg");
		fails(() -> CompanyList.parse(reply("CompanyList", new JSONArray().put(company))));
		// An empty success reply carries none of the single beans' fields, so each of these parses
		// fails.
		fails(() -> Coupon.parse(reply()));
		fails(() -> Company.parse(reply()));
		fails(() -> CouponActivity.parse(reply()));
		fails(() -> CouponCityList.parse(reply()));
	}

	@Test
	public void builtInListsAndCities() throws Exception {
		// A null argument and an empty IndustryList both yield the same built-in choices, so the
		// built-in lists do not depend on the reply.
		for (JSONObject arg : new JSONObject[] { null, reply("IndustryList", new JSONArray()) }) {
			List<String> industries = names(IndustryList.parse(arg).getIndustryList(), i -> i.name);
			assertEquals(6, industries.size());
			assertEquals("全部", industries.get(0));
			assertEquals(List.of("全城", "300米", "500米", "1000米", "3000米"),
					names(DistanceList.parse(arg).getDistanceList(), i -> i.name));
			assertEquals(List.of("离我最近", "人气排名", "下载排名", "最新加入"),
					names(CompanySortList.parse(arg).getCompanySortList(), i -> i.name));
		}
		// Each CityList element's Id and CityName become an area's areaId and areaName, in the
		// order the reply gives them.
		CouponCityList cities = CouponCityList.parse(reply("CityList", new JSONArray()
				.put(rec("", "Id", 2, "CityName", "桂林")).put(rec("", "Id", 3, "CityName", "柳州"))));
		assertEquals(List.of("2 桂林", "3 柳州"), names(cities.getAreaList(), a -> a.areaId + " " + a.areaName));
	}

	@Test
	public void loginReplies() throws Exception {
		// A FAIL status still parses: the phone and flag are kept and an empty RegTime becomes
		// null.
		AppUser refused = AppUser.parse(reply("Phone", "13900000002", "Is12580User", false, "RegTime", "").put("Status", "FAIL"));
		assertEquals("FAIL", refused.getStatus());
		assertEquals("13900000002", refused.getPhone());
		assertFalse(refused.Is12580User());
		assertNull(refused.getRegTime());
		AppUser member = AppUser.parse(reply("Phone", MEMBER, "Is12580User", true, "RegTime", "2024-03-15 10:20:00"));
		assertTrue(member.Is12580User());
		assertEquals("2024-03-15 10:20", DateTool.format(member.getRegTime(), "yyyy-MM-dd HH:mm"));
		// The password comes back from the reply as given, here six digits.
		SmsPassword sent = SmsPassword.parse(reply("Phone", MEMBER, "Password", "123456", "IsSendOk", true));
		assertTrue(sent.isSendOk());
		assertEquals("123456", sent.getPassword());
		// A refused send still parses, with isSendOk false.
		assertFalse(SmsPassword.parse(reply("Phone", "12", "Password", "", "IsSendOk", false)).isSendOk());
	}
}
