/*
 * Checks the coupon screens against the server data: Coupon_List's order per sequence, its
 * refresh, paging and search; Coupon_detail's fields, lists and map link; downloads when logged
 * in, when logged out via the login screen and when the server is down; the detail footers and the
 * hot coupon grid. Screens are started from intents the code under test builds, and results are
 * read from views, toasts and the server's "records" array, where each download and SMS is logged.
 * Tests change server.data before a load to steer what the next reply holds.
 */
package net.misara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.misara.app.common.UIHelper;
import net.misara.app.ui.CompanyMapList;
import net.misara.app.ui.Company_detail;
import net.misara.app.ui.Coupon_List;
import net.misara.app.ui.Coupon_detail;
import net.misara.app.ui.HotCouponList;
import net.misara.app.ui.UserLogin;
import net.misara.app.widget.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CouponTest extends AppTestBase {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * A list has child views only for visible positions, so this scrolls to i, waits until i is on
	 * screen and picks the child at i's offset from the first visible position.
	 */
	private static String row(AdapterView<?> list, int i, int id) {
		list.setSelection(i);
		waitFor(() -> list.getChildCount() > 0 && i >= list.getFirstVisiblePosition() && i <= list.getLastVisiblePosition());
		return text(list.getChildAt(i - list.getFirstVisiblePosition()), id);
	}

	private JSONObject record(String list, int id) throws Exception {
		JSONArray a = server.data.getJSONArray(list);
		// The loop has no bound; an id not present ends it with the JSONException from
		// getJSONObject.
		for (int i = 0;; i++)
			if (a.getJSONObject(i).getInt("id") == id)
				return a.getJSONObject(i);
	}

	private String title(int coupon) throws Exception {
		return record("coupons", coupon).getString("title");
	}

	private String lastRecord() throws Exception {
		JSONArray r = server.data.getJSONArray("records");
		JSONObject o = r.getJSONObject(r.length() - 1);
		// The last server record as "kind phone type id"; optInt gives 0 for an absent type or id.
		return o.getString("kind") + " " + o.getString("phone") + " " + o.optInt("type") + " " + o.optInt("id");
	}

	private String lastRecordPassword() throws Exception {
		JSONArray r = server.data.getJSONArray("records");
		return r.getJSONObject(r.length() - 1).getString("password");
	}

	private static void tap(Activity a, int id) {
		// Clearing toasts first keeps a later wait from matching a toast left over from an earlier
		// step.
		ShadowToast.reset();
		a.findViewById(id).performClick();
	}

	private static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Starts the screen with its int extra id and waits until the view textId shows something. */
	private static <T extends Activity> T open(Class<T> screen, int id, int textId) {
		T a = start(screen, intent(screen, "id", id));
		waitFor(() -> !text(a, textId).isEmpty());
		return a;
	}

	private static ListView couponList(int sequence) {
		Coupon_List screen = start(Coupon_List.class, intent(Coupon_List.class, "areaId", 1, "sequence", sequence));
		ListView list = screen.findViewById(R.id.conponList_GridView);
		// More than two items means rows besides header and footer have arrived.
		waitFor(() -> list.getCount() > 2 && list.getChildCount() > 1);
		return list;
	}

	@Test
	public void couponListFollowsTheHomeLinkOrderAndOpensTheDetail() throws Exception {
		// Each sequence is paired with the id of the coupon that comes first in its order.
		for (int[] seqFirst : new int[][] { { 1, 7 }, { 2, 5 }, { 3, 9 } }) {
			ListView list = couponList(seqFirst[0]);
			assertEquals(title(seqFirst[1]), row(list, 1, R.id.conpon_list_companyname));
			// Position 1 is the first row below the header.
			list.performItemClick(list.getChildAt(1 - list.getFirstVisiblePosition()), 1, 1);
			Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
			assertEquals(Coupon_detail.class.getName(), next.getComponent().getClassName());
			assertEquals(seqFirst[1], next.getIntExtra("id", 0));
		}
	}

	@Test
	public void couponListRefreshesPagesAndSearchesInItsOrder() throws Exception {
		ListView list = couponList(2);
		Activity screen = (Activity) list.getContext();
		// With 999 downloads coupon 11 becomes the first row of sequence 2 after a refresh, and
		// the refresh toasts one update.
		record("coupons", 11).put("downs", 999);
		String first = title(11);
		((PullToRefreshListView) list).clickRefresh();
		waitFor(() -> ShadowToast.showedCustomToast(screen.getString(R.string.new_data_toast_message, 1),
				R.id.new_data_toast_message));
		assertEquals(first, row(list, 1, R.id.conpon_list_companyname));

		// Position 11 is the footer after ten rows; stopping the scroll there loads page two.
		row(list, 11, R.id.listview_foot_more); // scrolls to the footer
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 14 is the header, twelve rows and the footer, and the footer then shows load_full.
		waitFor(() -> list.getCount() == 14);
		assertEquals(title(6), row(list, 11, R.id.conpon_list_companyname));
		assertEquals(title(8), row(list, 12, R.id.conpon_list_companyname));
		assertEquals(screen.getString(R.string.load_full), row(list, 13, R.id.listview_foot_more));

		((TextView) screen.findViewById(R.id.editSearch)).setText("邕江");
		tap(screen, R.id.searchSumbit);
		// The search keeps sequence 2's order and returns two coupons, so the count is 4.
		waitFor(() -> list.getCount() == 4);
		assertEquals(title(1), row(list, 1, R.id.conpon_list_companyname));
		assertEquals(title(2), row(list, 2, R.id.conpon_list_companyname));
	}

	@Test
	public void aRefreshAndAScrollLoadFinishingTogetherEachShowTheirOwnPage() throws Exception {
		// With a refresh and a next-page load in flight together, the refresh's first page
		// replaces the top rows and the next page is added after them once.
		ListView list = couponList(2);
		row(list, 11, R.id.listview_foot_more); // scrolls to the footer
		((PullToRefreshListView) list).clickRefresh();
		Thread.sleep(1000); // the refresh's page arrives first, the next page after it
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Thread.sleep(1000);
		// 14 items means neither page was lost or added twice.
		waitFor(() -> list.getCount() == 14);
		assertEquals(title(5), row(list, 1, R.id.conpon_list_companyname));
		assertEquals(title(11), row(list, 12, R.id.conpon_list_companyname));
	}

	@Test
	public void couponListSearchesFromTheFirstPageAfterPaging() throws Exception {
		// Twenty copies of coupon 1 make sequence 1 span several pages; they keep its title, so
		// the search below also finds them.
		for (int id = 100; id < 120; id++)
			server.data.getJSONArray("coupons").put(new JSONObject(record("coupons", 1).toString()).put("id", id));
		ListView list = couponList(1);
		Activity screen = (Activity) list.getContext();
		more(list, 22);
		more(list, 32);
		((TextView) screen.findViewById(R.id.editSearch)).setText("邕江");
		tap(screen, R.id.searchSumbit);
		// After paging to 32 items a search starts over at its first page, 12 items, and the next
		// page gives 22 again.
		waitFor(() -> list.getCount() == 12);
		more(list, 22);
	}

	/** Scrolls to the footer and waits until the next page makes the list count rows. */
	private static void more(ListView list, int count) {
		// The last item is the footer.
		row(list, list.getCount() - 1, R.id.listview_foot_more);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getCount() == count);
	}

	@Test
	public void couponDetailShowsTheCouponItsDistanceAndItsCompany() throws Exception {
		app.lat = LAT;
		app.lon = LON;
		Coupon_detail d = open(Coupon_detail.class, 1, R.id.coupon_detail_name);
		assertEquals(title(1), text(d, R.id.coupon_detail_name));
		assertEquals("邕江人家菜馆", text(d, R.id.coupon_detail_nameCompanyName));
		assertEquals("[南宁]南宁市青秀区民族大道12号", text(d, R.id.coupon_detail_txtAddress));
		// Coupon 1 shows its amount as a price and 0.5km from the fix.
		assertEquals("100.0元", text(d, R.id.coupon_detail_price));
		assertEquals("0.5km", text(d, R.id.coupon_detail_distance));
		ListView recommended = d.findViewById(R.id.listViewRecommend);
		ListView comments = d.findViewById(R.id.listViewComment);
		// Both lists hold three rows; with comments present pinglunflag stays empty.
		waitFor(() -> recommended.getChildCount() == 3 && comments.getChildCount() == 3);
		assertEquals(title(2), row(recommended, 0, R.id.listviewrecommend__couponname));
		assertEquals(title(6), row(recommended, 2, R.id.listviewrecommend__couponname));
		assertEquals("环境一般，味道不错。", row(comments, 0, R.id.companycomme_info));
		assertEquals("", text(d, R.id.pinglunflag));
		assertEquals("http://app.coupons.example/appcoupon.aspx?id=1",
				shadowOf((WebView) d.findViewById(R.id.coupon_content_WebView)).getLastLoadedUrl());
		d.findViewById(R.id.maplayou).performClick();
		Intent map = shadowOf(d).getNextStartedActivity();
		assertEquals(CompanyMapList.class.getName(), map.getComponent().getClassName());
		// The map link opens company 1, the coupon's company.
		assertEquals(1, map.getIntExtra("companyId", 0));

		app.lat = app.lon = 0;
		d = open(Coupon_detail.class, 7, R.id.coupon_detail_name);
		// Coupon 7 shows a text offer in place of a price; without a fix and without comments the
		// distance and comment labels show their fallback texts.
		assertEquals("欢唱三小时仅需68元", text(d, R.id.coupon_detail_price));
		assertEquals("无法定位", text(d, R.id.coupon_detail_distance));
		assertEquals("暂无用户点评...", text(d, R.id.pinglunflag));
	}

	@Test
	public void downloadWhenLoggedInRecordsItAndRaisesTheCount() throws Exception {
		login(MEMBER, true);
		Coupon_detail d = open(Coupon_detail.class, 5, R.id.coupon_detail_downCount);
		// A coupon download is logged with type 2 and raises the count from 210 to 211 on
		// reopening.
		assertEquals("210", text(d, R.id.coupon_detail_downCount));
		tap(d, R.id.coupon_detail_btnDownLoadCoupon);
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("已下发"));
		assertEquals("download " + MEMBER + " 2 5", lastRecord());
		assertEquals("211", text(open(Coupon_detail.class, 5, R.id.coupon_detail_downCount), R.id.coupon_detail_downCount));

		Company_detail c = open(Company_detail.class, 1, R.id.company_detail_downCount);
		// A company download is logged with type 1 and raises its count from 96 to 97.
		tap(c, R.id.btnDownLoadCoupon);
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("已下发"));
		assertEquals("download " + MEMBER + " 1 1", lastRecord());
		assertEquals("97", text(open(Company_detail.class, 1, R.id.company_detail_downCount), R.id.company_detail_downCount));
	}

	@Test
	public void downloadWhenLoggedOutLogsInFirst() throws Exception {
		Company_detail c = open(Company_detail.class, 5, R.id.company_detail_downCount);
		// Logged out, the download button opens UserLogin; after logging in the download that was
		// asked for still runs.
		tap(c, R.id.btnDownLoadCoupon);
		loginAndDownload(loginIntent(c));
		assertEquals("download " + MEMBER + " 1 5", lastRecord());

		// Logging out again makes the coupon detail go through login too.
		app.cleanLoginUserInfo();
		Coupon_detail d = open(Coupon_detail.class, 5, R.id.coupon_detail_downCount);
		tap(d, R.id.coupon_detail_btnDownLoadCoupon);
		loginAndDownload(loginIntent(d));
		assertEquals("download " + MEMBER + " 2 5", lastRecord());
	}

	@Test
	public void downloadFailureIsToldAndTheDetailStays() throws Exception {
		login(MEMBER, true);
		Activity[] details = { open(Coupon_detail.class, 5, R.id.coupon_detail_downCount),
				open(Company_detail.class, 1, R.id.company_detail_downCount) };
		int[] buttons = { R.id.coupon_detail_btnDownLoadCoupon, R.id.btnDownLoadCoupon };
		int[] pages = { R.id.relativeLayout_mid, R.id.companydetail_company_mid };
		// With the server down each download shows the failure toast and closes its wait dialog,
		// while the detail body stays shown and the online info stays hidden.
		server.stop();
		for (int i = 0; i < 2; i++) {
			tap(details[i], buttons[i]);
			Dialog wait = ShadowDialog.getLatestDialog();
			toast("优惠券下发失败，请检查网络后重新下载。");
			waitFor(() -> !wait.isShowing());
			assertTrue(shown(details[i].findViewById(pages[i])));
			assertFalse(shown(details[i].findViewById(R.id.isonlineInfo)));
		}
	}

	@Test
	public void recycledCouponRowsShowTheirOwnFreeBadge() throws Exception {
		ListView list = couponList(2);
		ListAdapter rows = list.getAdapter();
		// Position 4 holds coupon 3, which is free, so its row shows the badge.
		View free = rows.getView(4, null, list);
		assertEquals(title(3), text(free, R.id.conpon_list_companyname));
		assertTrue(shown(free.findViewById(R.id.image_prefer)));
		// Reusing that row for coupon 5 hides the badge, so the adapter sets the badge's
		// visibility on every row.
		View row = rows.getView(1, free, list); // scrolled off and reused for a coupon that is not free
		assertEquals(title(5), text(row, R.id.conpon_list_companyname));
		assertFalse(shown(row.findViewById(R.id.image_prefer)));
	}

	/** Logs the member in on the login screen the intent opens; it then downloads what the intent names. */
	private void loginAndDownload(Intent next) throws Exception {
		UserLogin login = start(UserLogin.class, next);
		((TextView) login.findViewById(R.id.editPhone)).setText(MEMBER);
		tap(login, R.id.btnGetPassword);
		toast("短信密码已下发，请查看。");
		((TextView) login.findViewById(R.id.editPassword)).setText(lastRecordPassword());
		tap(login, R.id.btnLogin);
		toast("优惠券短信已下发，请查看。");
	}

	@Test
	public void detailFootersOpenTheChosenCity() {
		// Area 2 chosen here must reach the list the footer opens.
		chooseCity(2, "桂林");
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// Both intents queue on the sender; getNextStartedActivity takes them in order, coupon
		// detail first, then company detail.
		UIHelper.showCoupon_detail(from, 1);
		UIHelper.showCompany_detail(from, 1);
		for (Activity detail : new Activity[] { start(Coupon_detail.class, shadowOf(from).getNextStartedActivity()),
				start(Company_detail.class, shadowOf(from).getNextStartedActivity()) }) {
			tap(detail, R.id.main_footbar_tuijian);
			Intent list = shadowOf(detail).getNextStartedActivity();
			assertEquals(Coupon_List.class.getName(), list.getComponent().getClassName());
			assertEquals(2, list.getIntExtra("areaId", 0));
		}
	}

	private static Intent loginIntent(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(UserLogin.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void hotCouponGridShowsTheMostDownloaded() throws Exception {
		HotCouponList hot = start(HotCouponList.class, intent(HotCouponList.class));
		GridView grid = hot.findViewById(R.id.gvHomeCoupon);
		waitFor(() -> grid.getChildCount() > 0);
		// The grid holds six coupons, most downloaded first: coupon 5 with 210 downloads, then
		// coupon 7.
		assertEquals(6, grid.getCount());
		assertEquals(title(5), row(grid, 0, R.id.txtCouponName));
		assertEquals(title(7), row(grid, 1, R.id.txtCouponName));
		assertEquals("210", row(grid, 0, R.id.txtDownloadCount));
	}
}
