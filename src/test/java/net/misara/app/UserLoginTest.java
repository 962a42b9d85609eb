/*
 * Tests the SMS login screen against the test server, which records each SMS it sends in
 * data.records with the phone, kind and password. askPassword reads the password back from that
 * record, and logIn types it in. Each test waits on toasts, layouts and the header icon. One test
 * covers a member logging in and out. Another covers a non-member who logs in and then registers.
 * The last shows that a newer SMS password makes the older one invalid.
 */
package net.misara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import net.misara.app.ui.UserLogin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserLoginTest extends AppTestBase {

	/**
	 * A phone that logs in as a non-member, so it leads to the unregistered layout.
	 */
	private static final String OTHER = "13900000002";

	private static boolean shown(Activity a, int id) {
		return shown(a.findViewById(id));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static void tap(Activity a, int id) {
		// The toasts are cleared before each click, so toast() waits for the toast this click
		// causes and not for an identical earlier one.
		ShadowToast.reset();
		a.findViewById(id).performClick();
	}

	private static void toast(String text) {
		// Calls equals on the expected text, so a null latest toast simply keeps the wait going.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static int icon(Activity a) {
		// Reads the resource id the header button's background came from. btn_userlogin_selector
		// means logged out, and btn_userloginok_selector means logged in as a member or a
		// non-member.
		return shadowOf(a.findViewById(R.id.back_Head_Login).getBackground()).getCreatedFromResId();
	}

	private static UserLogin open() {
		return start(UserLogin.class, intent(UserLogin.class, "sendMsnId", 0));
	}

	private JSONObject lastRecord() throws Exception {
		JSONArray r = server.data.getJSONArray("records");
		// The last record is the SMS the server sent most recently.
		return r.getJSONObject(r.length() - 1);
	}

	/** Opens the login screen and asks for an SMS password for the phone; returns the password sent. */
	private String askPassword(UserLogin u, String phone) throws Exception {
		type(u, R.id.editPhone, phone);
		tap(u, R.id.btnGetPassword);
		toast("短信密码已下发，请查看。");
		return lastRecord().getString("password");
	}

	private static void logIn(UserLogin u, String password) {
		type(u, R.id.editPassword, password);
		tap(u, R.id.btnLogin);
	}

	private static void assertLoggedOut(UserLogin u) {
		assertTrue(shown(u, R.id.user_login_layout));
		assertFalse(shown(u, R.id.user_login_ok_layout) || shown(u, R.id.user_login_unreg_layout));
		assertEquals(R.drawable.btn_userlogin_selector, icon(u));
	}

	@Test
	public void memberLogsInWithTheSmsPasswordAndOut() throws Exception {
		UserLogin u = open();
		assertLoggedOut(u);
		tap(u, R.id.btnGetPassword);
		toast("手机号不能为空。");
		tap(u, R.id.btnLogin);
		toast("手机号和密码不能为空。");
		String password = askPassword(u, MEMBER);
		// Chooses a password that is surely wrong: if the real one is 000000 it uses 111111,
		// otherwise it uses 000000.
		logIn(u, password.equals("000000") ? "111111" : "000000");
		toast("登录账号无效，请检查。");
		// the server, not the app, holds the password, and for the phone it was sent to
		type(u, R.id.editPhone, OTHER);
		logIn(u, password);
		toast("登录账号无效，请检查。");
		assertFalse(app.isLogin());
		type(u, R.id.editPhone, MEMBER);
		logIn(u, password);
		waitFor(() -> shown(u, R.id.user_login_ok_layout));
		assertFalse(shown(u, R.id.user_login_layout));
		assertTrue(text(u, R.id.txtRegPhone).startsWith(MEMBER));
		assertEquals(R.drawable.btn_userloginok_selector, icon(u));

		// A newly opened screen starts in the logged-in layout, so the login outlives the screen
		// that made it.
		UserLogin again = open();
		assertTrue(shown(again, R.id.user_login_ok_layout));
		assertFalse(shown(again, R.id.user_login_layout));

		tap(u, R.id.btnLogout);
		assertLoggedOut(u);
		assertFalse(app.isLogin());
	}

	@Test
	public void nonMemberLogsInAndRegistersBySms() throws Exception {
		UserLogin u = open();
		logIn(u, askPassword(u, OTHER));
		waitFor(() -> shown(u, R.id.user_login_unreg_layout));
		assertTrue(text(u, R.id.txtUnRegPhone).startsWith(OTHER));
		assertEquals(R.drawable.btn_userloginok_selector, icon(u));
		tap(u, R.id.btnUserReg);
		toast("注册会员短信下发成功。");
		// The registration SMS is recorded with kind register and goes to the phone that is logged
		// in.
		assertEquals("register", lastRecord().getString("kind"));
		assertEquals(OTHER, lastRecord().getString("phone"));
		tap(u, R.id.btnUnRegLogout);
		assertLoggedOut(u);

		// a login saved before the phone became a member, and one of a non-mobile number
		String[][] replies = { { MEMBER, "您已是注册会员。" }, { "07715550000", "该业务不支持非移动号码。" } };
		for (String[] reply : replies) {
			// Saves a non-member login for the phone, so the screen opens in the unregistered
			// layout. The server's reply to the registration then decides the toast.
			login(reply[0], false);
			UserLogin saved = open();
			assertTrue(shown(saved, R.id.user_login_unreg_layout));
			tap(saved, R.id.btnUserReg);
			toast(reply[1]);
		}
	}

	@Test
	public void onlyTheLastSmsPasswordLogsIn() throws Exception {
		UserLogin first = open();
		UserLogin second = open();
		// Both screens ask for the same phone in turn, so the second request replaces the first
		// password on the server.
		String old = askPassword(first, OTHER);
		String last = askPassword(second, OTHER);
		logIn(first, old);
		// The latest dialog is the wait dialog of this login; once it closes, the login result has
		// arrived.
		Dialog wait = ShadowDialog.getLatestDialog();
		waitFor(() -> !wait.isShowing());
		// The two passwords can be equal by chance, and then nothing can be asserted. Otherwise
		// the old password must be refused.
		assertTrue(old.equals(last) || shown(first, R.id.user_login_layout) && !app.isLogin());
		// Asks the server directly with a password that is surely wrong, using the same 000000 or
		// 111111 choice, and expects FAIL.
		assertEquals("FAIL", app.postAppLogin(OTHER, last.equals("000000") ? "111111" : "000000").getStatus());
		logIn(second, last);
		waitFor(() -> shown(second, R.id.user_login_unreg_layout));
		assertTrue(app.isLogin());
	}
}
