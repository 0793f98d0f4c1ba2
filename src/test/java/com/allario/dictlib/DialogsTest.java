/*
 * Checks the two toolbar dialogs and the recent-words list behind one of them. The history test
 * fills the list through real lookups driven by AppScreen, so its entries come from typed words.
 * The more-dialog test reads each started intent from the Robolectric shadow of the activity. The
 * last test exercises RecentStringList on its own, with no screen.
 */
package com.allario.dictlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	/**
	 * Looks the view up in the dialog, whose views are not found through the activity.
	 */
	private static boolean shown(Dialog d, int id) {
		return d.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Clicks the toolbar button and takes the latest dialog Robolectric recorded; the isShowing
	 * check fails if the click opened nothing and an earlier, closed dialog came back.
	 */
	private static Dialog open(AppScreen s, int button) {
		s.view(button).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	@Test
	public void recentWordsListTranslateAndClear() throws Exception {
		// mRecents is a static field, so nulling it makes the next activity build its list anew
		// instead of reusing words from an earlier test in the same JVM.
		AppScreen.field(DictBaseActivity.class, "mRecents").set(null, null);
		AppScreen s = new AppScreen();
		Dialog d = open(s, R.id.action_recent);
		assertTrue(shown(d, R.id.historyIsEmpy));
		assertFalse(shown(d, R.id.clearHistory));
		d.findViewById(R.id.historyClose).performClick();
		assertFalse(d.isShowing());

		// The test expects "Run" to replace "run" with case ignored and move to the front, so
		// three lookups leave two rows: Run, then sea.
		for (String word : new String[] {"run", "sea", "Run"}) {
			s.type(word);
			s.enter();
		}
		d = open(s, R.id.action_recent);
		ListView list = d.findViewById(R.id.historyList);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Run", list.getAdapter().getItem(0));
		assertEquals("sea", list.getAdapter().getItem(1));
		// Row 1 is "sea"; settle runs the looper until the Dictionary thread has translated it.
		list.performItemClick(null, 1, 1);
		s.settle();
		assertFalse(d.isShowing());
		assertTrue(s.html().contains("<span class=\"headword\">sea</span>"));
		// Translating a word picked from the history leaves the order as it was, so sea does not
		// move to the front.
		assertEquals(List.of("Run", "sea"), s.activity.getRecents());

		d = open(s, R.id.action_recent);
		// Clearing empties the shared list, and the open dialog switches to its empty state
		// without being reopened.
		d.findViewById(R.id.clearHistory).performClick();
		assertTrue(s.activity.getRecents().isEmpty());
		assertTrue(shown(d, R.id.historyIsEmpy));
		assertFalse(shown(d, R.id.historyList));
		assertFalse(shown(d, R.id.clearHistory));
	}

	@Test
	public void moreSharesShowsAboutAndSendsFeedback() throws Exception {
		AppScreen s = new AppScreen();
		Dialog d = open(s, R.id.action_more);
		// All four buttons are expected to share one positive width.
		int width = d.findViewById(R.id.dialogFacebook).getLayoutParams().width;
		assertTrue(width > 0);
		for (int id : new int[] {R.id.dialogTwitter, R.id.dialogInfo, R.id.dialogFeedback})
			assertEquals(width, d.findViewById(id).getLayoutParams().width);

		// Sharing closes the dialog and starts a view intent whose address carries the app's site,
		// URL-encoded.
		d.findViewById(R.id.dialogFacebook).performClick();
		assertFalse(d.isShowing());
		Intent share = shadowOf(s.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, share.getAction());
		assertEquals("http://www.facebook.com/sharer.php?u=http%3A%2F%2Fwww.dictionary-app.example",
				share.getDataString());

		open(s, R.id.action_more).findViewById(R.id.dialogTwitter).performClick();
		share = shadowOf(s.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, share.getAction());
		assertTrue(share.getDataString().startsWith("http://twitter.com/home?status=I+am+using+"));
		assertTrue(share.getDataString().endsWith("%3A%2F%2Fwww.dictionary-app.example"));

		d = open(s, R.id.action_more);
		d.findViewById(R.id.dialogInfo).performClick();
		s.settle();
		assertFalse(d.isShowing());
		assertEquals(s.activity.getString(R.string.aboutHtml), s.html());

		// Feedback is wrapped in a chooser; the mail intent itself is the chooser's EXTRA_INTENT.
		open(s, R.id.action_more).findViewById(R.id.dialogFeedback).performClick();
		Intent chooser = shadowOf(s.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"support@dictionary-app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Android English-Armenian Dictionary Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		d = open(s, R.id.action_more);
		d.findViewById(R.id.dialogClose).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void recentStringListRules() {
		// Twelve words overflow the cap of ten, so w0 and w1 drop and the list runs w11 down to
		// w2; the empty and null adds are ignored, as w11 stays first.
		RecentStringList recents = new RecentStringList();
		for (int i = 0; i < 12; i++)
			recents.add("w" + i);
		recents.add("");
		recents.add(null);
		assertEquals(10, recents.getList().size());
		assertEquals("w11", recents.getList().get(0));
		assertEquals("w2", recents.getList().get(9));

		// "W5" matches w5 with case ignored, so it replaces it at the front and the size stays
		// ten.
		recents.add("W5");
		assertEquals(10, recents.getList().size());
		assertEquals("W5", recents.getList().get(0));
		assertFalse(recents.getList().contains("w5"));

		RecentStringList copy = new RecentStringList();
		// The extra trailing newline checks that a final empty line is not read as a word; the
		// round trip gives the same list.
		copy.addArchiveString(recents.getArchiveString() + "\n");
		assertEquals(recents.getList(), copy.getList());
	}
}
