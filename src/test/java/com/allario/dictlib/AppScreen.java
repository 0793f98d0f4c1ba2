package com.allario.dictlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the manifest's launcher activity as a device would: starts it, lets the translation
 * view finish each page load, types into the search box and runs the main looper until the
 * Dictionary thread has answered. Used by the tests and by RunApp.
 */
public class AppScreen {
	public final ActivityController<? extends Activity> controller;
	public final DictBaseActivity activity;

	public AppScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		controller = Robolectric.buildActivity(launcher, launch).setup();
		activity = (DictBaseActivity) controller.get();
		shadowOf(web()).performSuccessfulPageLoadClientCallbacks();
		for (int i = 0; field(Dictionary.class, "mDictionaryDatabase").get(dictionary()) == null; i++) {
			if (i == 2000)
				throw new AssertionError("the dictionary data did not load");
			Thread.sleep(5);
		}
	}

	static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	Dictionary dictionary() throws Exception {
		return (Dictionary) field(DictBaseActivity.class, "mDictionary").get(activity);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T view(int id) {
		return (T) activity.findViewById(id);
	}

	public DictBaseActivity.TranslationWebView web() {
		return view(R.id.webTranslation);
	}

	/**
	 * Runs the main looper until the Dictionary thread has answered, and then on for 100 ms of
	 * looper time, so that the pages it shows finish loading.
	 */
	public void settle() throws Exception {
		Dictionary dictionary = dictionary();
		int quiet = 0;
		for (int i = 0; i < 2000 && quiet < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			quiet = dictionary.word == null ? quiet + 1 : 0;
			Thread.sleep(2);
		}
		if (quiet < 5)
			throw new AssertionError("the Dictionary thread did not answer");
	}

	public void type(String text) throws Exception {
		DictBaseActivity.SearchText box = view(R.id.search_src_text);
		box.setText(text);
		settle();
	}

	public void enter() throws Exception {
		view(R.id.search_src_text).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		settle();
	}

	/** The words the suggestion list shows, each with its short translation after " | ". */
	public List<String> suggestions() {
		ListView list = view(R.id.tblSugestions);
		SuggestionsAdapter adapter = (SuggestionsAdapter) list.getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(adapter.getItem(i) + " | " + adapter.mList.get(2 * i + 1));
		return rows;
	}

	/** The html the translation view was last given, or null. */
	public String html() {
		var load = shadowOf(web()).getLastLoadDataWithBaseURL();
		return load == null ? null : load.data;
	}

	public boolean shown(int id) {
		return view(id).getVisibility() == View.VISIBLE;
	}
}
