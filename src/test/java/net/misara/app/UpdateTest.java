/*
 * Tests the software update check against the test server. The server's version data decides
 * whether a check finds a newer version. The More screen's update button checks when asked.
 * IndexPage checks silently when its window gets the focus. A newer version leads from an offer
 * dialog to a download dialog, then to an install intent for the downloaded package. An equal
 * version or a stopped server is reported only when the user asked.
 */
package net.misara.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import couponserver.CouponServer;

import net.misara.app.ui.IndexPage;
import net.misara.app.ui.More;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends AppTestBase {

	@Before
	public void city() {
		// Runs before each test; the intents below pass the same area id, 1.
		chooseCity(1, "南宁");
	}

	/** IndexPage checks silently when its window first gets the focus; waits a second for the reply. */
	private void silentCheck() {
		start(IndexPage.class, intent(IndexPage.class, "areaId", 1)).onWindowFocusChanged(true);
		// A fixed wait, because a quiet check leaves no dialog or toast that a condition could
		// wait for.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	private static AlertDialog dialog() {
		// Waits until a dialog exists and is showing, so a dialog created but not yet shown is not
		// returned.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerVersionDownloadsAndInstalls() throws Exception {
		More more = start(More.class, intent(More.class, "areaId", 1));
		silentCheck();
		// The server's version has not been raised yet, so the silent check must show nothing.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Raised only after the silent check, so that check stays quiet and only the explicit
		// click finds the newer version.
		server.data.getJSONObject("version").put("VersionCode", 2);
		more.findViewById(R.id.more_softwareUpdate).performClick();
		AlertDialog offer = dialog();
		assertEquals("首个版本：优惠券浏览、下载与活动报名。", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The next dialog that differs from the offer is the download dialog that shows the
		// progress.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		// The install intent is started only after the download has finished.
		waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
		Intent install = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must match the package bundled with the server byte for byte.
		assertArrayEquals(CouponServer.class.getResourceAsStream("/couponserver/app.apk").readAllBytes(),
				Files.readAllBytes(Paths.get(install.getData().getPath())));
		assertEquals(100, ((ProgressBar) shadowOf(download).getView().findViewById(R.id.update_progress)).getProgress());
		TextView percent = shadowOf(download).getView().findViewById(R.id.update_progress_text);
		assertEquals("100%", percent.getText().toString());
		int c = percent.getCurrentTextColor();
		// readable on the dark dialog: a light text
		assertTrue(Color.red(c) + Color.green(c) + Color.blue(c) > 3 * 128);
		assertFalse(download.isShowing());
	}

	@Test
	public void sameVersionOrServerDownToldOnlyWhenAsked() {
		More more = start(More.class, intent(More.class, "areaId", 1));
		more.findViewById(R.id.more_softwareUpdate).performClick();
		// With the version unchanged, an explicit check shows a dialog that says the app is up to
		// date.
		assertEquals("您当前已经是最新版本", shadowOf(dialog()).getMessage().toString());

		// Cleared so that the final assertNull sees only dialogs shown after the server stops.
		ShadowAlertDialog.reset();
		server.stop();
		silentCheck();
		// the home page tells of its own failed load; the silent check adds nothing
		assertEquals(1, ShadowToast.shownToastCount());
		// Cleared so that the wait below sees only the toast caused by the click.
		ShadowToast.reset();
		more.findViewById(R.id.more_softwareUpdate).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
		// A failed explicit check reports through a toast only and opens no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
