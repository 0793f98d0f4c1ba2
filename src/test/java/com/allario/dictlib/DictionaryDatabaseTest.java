/*
 * Runs DictionaryDatabase directly on the bundled asset data, with no activity: key search over
 * encoded byte keys, spelling corrections, html translations and the cancel flag. Each test gets
 * its own database built from the Robolectric application.
 */
package com.allario.dictlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DictionaryDatabaseTest {
	private final DictionaryDatabase db = new DictionaryDatabase(RuntimeEnvironment.getApplication());

	/**
	 * Encodes the key with selection2word and passes its full byte length, so the search compares
	 * the whole encoded key.
	 */
	private int find(String key, DictionaryDatabase.FIND_TYPE type) {
		byte[] b = DictionaryDatabase.selection2word(key);
		return db.findKey(b, b.length, type);
	}

	@Test
	public void findKeyMatchesExactlyOrByPrefix() {
		int rule = find("rule", DictionaryDatabase.FIND_TYPE.EXACT_MATCH);
		int runner = find("runner", DictionaryDatabase.FIND_TYPE.EXACT_MATCH);
		assertTrue(rule >= 0);
		// rule, rum, run and runner are consecutive keys, so runner sits three after rule;
		// FIRST_MATCH gives the lowest index with the prefix, ANY_MATCH may give any index in that
		// range, and EXACT_MATCH gives -1 for a mere prefix.
		assertEquals(rule + 3, runner);
		assertEquals(rule, find("ru", DictionaryDatabase.FIND_TYPE.FIRST_MATCH));
		int any = find("ru", DictionaryDatabase.FIND_TYPE.ANY_MATCH);
		assertTrue(any >= rule && any <= runner);
		assertEquals(runner, find("runn", DictionaryDatabase.FIND_TYPE.FIRST_MATCH));
		assertEquals(-1, find("ru", DictionaryDatabase.FIND_TYPE.EXACT_MATCH));
		assertEquals(-1, find("xyz", DictionaryDatabase.FIND_TYPE.FIRST_MATCH));
	}

	@Test
	public void correctionsRankByEditAndWordProbability() {
		// a typed for s is a listed slip, so sea outranks the more frequent see; see and yes share
		// an unlisted slip, so the word's probability orders them.
		assertEquals(List.of("sea", "ծով", "see", "տեսնել", "yes", "այո", "", ""), db.suggest("ses"));
		// suggest returns a flat list of word and translation pairs; with nothing close, it
		// returns a single empty string.
		assertEquals(List.of(""), db.suggest("qqqq"));
	}

	@Test
	public void translationDecodesTagsLinksAndBothCharacterTables() {
		String t = db.translate("Armenia");
		assertTrue(t.startsWith("<!DOCTYPE html"));
		assertTrue(t.endsWith("<p><span class=\"headword\">Armenia</span> <span class=\"partOfSpeech\">noun</span></p>"
				+ "<p><span class=\"trans\">Հայաստան; մայրաքաղաքը՝ «Երևան» — տե՛ս "
				+ "<a class=\"sug\" href=\"abc.com?w=yerevan\">yerevan</a></span></p></body></html>"));
		assertEquals(List.of("Armenia", "Հայաստան", "Armenian", "հայկական, հայ"), db.suggest("armenia"));
		// A word that is not a headword translates to an empty string rather than to a page.
		assertEquals("", db.translate("armen"));
	}

	@Test
	public void canceledLookupsReturnNull() {
		// Once canceled, each lookup kind returns null instead of a result.
		db.setCanceled(true);
		assertNull(db.suggest("ru"));
		assertNull(db.suggest("hte"));
		assertNull(db.translate("run"));
	}
}
