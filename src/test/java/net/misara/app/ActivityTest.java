/*
 * Robolectric tests that open the activity list, activity detail and topic screens against the
 * test server, wait for their worker threads to post data to the main looper, and check the shown
 * texts, icons, loaded page URLs and the screens opened by clicks. The sign-up test also covers
 * the login gate, the count update on the main thread and the failure path once the server is
 * stopped.
 */
package net.misara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.misara.app.ui.Activity_detail;
import net.misara.app.ui.Activiy_list;
import net.misara.app.ui.Topics_List_Activity;
import net.misara.app.ui.Topics_detail;
import net.misara.app.ui.UserLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ActivityTest extends AppTestBase {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The titles a list shows, once loaded, from its own adapter. */
	private static List<String> titles(ListView list, int id) {
		// Waits until an adapter is set and at least one row is laid out, then builds a new row
		// view for every adapter position, so rows off screen are included too.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		return titles;
	}

	/** Clicks the first row; returns the screen it opens. */
	private static Intent clickFirst(Activity screen, ListView list) {
		// Clicks position 0 and returns the Intent the screen asked to start next.
		list.performItemClick(list.getChildAt(0), 0, 0);
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * The detail screen counts as loaded once the activity name is non-empty.
	 */
	private static Activity_detail detail(String id) {
		Activity_detail screen = start(Activity_detail.class, intent(Activity_detail.class, "id", id));
		waitFor(() -> text(screen, R.id.activity_name).length() > 0);
		return screen;
	}

	private static int icon(Activity screen) {
		// Compares the resource the background drawable was built from, which tells the ended icon
		// from the ongoing one.
		return shadowOf(screen.findViewById(R.id.image_prefer3).getBackground()).getCreatedFromResId();
	}

	@Test
	public void activityListShowsTheAreasActivities() {
		Activiy_list screen = start(Activiy_list.class, intent(Activiy_list.class, "areaId", 1));
		ListView list = screen.findViewById(R.id.ompanyList_GridView);
		assertEquals(Arrays.asList("亲子水果采摘活动", "周末美食节报名", "夏日KTV欢唱赛"), titles(list, R.id.companylist_companyname));
		Intent opened = clickFirst(screen, list);
		assertEquals(Activity_detail.class.getName(), opened.getComponent().getClassName());
		// The first row carries id "2" as a String extra, so the list is not in id order.
		assertEquals("2", opened.getStringExtra("id"));
		ListView other = start(Activiy_list.class, intent(Activiy_list.class, "areaId", 3)).findViewById(R.id.ompanyList_GridView);
		assertEquals(Arrays.asList("观影嘉年华"), titles(other, R.id.companylist_companyname));
	}

	@Test
	public void activityDetailAndSignUp() {
		Activity_detail ended = detail("3");
		assertEquals("夏日KTV欢唱赛", text(ended, R.id.activity_name));
		assertEquals(R.drawable.end_ico, icon(ended));
		// An ended activity hides the join flag.
		assertFalse(shown(ended.findViewById(R.id.activity_jion_flag)));

		Activity_detail open = detail("2");
		assertEquals("报名时间:2025-11-01 00:00", text(open, R.id.activity_bmtime));
		assertEquals("活动结束时间:2027-11-30 23:59", text(open, R.id.activity_hdtime));
		assertEquals("12人", text(open, R.id.activity_jionnum));
		assertEquals(R.drawable.ing_ico, icon(open));
		// The web view loads the content page for the same id as the screen.
		assertEquals("http://portal.example/appactivity.aspx?id=2",
				shadowOf((WebView) open.findViewById(R.id.activiy_content_WebView)).getLastLoadedUrl());

		View join = open.findViewById(R.id.activity_jion_in);
		join.performClick();
		// With no saved login, tapping join opens the login screen instead of signing up.
		assertEquals(UserLogin.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());

		login(MEMBER, true);
		// Records, for each change of the count text, whether it ran on the main looper; a single
		// true means the update came once and on the UI thread.
		List<Boolean> onUiThread = new ArrayList<>();
		((TextView) open.findViewById(R.id.activity_jionnum)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				onUiThread.add(Looper.myLooper() == Looper.getMainLooper());
			}
		});
		join.performClick();
		// Taken right after the tap, while the worker is still waiting on the server.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		waitFor(() -> text(open, R.id.activity_jionnum).equals("13人") && !wait.isShowing());
		assertEquals(Arrays.asList(true), onUiThread);
		// A fresh detail screen also shows 13, so the sign-up was stored by the server and not
		// only shown.
		assertEquals("13人", text(detail("2"), R.id.activity_jionnum));

		server.stop();
		// Cleared so the toast check sees only the one from this failed join.
		ShadowToast.reset();
		join.performClick();
		assertTrue(wait.isShowing());
		waitFor(() -> !wait.isShowing() && "网络连接失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void topicsOfTheAreaAndTopicDetail() {
		Topics_List_Activity screen = start(Topics_List_Activity.class, intent(Topics_List_Activity.class, "areaId", 2));
		ListView list = screen.findViewById(R.id.topics_ListView);
		assertEquals(Arrays.asList("专题：桂林米粉寻味"), titles(list, R.id.activity_list_companyname));
		Intent opened = clickFirst(screen, list);
		assertEquals("6", opened.getStringExtra("id"));

		// The Intent from the list click is used unchanged to start the topic detail.
		Topics_detail topic = start(Topics_detail.class, opened);
		waitFor(() -> text(topic, R.id.topics_name).length() > 0);
		assertEquals("专题：桂林米粉寻味", text(topic, R.id.topics_name));
		assertEquals("有效期：2025-02-01 至 2027-12-31", text(topic, R.id.index_date));
		assertEquals("http://app.coupons.example/appactivity.aspx?id=6",
				shadowOf((WebView) topic.findViewById(R.id.activiy_content_WebView)).getLastLoadedUrl());
	}
}
