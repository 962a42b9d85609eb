/*
 * Robolectric tests for the app's start-up path. AppStart must route to CityLoc on a first run and
 * to IndexPage once a city is saved. CityLoc must list the cities, offer the located city, save
 * the choice, stop locating when destroyed, return a picked city to IndexPage, and offer a retry
 * when the server fails. launch idles the splash screen to its hand-off and returns the class it
 * opened. cities waits for the three hot-city rows.
 */
package net.misara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URI;
import java.time.Duration;

import couponserver.CouponServer;
import net.misara.app.ui.AppStart;
import net.misara.app.ui.CityLoc;
import net.misara.app.ui.IndexPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class StartTest extends AppTestBase {

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * AppStart must start nothing within the first second and must have finished after two. The
	 * name of the class it then opened is returned.
	 */
	private static String launch() {
		AppStart start = start(AppStart.class, intent(AppStart.class));
		idle(1);
		assertNull(shadowOf(start).getNextStartedActivity());
		idle(1);
		assertTrue(start.isFinishing());
		return shadowOf(start).getNextStartedActivity().getComponent().getClassName();
	}

	private static ListView cities(Activity loc) {
		ListView list = loc.findViewById(R.id.listHotCity);
		// The test city list has three rows. Waiting on the child count ensures the rows exist
		// before they are read or clicked.
		waitFor(() -> list.getChildCount() == 3);
		return list;
	}

	@Test
	public void launchOpensCityLocOnFirstRunElseIndexPage() {
		assertEquals(CityLoc.class.getName(), launch());
		// Saving a city ends the first run, so the second launch skips CityLoc.
		chooseCity(1, "南宁");
		assertEquals(IndexPage.class.getName(), launch());
	}

	@Test
	public void firstRunTakesTheLocatedCity() {
		setFix(LAT, LON, "南宁市");
		CityLoc loc = start(CityLoc.class, intent(CityLoc.class));
		ListView list = cities(loc);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < 3; i++)
			names.append(((TextView) list.getChildAt(i).findViewById(R.id.cityName)).getText()).append(' ');
		assertEquals("南宁 桂林 柳州 ", names.toString());
		// Two seconds allow the location fix to arrive, after which the located-city button shows.
		idle(2);
		Button located = loc.findViewById(R.id.btnLoginCity);
		assertTrue(shown(located));
		assertEquals("南宁", located.getText().toString());
		// Keys other than back must neither finish nor navigate.
		loc.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(loc.isFinishing());
		assertNull(shadowOf(loc).getNextStartedActivity());
		// Tapping the located city opens IndexPage with area 1. It also saves the city and sets
		// firstRun to "1" in app_config.
		located.performClick();
		Intent next = shadowOf(loc).getNextStartedActivity();
		assertEquals(IndexPage.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("areaId", 0));
		assertEquals("南宁", next.getStringExtra("areaName"));
		assertTrue(loc.isFinishing());
		assertEquals("南宁", app.readCityInfo().areaName);
		assertFalse(app.isFirstRun);
		assertEquals("1", app.getSharedPreferences("app_config", Context.MODE_PRIVATE).getString("firstRun", null));
	}

	@Test
	public void leavingCityLocStopsLocating() {
		setFix(LAT, LON, "南宁市");
		ActivityController<CityLoc> c = Robolectric.buildActivity(CityLoc.class, intent(CityLoc.class)).setup();
		idle(2);
		// A retry starts locating again, so app.lat becomes exactly LAT (delta 0).
		c.get().findViewById(R.id.btnRetryLoc).performClick();
		idle(2);
		assertEquals(LAT, app.lat, 0);
		c.pause().stop().destroy();
		// This fix is set after destroy and differs by one degree. app.lat staying at LAT shows
		// that no updates reach the app once the screen is gone.
		setFix(LAT + 1, LON, "南宁市");
		idle(4);
		assertEquals(LAT, app.lat, 0);
	}

	@Test
	public void cityPickedFromTheListReturnsToIndexPage() {
		chooseCity(1, "南宁");
		// IndexPage waits behind CityLoc without a window, as its gallery fling would keep CityLoc's start idling
		IndexPage index = Robolectric.buildActivity(IndexPage.class, intent(IndexPage.class)).create().start().resume().get();
		TextView company = index.findViewById(R.id.index_bottom_complyname);
		waitFor(() -> "邕江人家菜馆".equals(company.getText().toString()));
		index.findViewById(R.id.main_head_title).performClick();
		ShadowActivity.IntentForResult request = shadowOf(index).getNextStartedActivityForResult();
		// The title starts CityLoc with request code 1, and that intent is what CityLoc is started
		// with here.
		assertEquals(1, request.requestCode);
		CityLoc loc = start(CityLoc.class, request.intent);
		ListView list = cities(loc);
		// Row 1 is 桂林, the second name in the list order checked above.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(loc.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(loc).getResultCode());
		Intent result = shadowOf(loc).getResultIntent();
		assertEquals(2, result.getIntExtra("areaId", 0));
		// The pick is saved as well as returned in the result.
		assertEquals(2, app.readCityInfo().areaId);
		// Delivering the result updates the title and reloads the page for area 2.
		shadowOf(index).receiveResult(request.intent, Activity.RESULT_OK, result);
		assertEquals("桂林", ((Button) index.findViewById(R.id.main_head_title)).getText().toString());
		waitFor(() -> "漓江米粉店".equals(company.getText().toString()));
	}

	@Test
	public void listErrorAndLocationFailureOfferRetry() throws Exception {
		// With the server stopped, both the city list and locating fail. Their retry controls
		// show, and the located-city button stays hidden.
		server.stop();
		CityLoc loc = start(CityLoc.class, intent(CityLoc.class));
		waitFor(() -> shown(loc.findViewById(R.id.cityMessageLayout)) && shown(loc.findViewById(R.id.btnRetryLoc)));
		assertFalse(shown(loc.findViewById(R.id.btnLoginCity)));
		// The server restarts on api_url's port so that the app reaches it again.
		server = CouponServer.start(URI.create(app.getString(R.string.api_url)).getPort());
		loc.findViewById(R.id.btnCityListRetry).performClick();
		cities(loc);
		// A successful retry fills the list and hides the message layout.
		assertFalse(shown(loc.findViewById(R.id.cityMessageLayout)));
	}
}
