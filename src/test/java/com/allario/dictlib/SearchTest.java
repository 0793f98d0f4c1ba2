/*
 * Drives the search box end to end: suggestions with short translations, did-you-mean corrections,
 * translation by Enter, by a tap or by a link, recovery after a failed lookup, and the two-pane
 * layout of large screens. Every step goes through AppScreen, which waits for the Dictionary
 * thread before the test checks the screen.
 */
package com.allario.dictlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Test
	public void prefixListsHeadwordsWithShortTranslations() throws Exception {
		AppScreen s = new AppScreen();
		s.type("ru");
		assertEquals(List.of("rule | կանոն", "rum | ռոմ", "run | վազել", "runner | վազորդ"), s.suggestions());
		assertFalse(s.shown(R.id.didYouMean));
		ListView list = s.view(R.id.tblSugestions);
		// A row shows the word, a space, then the translation in grey; for "run" the grey span
		// starts at 4, the word's length plus the space.
		TextView row = (TextView) list.getAdapter().getView(2, null, list);
		Spanned text = (Spanned) row.getText();
		assertEquals("run վազել", text.toString());
		ForegroundColorSpan grey = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
		assertEquals(0xffa0a0a0, grey.getForegroundColor());
		assertEquals(4, text.getSpanStart(grey));
	}

	@Test
	public void misspellingsShowDidYouMean() throws Exception {
		AppScreen s = new AppScreen();
		// Each misspelling is expected to show the did-you-mean label with the correction as the
		// first suggestion.
		String[][] cases = {{"wter", "water"}, {"hoouse", "house"}, {"brwad", "bread"}, {"hte", "the"}};
		for (String[] c : cases) {
			s.type(c[0]);
			assertTrue(c[0], s.shown(R.id.didYouMean));
			assertFalse(c[0], s.shown(R.id.noSuggestion));
			assertTrue(c[0], s.suggestions().get(0).startsWith(c[1] + " | "));
		}

		// With no correction close enough, the list is empty and the no-suggestion label shows
		// instead.
		s.type("abcdefghijklmno");
		assertTrue(s.suggestions().isEmpty());
		assertFalse(s.shown(R.id.didYouMean));
		assertTrue(s.shown(R.id.noSuggestion));
	}

	@Test
	public void enterOrTapTranslatesAndRemembersTheWord() throws Exception {
		AppScreen s = new AppScreen();
		s.type("run");
		s.enter();
		assertTrue(s.html(), s.html().contains("<span class=\"headword\">run</span>"));
		assertTrue(s.html().contains("վազել"));
		assertFalse(s.activity.searching);
		assertTrue(s.shown(R.id.webTranslation));
		assertEquals("run", s.activity.getRecents().get(0));

		s.type("se");
		ListView list = s.view(R.id.tblSugestions);
		// Row 1, the second suggestion for "se", is "see"; tapping it translates it and puts it
		// first in the recents.
		list.performItemClick(null, 1, 1);
		s.settle();
		assertTrue(s.html().contains("<span class=\"headword\">see</span>"));
		assertEquals("see", s.activity.getRecents().get(0));

		s.type("xyzzy");
		s.enter();
		// An unknown word shows the notFoundHtml resource, not the database's empty string.
		assertEquals(s.activity.getString(R.string.notFoundHtml), s.html());
	}

	@Test
	public void aLookupThatFailsLetsTheNextOneRun() throws Exception {
		AppScreen s = new AppScreen();
		Object database = AppScreen.field(Dictionary.class, "mDictionaryDatabase").get(s.dictionary());
		java.lang.reflect.Field assets = AppScreen.field(DictionaryDatabase.class, "mAssetManager");
		Object manager = assets.get(database);
		s.type("run");
		// Without the asset manager the lookup fails; after restoring it, the next Enter must
		// translate, so the failure must not leave the Dictionary thread stuck.
		assets.set(database, null);
		s.enter();
		assets.set(database, manager);
		s.enter();
		assertTrue(s.html().contains("<span class=\"headword\">run</span>"));
	}

	@Test
	public void wordLinksTranslateOtherLinksGoToTheSystem() throws Exception {
		AppScreen s = new AppScreen();
		s.type("run");
		s.enter();
		String link = "<a class=\"sug\" href=\"abc.com?w=runner\">runner</a>";
		assertTrue(s.html().contains(link));

		// Links of the abc.com?w= form are handled in the app: shouldOverrideUrlLoading returns
		// true and the linked word is translated, but it is not added to the recents, as run stays
		// first.
		assertTrue(shadowOf(s.web()).getWebViewClient().shouldOverrideUrlLoading(s.web(), "abc.com?w=runner"));
		s.settle();
		assertTrue(s.html().contains("<span class=\"headword\">runner</span>"));
		assertEquals("run", s.activity.getRecents().get(0));

		// Any other address goes to the system as a view intent.
		shadowOf(s.web()).getWebViewClient().shouldOverrideUrlLoading(s.web(), "http://example.com/page");
		Intent intent = shadowOf(s.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.com/page", intent.getDataString());
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp")
	public void largeScreenTranslatesTheFirstSuggestion() throws Exception {
		AppScreen s = new AppScreen();
		assertTrue(s.web().getParent() instanceof LinearLayout);
		assertTrue(s.shown(R.id.suggestionLayout));
		assertTrue(s.shown(R.id.webTranslation));
		s.type("ru");
		assertTrue(s.html().contains("<span class=\"headword\">rule</span>"));
		assertTrue(s.activity.searching);
	}
}
