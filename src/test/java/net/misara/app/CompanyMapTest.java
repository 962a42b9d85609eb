/*
 * Opens CompanyMapList the way UIHelper.showCompanyMap sends it and waits for the server's
 * markers, read from the map's ItemizedOverlay as title=snippet strings. The tests cover company
 * markers with the industry filter, coupon markers with the locate-me button, the combined set and
 * its reload on zoom, a failed load, and a single company. In the five-argument calls the last
 * argument picks what loads: 1 gives COMPANIES, 2 gives COUPONS and 0 gives both. Tapping a marker
 * shows a popup as the map's last child; clicking it opens the detail and closes the map.
 */
package net.misara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import net.misara.app.common.UIHelper;
import net.misara.app.ui.CompanyMapList;
import net.misara.app.ui.Company_detail;
import net.misara.app.ui.Coupon_detail;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CompanyMapTest extends AppTestBase {

	/** The markers in the bounds around LAT/LON, as title=snippet. */
	private static final List<String> COMPANIES = Arrays.asList("南湖假日酒店=1,4,0", "邕江人家菜馆=1,1,1", "洁净洗衣店=1,8,2");
	/**
	 * In each snippet the middle number is the id the marker opens: tapAndOpen(1) on the companies
	 * expects id 1 and tapAndOpen(2) on the coupons id 2.
	 */
	private static final List<String> COUPONS = Arrays.asList("南湖假日酒店住房立减券=2,5,0", "邕江人家100元代金券=2,1,1",
			"邕江人家招牌河鲜8折券=2,2,2", "洁净洗衣20元券=2,9,3");

	private CompanyMapList screen;
	private MapView map;

	@Before
	public void placeDevice() {
		// Every test starts with area 1 chosen and a fix at LAT/LON, so each load asks for the
		// bounds around that point.
		chooseCity(1, "南宁");
		setFix(LAT, LON, "南宁市");
	}

	/** Opens the map as UIHelper.showCompanyMap sends it from a screen. */
	private void open(Consumer<Activity> show) {
		// A bare activity makes the call, and its next started intent is replayed into
		// CompanyMapList, so the map gets exactly the extras showCompanyMap puts.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		show.accept(from);
		screen = start(CompanyMapList.class, shadowOf(from).getNextStartedActivity());
		map = screen.findViewById(R.id.company_bmapsView);
	}

	private ItemizedOverlay markerLayer() {
		// The first ItemizedOverlay is the marker layer; before markers load there is none, so
		// markers returns an empty list and waitFor can keep polling.
		for (Overlay o : map.getOverlays())
			if (o instanceof ItemizedOverlay)
				return (ItemizedOverlay) o;
		return null;
	}

	private List<String> markers() {
		List<String> all = new ArrayList<>();
		if (markerLayer() != null)
			for (OverlayItem item : markerLayer().getAllItem())
				all.add(item.getTitle() + "=" + item.getSnippet());
		return all;
	}

	private String centre() {
		// The saved instance state is compared as a string to tell whether the map's centre moved.
		Bundle state = new Bundle();
		map.onSaveInstanceState(state);
		return state.toString();
	}

	/** Taps marker i and clicks the popup it shows; the map opens the detail and closes. */
	private Intent tapAndOpen(int i) {
		// The popup a tap shows is the map's last child, so only the latest tap's popup is
		// clicked.
		markerLayer().onTap(i);
		map.getChildAt(map.getChildCount() - 1).performClick();
		assertTrue(screen.isFinishing());
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void companyMarkersInBoundsFiltersAndTap() {
		open(from -> UIHelper.showCompanyMap(from, 1, 0, "", 1));
		waitFor(() -> markers().equals(COMPANIES));
		// A successful load shows no toast.
		assertNull(ShadowToast.getTextOfLatestToast());

		Button industry = screen.findViewById(R.id.btnIndustry);
		industry.performClick();
		ListView parents = screen.findViewById(R.id.parents);
		// The industry choices are the six built-in ones; the wait lets the list lay out at least
		// three rows before row 2 is clicked.
		assertEquals(6, parents.getAdapter().getCount());
		waitFor(() -> parents.getChildCount() > 2);
		parents.performItemClick(parents.getChildAt(2), 2, 2);
		// Picking sets the button to the choice's name and hides the list.
		assertEquals("酒店宾馆", industry.getText().toString());
		assertFalse(shown(parents));

		// After the filter, marker 1 still opens company 1.
		Intent detail = tapAndOpen(1);
		assertEquals(Company_detail.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("id", 0));
	}

	@Test
	public void couponMarkersLocateMeAndTap() {
		open(from -> UIHelper.showCompanyMap(from, 1, 0, "", 2));
		waitFor(() -> markers().equals(COUPONS));
		String here = centre();
		// Moving the centre away changes the saved state, so the wait below proves the locate
		// button moved it back.
		map.getController().setCenter(new GeoPoint(22900000, 108400000));
		assertNotEquals(here, centre());
		// The button first toasts that it is locating, then recentres on the fix.
		screen.findViewById(R.id.btnLocation).performClick();
		assertEquals("正在定位……", ShadowToast.getTextOfLatestToast());
		waitFor(() -> centre().equals(here));

		// Tapping marker 0 and then 2 leaves marker 2's popup last, so the click opens coupon 2
		// and not coupon 0.
		markerLayer().onTap(0);
		Intent detail = tapAndOpen(2);
		assertEquals(Coupon_detail.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("id", 0));
	}

	@Test
	public void allMarkersOfTheArea() {
		open(from -> UIHelper.showCompanyMap(from, 1, 0, "", 0));
		List<String> titles = new ArrayList<>();
		for (String marker : COMPANIES)
			titles.add(marker.split("=")[0]);
		for (String marker : COUPONS)
			titles.add(marker.split("=")[0]);
		waitFor(() -> {
			List<String> shown = new ArrayList<>();
			for (String marker : markers())
				shown.add(marker.split("=")[0]);
			// Only titles are compared, and extra markers are allowed, since the combined load may
			// place more than these two sets.
			return shown.containsAll(titles);
		});
		assertNull(ShadowToast.getTextOfLatestToast());

		// zooming out loads the area again, in place of the markers shown
		map.getController().setZoom(14);
		// The latest dialog is the loading dialog the zoom's reload shows.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		// No marker appears twice, so the reload replaces the markers rather than adding to them.
		assertEquals(new HashSet<>(markers()).size(), markers().size());
	}

	@Test
	public void failedLoadIsToldAndClosesTheLoadingDialog() {
		// With the server down the load ends in the not-connected toast, and the loading dialog
		// still closes.
		server.stop();
		open(from -> UIHelper.showCompanyMap(from, 1, 0, "", 0));
		waitFor(() -> "网络连接失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
	}

	@Test
	public void oneCompany() {
		// The two-argument form opens company 4 alone: one marker with an empty snippet, and a tap
		// shows only the name button.
		open(from -> UIHelper.showCompanyMap(from, 4));
		waitFor(() -> markers().equals(Arrays.asList("南湖假日酒店=")));
		markerLayer().onTap(0);
		assertEquals(1, map.getChildCount());
		assertEquals("南湖假日酒店", ((Button) map.getChildAt(0)).getText().toString());
	}
}
