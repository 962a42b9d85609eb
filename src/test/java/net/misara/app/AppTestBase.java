package net.misara.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import java.net.URI;
import java.util.Date;
import java.util.function.BooleanSupplier;

import couponserver.CouponServer;
import net.misara.app.bean.AppUser;
import net.misara.app.bean.CouponCityList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app in Robolectric against the coupon-server stand-in, started fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestGeocoder.class)
public abstract class AppTestBase {

	/** The server's member, and the position of the 南宁 centre. */
	protected static final String MEMBER = "13800000001";
	protected static final double LAT = 22.8170, LON = 108.3665;

	protected AppContext app;
	protected CouponServer server;

	@Before
	public void startServer() throws Exception {
		app = (AppContext) RuntimeEnvironment.getApplication();
		server = CouponServer.start(URI.create(app.getString(R.string.api_url)).getPort());
		TestGeocoder.city = null;
	}

	/** The app's workers finish first, so that none posts its result into the next test. */
	@After
	public void stopServer() throws InterruptedException {
		for (Thread worker : Thread.getAllStackTraces().keySet())
			if (worker.getClass().getName().startsWith("net.misara.app."))
				worker.join(10000);
		server.stop();
	}

	/**
	 * Lets the main looper run what is due until the condition holds; the app's worker threads post to it.
	 * Tasks run one at a time, as a running animation (IndexPage's gallery fling, under the host's
	 * stopped clock) posts itself again forever.
	 */
	protected static void waitFor(BooleanSupplier condition) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			for (int i = 0; i < 500 && !looper.isIdle(); i++)
				looper.runOneTask();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static Intent intent(Class<?> screen, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer)
				intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			else
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
		}
		return intent;
	}

	protected static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	/** The device's last known position, from the network provider, in the given city. */
	protected void setFix(double lat, double lon, String city) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		TestGeocoder.city = city;
	}

	protected void chooseCity(int areaId, String name) {
		CouponCityList.Area area = new CouponCityList.Area();
		area.areaId = areaId;
		area.areaName = name;
		app.saveCityInfo(area);
		app.saveFirstRunLog("1");
		app.isFirstRun = false;
	}

	protected void login(String phone, boolean member) {
		app.saveLoginUserInfo(new AppUser(phone, member, new Date()));
	}
}
