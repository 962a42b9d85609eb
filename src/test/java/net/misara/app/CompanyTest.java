/*
 * Drives the company screens against the server data: CompanyListActity waits for a location fix
 * before its first load, then refreshes on a pull, pages on a scroll to the footer, searches, and
 * filters by distance, sort and industry; Company_detail shows a company's price, address,
 * distance, phone links and recommended coupons. Rows are read straight from each list's adapter,
 * skipping header and footer, so checks do not depend on what is on screen. Tests change
 * server.data before a load to steer what the next reply holds.
 */
package net.misara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.misara.app.adapter.ListViewCompanyAdapter;
import net.misara.app.bean.CompanyList;
import net.misara.app.ui.CompanyListActity;
import net.misara.app.ui.CompanyMapList;
import net.misara.app.ui.Company_detail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CompanyTest extends AppTestBase {

	private CompanyListActity screen;
	private ListView list;

	/** The rows a list shows, from its own adapter without header and footer: view id's text, or for 0 "name|price|distance". */
	private static List<String> rows(ListView list, int id) {
		List<String> rows = new ArrayList<>();
		// The adapter counts header and footer views, so the loop starts after the headers and
		// stops before the footers; index 0 of the result is the first real row.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// A null convertView makes the adapter build a fresh row each time.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(id != 0 ? text(row, id) : text(row, R.id.companylist_companyname) + "|"
					+ text(row, R.id.index_bottom_price) + "|" + text(row, R.id.index_down_distance));
		}
		return rows;
	}

	private List<String> rows() {
		return rows(list, 0);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Area 1 is the area whose companies the expected rows list.
	 */
	private void open() {
		screen = start(CompanyListActity.class, intent(CompanyListActity.class, "areaId", 1));
		list = screen.findViewById(R.id.companyList_GridView);
	}

	private void waitRows(int count) {
		// count + 2 covers the one header and one footer the adapter includes, so waitRows(10)
		// waits for an adapter count of 12.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count + 2);
	}

	@Test
	public void listLoadsAfterFixRefreshesAndPages() throws Exception {
		open();
		// Two seconds pass without a fix and the adapter is still null: the list does not load
		// until a location arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(list.getAdapter());
		setFix(LAT, LON, "南宁市");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitRows(10);
		// The first rows run in order of distance from the fix.
		assertEquals(Arrays.asList("南湖假日酒店|8.0|0.0km", "邕江人家菜馆|8.5|0.5km", "洁净洗衣店|9.0|0.8km",
				"鲜果时光水果店|9.5|0.9km", "悠然足浴会所|特惠|1.1km"), rows().subList(0, 5));
		// a recommended company's row, scrolled off and reused for one that is not
		View reused = list.getAdapter().getView(5, list.getAdapter().getView(1, null, list), list);
		// Row 1 belongs to a recommended company; reused for position 5 its badge is hidden, so
		// the adapter sets the badge's visibility on every row.
		assertEquals("悠然足浴会所", text(reused, R.id.companylist_companyname));
		assertFalse(shown(reused.findViewById(R.id.image_prefer)));

		JSONArray companies = server.data.getJSONArray("companies");
		// A copy of the company at index 3 with a new id and name makes the next refresh report
		// one new record.
		companies.put(new JSONObject(companies.getJSONObject(3).toString()).put("id", 16).put("name", "新店"));
		// the user pulls the list down past its header and lets go
		for (int y = 0, action = MotionEvent.ACTION_DOWN; y <= 900; y += 100,
				action = y < 900 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP)
			list.dispatchTouchEvent(MotionEvent.obtain(0, y, action, 100, y, 0));
		// The new company is the second row after the refresh, and the custom toast counts one new
		// record.
		waitFor(() -> rows().get(1).equals("新店|8.0|0.0km"));
		assertEquals("更新了1条数据", text(ShadowToast.getLatestToast().getView(), R.id.new_data_toast_message));

		// Position 11 is the footer after ten rows; a scroll that stops there loads the next page,
		// which brings the last two companies.
		list.setSelection(11);
		waitFor(() -> list.getLastVisiblePosition() == 11);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitRows(12);
		assertEquals(Arrays.asList("友爱商务宾馆|特惠|3.1km", "书香文具店|特惠|3.5km"), rows().subList(10, 12));
		// With all rows loaded the footer at position 13 shows that everything is loaded.
		assertEquals("已加载全部", text(list.getAdapter().getView(13, null, list), R.id.listview_foot_more));

		list.setSelection(1);
		waitFor(() -> list.getFirstVisiblePosition() == 1);
		// Position 1 is the first row below the header, 南湖假日酒店, whose id is 4.
		list.performItemClick(list.getChildAt(0), 1, 1);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Company_detail.class.getName(), detail.getComponent().getClassName());
		assertEquals(4, detail.getIntExtra("id", 0));
	}

	@Test
	public void leavingTheListStopsItsLocation() {
		setFix(LAT, LON, "南宁市");
		ActivityController<CompanyListActity> c = Robolectric.buildActivity(CompanyListActity.class,
				intent(CompanyListActity.class, "areaId", 1)).setup();
		// While the screen is running the fix reaches app.lat.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(LAT, app.lat, 0);
		// After the screen is destroyed a new fix no longer changes app.lat, so leaving the list
		// stops its location updates.
		c.pause().stop().destroy();
		setFix(LAT + 1, LON, "南宁市");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(LAT, app.lat, 0);
	}

	@Test
	public void companyGridShowsEachCompanysImage() throws Exception {
		// Fetches two hot companies from the server and builds the first grid cell outside any
		// screen.
		List<CompanyList.Company> companies = app.getHotCompanyList(1, 2).getCompanyList();
		View cell = new ListViewCompanyAdapter(app, companies, R.layout.grid_item).getView(0, null, new ListView(app));
		ImageView image = cell.findViewById(R.id.image_item);
		// A drawable not created from a resource (id -1) is the company's own image, not a
		// placeholder.
		waitFor(() -> image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == -1);
	}

	@Test
	public void filtersSearchAndMap() {
		open();
		EditText search = screen.findViewById(R.id.editSearch);
		search.setText("宾馆");
		screen.findViewById(R.id.searchSumbit).performClick(); // before the first fix: the first load takes the key
		setFix(LAT, LON, "南宁市");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The first load after the fix applies the search key typed earlier, giving only the one
		// hotel.
		waitRows(1);
		assertEquals(Arrays.asList("友爱商务宾馆|特惠|3.1km"), rows());
		// An empty search brings back all ten, and searching again narrows to one.
		search.setText("");
		screen.findViewById(R.id.searchSumbit).performClick();
		waitRows(10);
		search.setText("宾馆");
		screen.findViewById(R.id.searchSumbit).performClick();
		waitRows(1);
		assertEquals(Arrays.asList("友爱商务宾馆|特惠|3.1km"), rows());
		search.setText("");

		// Filters add up: within 500 metres two companies remain, sorting by downloads swaps them,
		// and the hotel industry leaves one.
		pick(R.id.btnDistance, R.id.distance_parents, 5, 2, "500米");
		assertEquals(Arrays.asList("南湖假日酒店|8.0|0.0km", "邕江人家菜馆|8.5|0.5km"), rows());
		pick(R.id.btnSort, R.id.companysort_parents, 4, 2, "下载排名");
		assertEquals(Arrays.asList("邕江人家菜馆|8.5|0.5km", "南湖假日酒店|8.0|0.0km"), rows());
		pick(R.id.btnIndustry, R.id.parents, 6, 2, "酒店宾馆");
		assertEquals(Arrays.asList("南湖假日酒店|8.0|0.0km"), rows());

		screen.findViewById(R.id.btnCompanyMap).performClick();
		// The map is opened for companies with the chosen industry id, 2.
		Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(CompanyMapList.class.getName(), map.getComponent().getClassName());
		assertEquals(1, map.getIntExtra("icotype", -1));
		assertEquals(2, map.getIntExtra("industryId", -1));
	}

	/** Opens a filter's list, checks it holds the built-in choices and picks one; the list then reloads. */
	private void pick(int button, int choicesId, int count, int position, String name) {
		Button b = screen.findViewById(button);
		b.performClick();
		ListView choices = screen.findViewById(choicesId);
		assertTrue(shown(choices));
		assertEquals(count, choices.getAdapter().getCount());
		waitFor(() -> choices.getChildCount() > position);
		// The wait at the end needs the pick to change the rows; a choice that changes nothing
		// would time out.
		String before = rows().toString();
		choices.performItemClick(choices.getChildAt(position), position, position);
		assertEquals(name, b.getText().toString());
		assertFalse(shown(choices));
		waitFor(() -> !rows().toString().equals(before));
	}

	@Test
	public void detailShowsCompany() throws Exception {
		// The detail works out the distance from app.lat and app.lon, hence 0.5km for company 1.
		app.lat = LAT;
		app.lon = LON;
		Company_detail detail = start(Company_detail.class, intent(Company_detail.class, "id", 1));
		View page = detail.getWindow().getDecorView();
		waitFor(() -> text(page, R.id.company_detail_price).length() > 0);
		assertEquals("8.5折", text(page, R.id.company_detail_price));
		assertEquals("邕江人家菜馆", text(page, R.id.company_detail_nameCompanyName));
		assertEquals("[南宁]南宁市青秀区民族大道12号", text(page, R.id.company_detail__txtAddress));
		assertEquals("96", text(page, R.id.company_detail_downCount));
		// Each phone number becomes a tel: link.
		assertEquals(Arrays.asList("tel:0771-5550101", "tel:13900000001"), telLinks(detail));
		assertEquals(Arrays.asList("邕江人家招牌河鲜8折券", "鲜果时光满减券", "友爱宾馆钟点房优惠券"),
				rows(detail.findViewById(R.id.companydetail_listViewRecommend), R.id.listviewrecommend__couponname));
		detail.findViewById(R.id.maplayou).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(CompanyMapList.class.getName(), map.getComponent().getClassName());
		assertEquals(1, map.getIntExtra("companyId", 0));

		assertEquals("0.5km", text(page, R.id.company_detail_distance));

		// no fix: the server's distance "0"; phones separated by a comma
		app.lat = app.lon = 0;
		// The server record is changed before the screen opens, so the detail's fetch sees two
		// numbers separated by a comma, which become two links.
		record(2).put("phone", "0777-2880102,13977700102");
		Company_detail plain = start(Company_detail.class, intent(Company_detail.class, "id", 2));
		waitFor(() -> text(plain.getWindow().getDecorView(), R.id.company_detail_price).length() > 0);
		assertEquals("特惠", text(plain.getWindow().getDecorView(), R.id.company_detail_price));
		// Without a fix the distance reads "无法定位" and not the server's distance.
		assertEquals("无法定位", text(plain.getWindow().getDecorView(), R.id.company_detail_distance));
		assertEquals(Arrays.asList("tel:0777-2880102", "tel:13977700102"), telLinks(plain));
	}

	private static List<String> telLinks(Company_detail detail) {
		// The phone text is Spanned once linked; its URLSpans hold the tel: URLs in text order.
		Spanned phones = (Spanned) ((TextView) detail.findViewById(R.id.company_number_text)).getText();
		List<String> urls = new ArrayList<>();
		for (URLSpan span : phones.getSpans(0, phones.length(), URLSpan.class))
			urls.add(span.getURL());
		return urls;
	}

	private JSONObject record(int company) throws Exception {
		JSONArray all = server.data.getJSONArray("companies");
		// The loop has no bound; an id not present ends it with the JSONException from
		// getJSONObject.
		for (int i = 0;; i++)
			if (all.getJSONObject(i).getInt("id") == company)
				return all.getJSONObject(i);
	}
}
