/*
 * Robolectric tests for the More screen and the screens reached from it. More's buttons and footer
 * links must open the expected screens, passing on the areaId that More was started with. A
 * software update check that matches the server's version shows a "newest version" dialog. Help
 * and About show their titles and close on back. FeedBack rejects blank text and sends the trimmed
 * text. The distance and industry select screens each show their own label.
 */
package net.misara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.misara.app.ui.About;
import net.misara.app.ui.Activiy_list;
import net.misara.app.ui.CompanyDistanceSelect;
import net.misara.app.ui.CompanyIndustrySelect;
import net.misara.app.ui.CompanyListActity;
import net.misara.app.ui.Coupon_List;
import net.misara.app.ui.FeedBack;
import net.misara.app.ui.Help;
import net.misara.app.ui.IndexPage;
import net.misara.app.ui.More;
import net.misara.app.ui.UserLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MoreTest extends AppTestBase {

	/**
	 * Same check as IndexPageTest's opens, but it takes a view id. Each click consumes one started
	 * intent, and extras are key/value pairs compared with equals.
	 */
	private static void opens(Activity from, int viewId, Class<?> screen, Object... extras) {
		from.findViewById(viewId).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		String name = from.getResources().getResourceEntryName(viewId);
		assertNotNull(name, next);
		assertEquals(name, screen.getName(), next.getComponent().getClassName());
		for (int i = 0; i < extras.length; i += 2)
			assertEquals(name + " " + extras[i], extras[i + 1], next.getExtras().get((String) extras[i]));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void moreOpensHelpAboutFeedbackAndTheFooterScreens() {
		// More receives areaId 2, and each footer link must pass that same value on.
		More more = start(More.class, intent(More.class, "areaId", 2));
		opens(more, R.id.more_help, Help.class);
		opens(more, R.id.more_btnAbout, About.class);
		opens(more, R.id.more_btnFeedback, FeedBack.class);
		// The hot footer link leads back to IndexPage.
		opens(more, R.id.main_footbar_hot, IndexPage.class, "areaId", 2);
		opens(more, R.id.main_footbar_tuijian, Coupon_List.class, "areaId", 2);
		opens(more, R.id.main_footbar_tweet, Activiy_list.class, "areaId", 2);
		opens(more, R.id.main_footbar_active, CompanyListActity.class, "areaId", 2);
	}

	@Test
	public void updateWithTheServersSameVersionSaysItIsTheNewest() {
		More more = start(More.class, intent(More.class, "areaId", 1));
		more.findViewById(R.id.more_softwareUpdate).performClick();
		// The dialog appears only after the version check returns, so the test waits for it before
		// asserting on it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog said = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(said.isShowing());
		assertEquals("您当前已经是最新版本", shadowOf(said).getMessage().toString());
	}

	@Test
	public void helpAndAboutShowTheirTitleAndGoBack() {
		// Both screens are started before the loop, and each is checked against its own title.
		for (Activity page : new Activity[] { start(Help.class, intent(Help.class)), start(About.class, intent(About.class)) }) {
			assertEquals(page instanceof Help ? "使用帮助" : "关于我们", text(page, R.id.back_head_titlename));
			page.findViewById(R.id.back_head_btnback).performClick();
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void feedbackNeedsContentAndHandsTheTextOn() {
		FeedBack feedback = start(FeedBack.class, intent(FeedBack.class));
		EditText content = feedback.findViewById(R.id.feedback_content);
		// Blank input counts as empty. It shows a toast and the screen stays open.
		content.setText("  ");
		feedback.findViewById(R.id.feedback_publish).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		// Surrounding spaces are trimmed from the text that is sent.
		content.setText(" 希望多些美食优惠 ");
		feedback.findViewById(R.id.feedback_publish).performClick();
		// The send intent is wrapped in a chooser, so it is read from EXTRA_INTENT.
		Intent chooser = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("希望多些美食优惠", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(feedback.isFinishing());
		// The login button still opens UserLogin after the screen has started finishing.
		opens(feedback, R.id.back_Head_Login, UserLogin.class);
	}

	@Test
	public void distanceAndIndustrySelectOpenTheirLayouts() {
		for (Activity select : new Activity[] { start(CompanyDistanceSelect.class, intent(CompanyDistanceSelect.class)),
				start(CompanyIndustrySelect.class, intent(CompanyIndustrySelect.class)) }) {
			// The first child of android.R.id.content is the inflated layout root, which here is a
			// TextView.
			TextView shown = (TextView) ((ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(select instanceof CompanyDistanceSelect ? "选择距离" : "选择行业", shown.getText().toString());
		}
	}
}
