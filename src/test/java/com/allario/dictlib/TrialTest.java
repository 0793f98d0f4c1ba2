/*
 * Checks the trial edition's purchase prompt. translateOnDay backdates the first-usage date stored
 * under ISTALL_DATE_KEY, resets the license flag and recorded dialogs as a new process would, then
 * translates a word, which runs the purchase check. The tests expect no dialog on day 6, a
 * buy-or-continue dialog from day 7 and a buy-or-quit dialog by day 16; the last test checks how
 * the first-usage date and usage days are derived.
 */
package com.allario.dictlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TrialTest {
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** Starts the app first used the given days ago, in a new process, and translates "run". */
	private AppScreen translateOnDay(int days) throws Exception {
		// The extra minute puts the date just past whole days, so the count lands on days: for 7
		// it is seven days and one minute back.
		MyApplication.preferences.edit()
				.putLong(DictBaseActivity.ISTALL_DATE_KEY, System.currentTimeMillis() - days * DAY - 60000).commit();
		// The check runs once per process; clearing the flag lets the next translation check
		// again.
		MyApplication.licenseChecked = false;
		ShadowAlertDialog.reset();
		AppScreen s = new AppScreen();
		s.type("run");
		s.enter();
		assertTrue(s.html().contains("վազել"));
		return s;
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Idles the main looper so that work posted by the button's handler runs before the test
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(int id) {
		return MyApplication.theApp.getString(id);
	}

	@Test
	public void trialRunsSevenDaysThenAsksToBuyThenQuits() throws Exception {
		translateOnDay(6);
		assertNull(dialog());

		AppScreen s = translateOnDay(7);
		AlertDialog d = dialog();
		assertTrue(d.isShowing());
		assertEquals(text(R.string.unlicensed_dialog_body_continue), shadowOf(d).getMessage().toString());
		assertEquals(text(R.string.buy_button), d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(text(R.string.continue_button), d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Continue closes the dialog and keeps the app; a later translation in the same process
		// shows no dialog.
		click(d, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(d.isShowing());
		assertFalse(s.activity.isFinishing());
		ShadowAlertDialog.reset();
		s.type("sea");
		s.enter();
		assertNull(dialog());

		s = translateOnDay(16);
		d = dialog();
		assertEquals(text(R.string.unlicensed_dialog_body_exit2), shadowOf(d).getMessage().toString());
		assertEquals(text(R.string.quit_button), d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		click(d, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(s.activity.isFinishing());
	}

	@Test
	public void buyOpensTheMarketAndFinishes() throws Exception {
		AppScreen s = translateOnDay(20);
		// Buy opens the store page with a view intent and finishes the activity.
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(s.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("http://market.android.com/details?id=com.allario.enarmdict", market.getDataString());
		assertTrue(s.activity.isFinishing());
	}

	@Test
	public void firstUsageDateRules() throws Exception {
		AppScreen s = new AppScreen();
		long now = System.currentTimeMillis();
		// With no stored date, getFirstUsageDate stores and returns a time not before now, and
		// later calls return that same time.
		MyApplication.preferences.edit().remove(DictBaseActivity.ISTALL_DATE_KEY).commit();
		long first = s.activity.getFirstUsageDate(now);
		assertTrue(first >= now);
		assertEquals(first, MyApplication.preferences.getLong(DictBaseActivity.ISTALL_DATE_KEY, 0));
		assertEquals(first, s.activity.getFirstUsageDate(now + 3 * DAY));

		// A stored date in the future is replaced with one before now plus a day, so usage days
		// come out as 0.
		MyApplication.preferences.edit().putLong(DictBaseActivity.ISTALL_DATE_KEY, now + 5 * DAY).commit();
		assertTrue(s.activity.getFirstUsageDate(now) < now + DAY);
		assertEquals(0, s.activity.getUsageDays());

		// The apk's modification time also counts: set nine days back it gives 9, and a stored
		// date twelve days back gives 12, so the older of the two decides; finally restores the
		// file's time.
		File apk = new File(s.activity.getApplicationInfo().sourceDir);
		long built = apk.lastModified();
		try {
			assertTrue(apk.setLastModified(now - 9 * DAY - 60000));
			assertEquals(9, s.activity.getUsageDays());
			MyApplication.preferences.edit().putLong(DictBaseActivity.ISTALL_DATE_KEY, now - 12 * DAY).commit();
			assertEquals(12, s.activity.getUsageDays());
		} finally {
			apk.setLastModified(built);
		}
	}
}
