/*
 * Tests AppContext's stored login and city, first-run flag, connectivity check and its server
 * queries: coupon and company lists with paging, sort sequence, keyword, distance and other
 * filters, bounding-box searches, comments, activities and topics. Expected id orders come from
 * the data the test server serves, with the device position set through app.lat and app.lon where
 * distance matters. The last test stops the server to check the error toast, then starts a new one
 * on the port taken from the api_url resource.
 */
package net.misara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

import couponserver.CouponServer;
import net.misara.app.bean.AppUser;
import net.misara.app.bean.CompanyList;
import net.misara.app.bean.CouponCityList;
import net.misara.app.bean.CouponList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowNetworkInfo;

public class AppContextTest extends AppTestBase {

	/**
	 * Maps items to their int ids in list order, so each assertion checks both membership and
	 * order.
	 */
	private static <T> List<Integer> ids(List<T> items, ToIntFunction<T> id) {
		return items.stream().map(id::applyAsInt).collect(Collectors.toList());
	}

	private static List<Integer> coupons(CouponList list) {
		return ids(list.getCouponList(), c -> c.iRecordId);
	}

	private static List<Integer> companies(CompanyList list) {
		return ids(list.getCompanyList(), c -> c.iRecordID);
	}

	@Test
	public void savedLogin() {
		assertFalse(app.isLogin());
		// A fixed instant, so the saved registration time can be compared exactly after reading it
		// back.
		Date registered = new Date(1710469200000L);
		app.saveLoginUserInfo(new AppUser(MEMBER, true, registered));
		AppUser saved = app.getLoginUserInfo();
		assertTrue(app.isLogin());
		assertEquals(MEMBER, saved.getPhone());
		assertTrue(saved.Is12580User());
		assertEquals(registered, saved.getRegTime());
		// Cleared by hand, so initLoginUserInfo must restore it from the stored login.
		app.isRegUser = false;
		app.initLoginUserInfo();
		assertTrue(app.isRegUser);
		app.cleanLoginUserInfo();
		assertFalse(app.isLogin());
		assertNull(app.getLoginUserInfo());
		assertFalse(app.isRegUser);
	}

	@Test
	public void savedCityFirstRunAndNetwork() {
		// A fresh application starts as a first run with no saved city.
		assertTrue(app.isFirstRun);
		assertNull(app.readCityInfo());
		CouponCityList.Area city = new CouponCityList.Area();
		city.areaId = 2;
		city.areaName = "桂林";
		app.saveCityInfo(city);
		assertEquals("2 桂林", app.readCityInfo().areaId + " " + app.readCityInfo().areaName);
		app.saveFirstRunLog("1");
		// The first-run flag only changes once onCreate runs again after saveFirstRunLog.
		app.onCreate();
		assertFalse(app.isFirstRun);

		ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
		// Robolectric's default active network counts as connected; a disconnected network and no
		// network both count as offline.
		assertTrue(app.isNetworkConnected());
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(app.isNetworkConnected());
		shadowOf(manager).setActiveNetworkInfo(null);
		assertFalse(app.isNetworkConnected());
	}

	@Test
	public void couponPagingOrderAndFilters() throws Exception {
		app.lat = LAT;
		app.lon = LON;
		// The third argument is the sort sequence and the fourth the page: 12 records at 10 per
		// page give 2 pages, page 2 holds the last two ids, and page 0 returns the same as page 1.
		CouponList first = app.getCouponList(1, "", 0, 1, 10);
		assertEquals(List.of(3, 5, 7, 1, 4, 2, 10, 6, 8, 9), coupons(first));
		assertEquals(12, first.getRecCount());
		assertEquals(2, first.getRecPage());
		assertEquals("0.04", first.getCouponList().get(1).sDistance); // coupon 5 of company 4
		assertEquals(List.of(11, 12), coupons(app.getCouponList(1, "", 0, 2, 10)));
		assertEquals(coupons(first), coupons(app.getCouponList(1, "", 0, 0, 10)));
		// Expected first coupon id for sort sequences 0 to 3.
		int[] firstBySequence = { 3, 7, 5, 9 };
		for (int sequence = 0; sequence < 4; sequence++)
			assertEquals(firstBySequence[sequence], app.getCouponList(1, "", sequence, 1, 10).getCouponList().get(0).iRecordId);
		assertEquals(List.of(1, 4), coupons(app.getCouponList(1, "代金券", 0, 1, 10)));
		assertEquals(List.of(1, 2), coupons(app.getCouponList(1, "菜馆", 0, 1, 10)));
		assertEquals(List.of(5, 7), coupons(app.getHotCouponList(1, 2)));
		// With coupon 1's downloads raised to match coupon 5, the tie puts 1 ahead of 5 in the hot
		// list.
		server.data.getJSONArray("coupons").getJSONObject(0).put("downs", 210); // coupon 1 ties with 5
		assertEquals(List.of(1, 5), coupons(app.getHotCouponList(1, 2)));
		CouponList recommended = app.getRelativeRecmmonCoupon(1, 10);
		assertEquals(List.of(2, 10, 6), coupons(recommended));
		// Every recommended coupon comes back with bIsRelativeRecommen set.
		assertTrue(recommended.getCouponList().stream().allMatch(c -> c.bIsRelativeRecommen));
		assertEquals(15, app.getCouponListByCouponIds("all").getCouponList().size());
		// "all" returns all 15 coupons; an id list returns 3 before 9 although 9 was named first.
		assertEquals(List.of(3, 9), coupons(app.getCouponListByCouponIds("9,3")));
		// An unknown coupon id raises AppException rather than returning an empty result.
		assertThrows(AppException.class, () -> app.getCouponInfo(99));
		app.lat = app.lon = 0;
		// With the position at 0,0 the distance text is "0".
		assertEquals("0", app.getCouponList(1, "", 0, 1, 10).getCouponList().get(0).sDistance);
	}

	@Test
	public void companyOrderAndFilters() throws Exception {
		app.lat = LAT;
		app.lon = LON;
		// Sort sequence is the fifth argument, a distance limit the fourth, a position the sixth
		// and seventh, and page and size the last two; 11 companies fit in one page of 20.
		CompanyList near = app.getCompanyList(1, 0, "", 0, 0, 0, 0, 1, 20);
		assertEquals(List.of(4, 1, 8, 10, 7, 2, 6, 3, 9, 5, 11), companies(near));
		assertEquals("0.04", near.getCompanyList().get(0).sDistance);
		int[] firstBySequence = { 4, 6, 1, 9 };
		for (int sequence = 0; sequence < 4; sequence++)
			assertEquals(firstBySequence[sequence], companies(app.getCompanyList(1, 0, "", 0, sequence, 0, 0, 1, 10)).get(0).intValue());
		// A 0.5 limit leaves only the two nearest companies.
		assertEquals(List.of(4, 1), companies(app.getCompanyList(1, 0, "", 0.5, 0, 0, 0, 1, 10)));
		assertEquals(List.of(7, 6), companies(app.getCompanyList(1, 3, "", 0, 0, 0, 0, 1, 10)));
		assertEquals(List.of(4, 1, 8, 10, 6, 3), companies(app.getCompanyList(1, 0, "青秀区", 0, 0, 0, 0, 1, 10)));
		assertEquals(List.of(1, 4), companies(app.getHotCompanyList(1, 2)));
		app.lat = app.lon = 0;
		CompanyList unplaced = app.getCompanyList(1, 0, "", 0, 0, 0, 0, 1, 10);
		// Without a position, company 2 comes first instead of the nearest one.
		assertEquals(2, unplaced.getCompanyList().get(0).iRecordID);
		assertEquals("0", unplaced.getCompanyList().get(0).sDistance);
		// With the app's position at 0,0, a position passed in the call still applies the 0.5
		// limit and gives the same two companies.
		assertEquals(List.of(4, 1), companies(app.getCompanyList(1, 0, "", 0.5, 0, LAT, LON, 1, 10)));
	}

	@Test
	public void boundsCommentsAndActivities() throws Exception {
		// an E6 box around companies 4, 1 and 10, its corners given either way round
		int[][] boxes = { { 22816000, 108366000, 22820000, 108376000 }, { 22820000, 108376000, 22816000, 108366000 },
				{ 22816000, 108376000, 22820000, 108366000 } };
		// Each box gives the same ids, so the order of its corners in either axis does not change
		// the result.
		for (int[] b : boxes) {
			assertEquals(List.of(4, 1, 10), companies(app.getCompanyInBounds(1, 0, "", b[0], b[1], b[2], b[3])));
			assertEquals(List.of(5, 1, 2, 10), coupons(app.getCouponInBounds(1, "", b[0], b[1], b[2], b[3])));
		}
		// A count of 2 returns comment 3 before comment 2.
		assertEquals(List.of(3, 2), ids(app.getTopComments(1, 2).getCommentList(), c -> c.iRecordID));
		assertEquals(List.of(2, 1, 3), ids(app.getCouponActivityList(1, "", 1, 10).getActivityList(), a -> a.Id));
		assertEquals(List.of(4, 5), ids(app.getTopicsList(1, "", 1, 10).getActivityList(), a -> a.Id));
		assertEquals(List.of(1, 3, 2), ids(app.getHotActivityList(1, 10).getActivityList(), a -> a.Id));
	}

	@Test
	public void serverAtApiUrl() throws Exception {
		server.stop();
		// With the server stopped the city list call throws, and the exception's toast shows the
		// network_not_connected text.
		assertThrows(AppException.class, app::getCouponCityList).makeToast(app);
		assertEquals(app.getString(R.string.network_not_connected), ShadowToast.getTextOfLatestToast());
		// A new server on the api_url port lets the same call return all three cities again.
		server = CouponServer.start(URI.create(app.getString(R.string.api_url)).getPort());
		assertEquals(3, app.getCouponCityList().getAreaList().size());
	}
}
