/*
 * Checks the shared helpers: StringUtils date, integer and blank-string conversions, DateTool
 * formatting with its month and year arithmetic, and the toast text each AppException factory
 * produces, read back through Robolectric's ShadowToast.
 */
package net.misara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import net.misara.app.common.DateTool;
import net.misara.app.common.StringUtils;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommonTest extends AppTestBase {

	/**
	 * Every date is at 09:05 so a pattern with HH:mm has a time to show; month takes Calendar's
	 * zero-based constants.
	 */
	private static Date date(int year, int month, int day) {
		return new GregorianCalendar(year, month, day, 9, 5).getTime();
	}

	private void toast(AppException e, String expected) {
		e.makeToast(app);
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stringRules() {
		// toDate accepts only "yyyy-MM-dd HH:mm:ss"; a date alone, slashes, a T separator, text
		// and null all give null.
		assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 15, 10, 20, 30).getTime(),
				StringUtils.toDate("2024-03-15 10:20:30"));
		for (String other : new String[] { null, "", "2024-03-15", "2024/03/15 10:20:30", "2024-03-15T10:20:30", "今天" })
			assertNull(other, StringUtils.toDate(other));

		// toInt takes any Object: an Integer passes through, a padded string is trimmed to 42, and
		// a decimal such as "3.5" gives 0 like null or letters.
		assertEquals(3, StringUtils.toInt(Integer.valueOf(3)));
		assertEquals(42, StringUtils.toInt(" 42 "));
		for (Object other : new Object[] { null, "", "abc", "3.5" })
			assertEquals(0, StringUtils.toInt(other));

		assertTrue(StringUtils.isEmpty(null));
		assertTrue(StringUtils.isEmpty(""));
		// Whitespace alone counts as empty, but text with spaces around it does not.
		assertTrue(StringUtils.isEmpty(" \t "));
		assertFalse(StringUtils.isEmpty(" a "));
	}

	@Test
	public void dateRules() {
		Date jan31 = date(2025, Calendar.JANUARY, 31);
		assertEquals("2025-01-31", DateTool.format(jan31));
		assertEquals("2025/01/31 09:05", DateTool.format(jan31, "yyyy/MM/dd HH:mm"));
		assertEquals("", DateTool.format(null));
		assertEquals("", DateTool.format(null, "HH:mm"));
		// Adding a month to 31 January clamps to the month's last day: 28 February in 2025, 29
		// February in the leap year 2024.
		assertEquals("2025-02-28", DateTool.format(DateTool.addMonth(jan31, 1)));
		assertEquals("2024-02-29", DateTool.format(DateTool.addMonth(date(2024, Calendar.JANUARY, 31), 1)));
		// Adding one year to 29 February 2024 gives 28 February 2025; adding four lands on the
		// leap day 2028-02-29.
		assertEquals("2025-02-28", DateTool.format(DateTool.addYear(date(2024, Calendar.FEBRUARY, 29), 1)));
		assertEquals("2028-02-29", DateTool.format(DateTool.addYear(date(2024, Calendar.FEBRUARY, 29), 4)));
	}

	@Test
	public void exceptionKindsToast() {
		String network = app.getString(R.string.network_not_connected);
		// An unknown host and a refused connection both read as not connected; a timeout, another
		// IOException and a non-IO error each have their own message.
		toast(AppException.network(new UnknownHostException("host")), network);
		toast(AppException.network(new ConnectException("refused")), network);
		toast(AppException.network(new SocketTimeoutException("slow")), app.getString(R.string.socket_exception_error));
		toast(AppException.network(new IOException("broken")), app.getString(R.string.io_exception_error));
		toast(AppException.network(new IllegalStateException("other")), app.getString(R.string.http_exception_error));
		// The HTTP status code is formatted into the message.
		toast(AppException.http(500), app.getString(R.string.http_status_code_error, 500));
		toast(AppException.json(new JSONException("bad")), app.getString(R.string.json_parser_failed));
		toast(AppException.getAppExceptionHandler(), app.getString(R.string.app_run_code_error));
	}
}
