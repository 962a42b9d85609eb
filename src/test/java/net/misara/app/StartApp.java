package net.misara.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import net.misara.app.ui.AppStart;
import net.misara.app.ui.CityLoc;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): Robolectric hosts the app as a device would, against the coupon-server
 * stand-in, with the device placed in 南宁. It launches AppStart, follows the screens it opens (on a
 * first run CityLoc, where it taps the located city) until IndexPage shows its data, then prints the
 * texts IndexPage shows and writes target/indexpage.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void run() throws Exception {
		setFix(LAT, LON, "南宁市");
		Activity screen = Robolectric.buildActivity(AppStart.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		screen = follow(screen);
		if (screen instanceof CityLoc) {
			Button located = screen.findViewById(R.id.btnLoginCity);
			ListView cities = screen.findViewById(R.id.listHotCity);
			waitFor(() -> cities.getCount() > 0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the next fix
			located.performClick();
			screen = follow(screen);
		}
		TextView hot = screen.findViewById(R.id.cuponname);
		waitFor(() -> shown(hot) && hot.getText().length() > 0);
		long images = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > images);
		View root = screen.getWindow().getDecorView();
		print(root);
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/indexpage.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/indexpage.png");
	}

	private static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		System.out.println("-> " + next.getComponent().getShortClassName());
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
