/*
 * Checks the main screen's states: search mode at start, clearing the box, leaving search mode by
 * cancel or back, and recent words kept across a new process. One test also checks that the app's
 * uncaught-exception handler passes exceptions on to the handler installed before it. Each test
 * builds a fresh AppScreen.
 */
package com.allario.dictlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
	@Test
	public void phoneStartsInSearchMode() throws Exception {
		AppScreen s = new AppScreen();
		// On a phone the translation view sits in a FrameLayout; on a large screen it sits in a
		// LinearLayout.
		assertTrue(s.web().getParent() instanceof FrameLayout);
		assertTrue(s.view(R.id.search_src_text).isFocused());
		assertTrue(s.activity.searching);
		assertTrue(s.shown(R.id.suggestionLayout));
		assertTrue(s.shown(R.id.cancel_buton));
		assertFalse(s.shown(R.id.webTranslation));
	}

	@Test
	public void anUncaughtExceptionStillReachesThePreviousHandler() throws Exception {
		List<Throwable> seen = new ArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Installed before the app starts, so the app finds this handler as the previous one; it
		// is restored in finally so that later tests keep their own.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> seen.add(e));
		try {
			new AppScreen();
			RuntimeException crash = new RuntimeException("crash");
			Thread thread = new Thread(() -> { throw crash; });
			// join waits until the thread has died and its exception has gone through the
			// handlers, so seen is filled before the check.
			thread.start();
			thread.join();
			assertEquals(List.of(crash), seen);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void clearTextEmptiesTheBox() throws Exception {
		AppScreen s = new AppScreen();
		s.type("ru");
		assertFalse(s.suggestions().isEmpty());
		assertFalse(s.shown(R.id.search_hint_container));

		// Clearing brings back the hint, hides the delete button itself and empties the suggestion
		// list.
		s.view(R.id.delete_search_text).performClick();
		assertEquals("", ((TextView) s.view(R.id.search_src_text)).getText().toString());
		assertTrue(s.shown(R.id.search_hint_container));
		assertFalse(s.shown(R.id.delete_search_text));
		assertTrue(s.suggestions().isEmpty());
	}

	@Test
	public void cancelAndBackLeaveSearchModeThenBackFinishes() throws Exception {
		AppScreen s = new AppScreen();
		s.view(R.id.cancel_buton).performClick();
		assertFalse(s.activity.searching);
		assertTrue(s.shown(R.id.webTranslation));
		assertFalse(s.shown(R.id.suggestionLayout));

		s = new AppScreen();
		DictBaseActivity.SearchText box = s.view(R.id.search_src_text);
		// The box handles back before the input method; down and up are both sent, as a key press
		// would be, and back leaves search mode without finishing.
		box.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		box.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(s.activity.searching);
		assertTrue(s.shown(R.id.webTranslation));
		assertFalse(s.activity.isFinishing());

		// A second back, with search mode already left, finishes the activity.
		s.activity.onBackPressed();
		assertTrue(s.activity.isFinishing());
	}

	@Test
	public void recentWordsSurviveANewProcess() throws Exception {
		AppScreen.field(DictBaseActivity.class, "mRecents").set(null, null);
		AppScreen s = new AppScreen();
		s.activity.AddToHistory("run");
		s.activity.AddToHistory("sea");
		// Stopping saves the recents under "recents", newest first, each word ending in a newline.
		s.controller.pause().stop();
		assertEquals("sea\nrun\n", RuntimeEnvironment.getApplication()
				.getSharedPreferences("PrefFile", Context.MODE_PRIVATE).getString("recents", null));

		// Nulling the static list again stands for a new process, so the next activity reads the
		// list from the preferences.
		AppScreen.field(DictBaseActivity.class, "mRecents").set(null, null);
		List<String> recents = new AppScreen().activity.getRecents();
		assertEquals(List.of("sea", "run"), recents);
	}
}
