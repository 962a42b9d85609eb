/*
 * Robolectric tests for IndexPage, the home screen. They check that it shows the saved city's
 * gallery topics, coupons, activities and companies, and that each tappable view starts the
 * expected screen with the expected extras. Further tests cover an offline start, stopping the
 * gallery after the page is destroyed, the exit dialog on the back key, and switching city. The
 * helper home saves a city with chooseCity, starts the page and returns only after the first
 * company name is shown. Then texts reads what is visible, opens checks the next started intent,
 * and pickCity plays the city screen's reply.
 */
package net.misara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import net.misara.app.ui.Activity_detail;
import net.misara.app.ui.Activiy_list;
import net.misara.app.ui.CityLoc;
import net.misara.app.ui.CompanyListActity;
import net.misara.app.ui.CompanyMapList;
import net.misara.app.ui.Company_detail;
import net.misara.app.ui.Coupon_List;
import net.misara.app.ui.Coupon_detail;
import net.misara.app.ui.IndexPage;
import net.misara.app.ui.More;
import net.misara.app.ui.Topics_List_Activity;
import net.misara.app.ui.UserLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class IndexPageTest extends AppTestBase {

	/**
	 * Saves the city, then starts the page and waits until the first company name equals
	 * firstCompany, so callers assert on loaded data rather than on placeholders. The scroll view
	 * must also be shown by then.
	 */
	private IndexPage home(int areaId, String city, String firstCompany) {
		chooseCity(areaId, city);
		IndexPage page = start(IndexPage.class, intent(IndexPage.class));
		waitFor(() -> firstCompany.equals(texts(page, R.id.index_bottom_complyname)));
		assertTrue(shown(page.findViewById(R.id.main_scrollView)));
		return page;
	}

	/** The texts of the views the user sees, space separated. */
	private static String texts(Activity page, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			View v = page.findViewById(id);
			// isShown is false if this view or any ancestor is not visible, so hidden views add
			// neither text nor a separator. For example, "a", hidden, "b" gives "a b". Every id
			// must name a TextView, or the cast fails.
			if (v.isShown())
				s.append(s.length() == 0 ? "" : " ").append(((TextView) v).getText());
		}
		return s.toString();
	}

	/**
	 * Each call consumes one started intent, so every click is checked against its own intent. The
	 * view's resource entry name labels any failure. extras alternate key and value, for example
	 * "areaId", 1, "sequence", 2. Values compare with equals, so Integer 1 does not match String
	 * "1". An odd count runs past the array's end.
	 */
	private static void opens(Activity from, View view, Class<?> screen, Object... extras) {
		view.performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		String name = from.getResources().getResourceEntryName(view.getId());
		assertNotNull(name, next);
		assertEquals(name, screen.getName(), next.getComponent().getClassName());
		for (int i = 0; i < extras.length; i += 2)
			assertEquals(name + " " + extras[i], extras[i + 1], next.getExtras().get((String) extras[i]));
	}

	@Test
	public void showsTheSavedCitysTopicsCouponsActivitiesAndCompanies() {
		// The saved city is area 1, and its first company is 邕江人家菜馆.
		IndexPage page = home(1, "南宁", "邕江人家菜馆");
		assertEquals("南宁", texts(page, R.id.main_head_title));
		assertTrue(shown(page.findViewById(R.id.galleryLayout)));
		assertEquals(2, ((Gallery) page.findViewById(R.id.gallery)).getCount());
		assertEquals("南湖假日酒店住房立减券 [南宁] 南湖假日酒店 210人 2028-03-31 星光KTV欢唱三小时券 [南宁] 星光KTV 150人 2027-12-31",
				texts(page, R.id.cuponname, R.id.index_area, R.id.index_complyname, R.id.index_down_number, R.id.index_date1,
						R.id.cuponname2, R.id.index_area2, R.id.index_complyname2, R.id.index_down_number2, R.id.index_date2));
		// Only two names appear, so two of these four views are hidden when both activities have
		// data.
		assertEquals("周末美食节报名 夏日KTV欢唱赛", texts(page, R.id.cuponname3, R.id.cuponname4, R.id.loading3, R.id.loading4));
		// activity 1 is ongoing, activity 3 ended
		assertTrue(page.findViewById(R.id.image_prefer3).isShown() && page.findViewById(R.id.image_prefer4_end).isShown());
		assertFalse(page.findViewById(R.id.image_prefer3_end).isShown() || page.findViewById(R.id.image_prefer4).isShown());
		// The rate views give "8.5" and "折" as separate words. The area text is shown for the
		// first company only, because index_bottom_area2 contributes nothing.
		assertEquals("邕江人家菜馆 8.5 折 [南宁] 96人 南湖假日酒店 8.0 折 [南宁] 77人",
				texts(page, R.id.index_bottom_complyname, R.id.index_bottom_price, R.id.bottom_index_yuan, R.id.bottom_index_area3,
						R.id.index_down_number3, R.id.index_bottom_complyname2, R.id.bottom_index_price2, R.id.index_bottom_yuan2,
						R.id.index_bottom_area2, R.id.index_down_number4));
	}

	@Test
	public void everyLinkOpensItsScreenWithItsExtras() {
		IndexPage page = home(1, "南宁", "邕江人家菜馆");
		// Each row holds the view id, the expected screen, then key/value extras for opens. The
		// Activity_detail ids are Strings, while the other ids are Integers.
		Object[][] links = {
				{ R.id.main_footbar_tuijian, Coupon_List.class, "areaId", 1 },
				{ R.id.main_footbar_tweet, Activiy_list.class, "areaId", 1 },
				{ R.id.main_footbar_active, CompanyListActity.class, "areaId", 1 },
				{ R.id.main_footbar_more, More.class, "areaId", 1 },
				{ R.id.coupon_more, Coupon_List.class, "areaId", 1 },
				{ R.id.index_today, Coupon_List.class, "areaId", 1, "sequence", 1 },
				{ R.id.index_download, Coupon_List.class, "areaId", 1, "sequence", 2 },
				{ R.id.index_view, Coupon_List.class, "areaId", 1, "sequence", 3 },
				{ R.id.index_pic1, CompanyListActity.class, "areaId", 1, "industryId", 1 },
				{ R.id.index_pic2, CompanyListActity.class, "areaId", 1, "industryId", 2 },
				{ R.id.index_pic3, CompanyListActity.class, "areaId", 1, "industryId", 3 },
				{ R.id.index_pic4, CompanyListActity.class, "areaId", 1, "industryId", 4 },
				{ R.id.index_pic5, CompanyListActity.class, "areaId", 1, "industryId", 5 },
				{ R.id.tuijian, CompanyListActity.class, "areaId", 1, "sequence", 1 },
				{ R.id.more_look, CompanyListActity.class, "areaId", 1, "sequence", 2 },
				{ R.id.company_more, CompanyListActity.class, "areaId", 1 },
				{ R.id.index_activity, Activiy_list.class, "areaId", 1 },
				{ R.id.index_doing, Activiy_list.class, "areaId", 1 },
				{ R.id.wangri, Activiy_list.class, "areaId", 1 },
				{ R.id.activity_more, Activiy_list.class, "areaId", 1 },
				{ R.id.index_image_1, Coupon_detail.class, "id", 5 },
				{ R.id.main_head_downpic1, Coupon_detail.class, "id", 5 },
				{ R.id.image_item2, Coupon_detail.class, "id", 7 },
				{ R.id.main_head_downpic2, Coupon_detail.class, "id", 7 },
				{ R.id.image_item, Activity_detail.class, "id", "1", "areaId", 1 },
				{ R.id.index_download2, Activity_detail.class, "id", "1", "areaId", 1 },
				{ R.id.image_item3, Activity_detail.class, "id", "3", "areaId", 1 },
				{ R.id.main_head_title3, Activity_detail.class, "id", "3", "areaId", 1 },
				{ R.id.bottom_image_item, Company_detail.class, "id", 1 },
				{ R.id.bottom_main_head_title3, Company_detail.class, "id", 1 },
				{ R.id.bottom_image_item2, Company_detail.class, "id", 4 },
				{ R.id.bottom_main_head_title4, Company_detail.class, "id", 4 },
				{ R.id.mainbtnCompanyMap, CompanyMapList.class, "icotype", 0 },
				{ R.id.main_head_title, CityLoc.class },
				{ R.id.main_Head_Login, UserLogin.class, "sendMsnId", 0 } };
		// copyOfRange drops the id and class, leaving only the extra pairs.
		for (Object[] link : links)
			opens(page, page.findViewById((Integer) link[0]), (Class<?>) link[1], Arrays.copyOfRange(link, 2, link.length));
		Gallery gallery = page.findViewById(R.id.gallery);
		// The gallery has no child id to click, so its first item is clicked by position and its
		// intent is checked here.
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		Intent topics = shadowOf(page).getNextStartedActivity();
		assertEquals(Topics_List_Activity.class.getName(), topics.getComponent().getClassName());
		// getIntExtra defaults to 0, so a missing areaId fails the check as well.
		assertEquals(1, topics.getIntExtra("areaId", 0));
	}

	/** Picks the city on the city screen that the page's title opens; the screen hands it back. */
	private static void pickCity(IndexPage page, int areaId, String name) {
		// Clicks the title, takes the intent the page started for a result, and returns RESULT_OK
		// with the chosen areaId and areaName.
		page.findViewById(R.id.main_head_title).performClick();
		Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
		shadowOf(page).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("areaId", areaId).putExtra("areaName", name));
	}

	@Test
	public void withoutNetworkShowsTheOfflineText() {
		chooseCity(1, "南宁");
		// The current network info is kept so that it can be restored later in the test.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the page start without a connection, so it shows the offline
		// text and keeps the scroll view hidden.
		shadowOf(cm).setActiveNetworkInfo(null);
		IndexPage page = start(IndexPage.class, intent(IndexPage.class));
		assertEquals("网络连接失败，请检查网络后重试", texts(page, R.id.isonlineInfo));
		assertFalse(shown(page.findViewById(R.id.main_scrollView)));

		// the network comes back and the user picks a city
		shadowOf(cm).setActiveNetworkInfo(online);
		// Picking a city after the network returns makes the page load 桂林's data.
		pickCity(page, 2, "桂林");
		waitFor(() -> "漓江米粉店".equals(texts(page, R.id.index_bottom_complyname)));
		// The footer links now carry the new areaId 2, not the saved 1.
		opens(page, page.findViewById(R.id.main_footbar_tuijian), Coupon_List.class, "areaId", 2);
	}

	@Test
	public void leavingTheHomePageStopsItsGallery() {
		chooseCity(1, "南宁");
		// A controller is used so that the test can drive pause, stop and destroy itself.
		ActivityController<IndexPage> c = Robolectric.buildActivity(IndexPage.class, intent(IndexPage.class)).setup();
		Gallery gallery = c.get().findViewById(R.id.gallery);
		waitFor(() -> gallery.getCount() == 2);
		c.pause().stop().destroy();
		// Idling 3 seconds runs whatever the page had scheduled. Afterwards, Duration.ZERO as the
		// next task time means nothing more is queued on the main looper, so the gallery must not
		// reschedule itself after destroy.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void backKeyAsksToExit() {
		IndexPage page = home(1, "南宁", "邕江人家菜馆");
		// The back key must be consumed (true) and ask first rather than finish at once.
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertEquals("确定退出吗？", shadowOf(ask).getMessage().toString());
		assertFalse(page.isFinishing());
		// Only the positive button finishes the page.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(page::isFinishing);
	}

	@Test
	public void anotherCityShowsItsOwnData() {
		// the user comes from 南宁, whose gallery has moved on to its second topic
		IndexPage page = home(1, "南宁", "邕江人家菜馆");
		// After the switch, the gallery, coupons and companies must all come from 桂林, not from the
		// earlier 南宁 data.
		pickCity(page, 2, "桂林");
		waitFor(() -> "漓江米粉店".equals(texts(page, R.id.index_bottom_complyname)));
		assertEquals("桂林", texts(page, R.id.main_head_title));
		assertEquals(1, ((Gallery) page.findViewById(R.id.gallery)).getCount());
		assertEquals("漓江米粉15元代金券 象山客栈住房券", texts(page, R.id.cuponname, R.id.cuponname2));
		// 桂林 has no activity besides its topic; 象山客栈 has no discount rate
		assertEquals("暂无数据 暂无数据", texts(page, R.id.cuponname3, R.id.cuponname4, R.id.loading3, R.id.loading4));
		// 象山客栈 shows "特惠" in place of a rate.
		assertEquals("漓江米粉店 9.0 折 象山客栈 特惠",
				texts(page, R.id.index_bottom_complyname, R.id.index_bottom_price, R.id.bottom_index_yuan,
						R.id.index_bottom_complyname2, R.id.bottom_index_price2, R.id.index_bottom_yuan2));
		opens(page, page.findViewById(R.id.main_footbar_tuijian), Coupon_List.class, "areaId", 2);
		// The second company now opens id 13.
		opens(page, page.findViewById(R.id.bottom_image_item2), Company_detail.class, "id", 13);
	}
}
