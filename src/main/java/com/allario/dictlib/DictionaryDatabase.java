/*
 * Loads a compact dictionary from asset files into memory and answers three kinds of query:
 * listing headwords that start with a typed prefix, spelling correction when no headword has that
 * prefix, and full HTML rendering of one entry's translation. Headwords are sorted and
 * binary-searched through a fixed 6-byte record per word. Translation bytes are expanded by a
 * small token decoder that maps high bytes through character tables and inlines tag strings and
 * links. Spelling correction walks edits recursively, sharing a scratch buffer and a bounded list
 * of best candidates scored by word prior times edit probability. A cancel flag is polled
 * throughout so a long query can be abandoned, and it stays set until cleared.
 */
package com.allario.dictlib;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Table arrays are filled once by the constructor and only read afterwards. Queries share the
 * scratch state: mSuggestion, mCorrectionList, cio and the cancel flag.
 */
public class DictionaryDatabase {

    private Context mContext;
    private AssetManager mAssetManager;

    /**
     * Receives the count returned by the latest read or skip; the second keyword read uses it as
     * the offset where the first file's bytes ended.
     */
    private int cio;

    /**
     * Tag strings stored back to back, each a length byte followed by that many bytes; tagIndex
     * holds each tag's start offset, and cTags comes from one byte, so it is at most 255.
     */
    private final byte[] tags;
    private final int cTags;
    private final int[] tagIndex;
    /**
     * Tables for decoded bytes 128 and above: chars1 holds two bytes per entry, and chars2 holds
     * three, where a zero third byte means only two are written.
     */
    private final byte[] chars1;
    private final byte[] chars2;
    /**
     * Keyword text for every entry: key bytes, then an optional display form, then a short
     * translation, located through keywordPos.
     */
    private final byte[] keywords;
    /**
     * Six bytes per word: key length, display length, short-translation length, then a 3-byte
     * little-endian offset into keywords; entries must be sorted by key in unsigned byte order for
     * findKey.
     */
    private final byte[] keywordPos;
    /**
     * Four bytes per word holding the raw bits of a little-endian float prior, used to score
     * corrections.
     */
    private final byte[] keywordProb;
    /**
     * Four bytes per word: byte 0 numbers the asset file that holds the full translation, and
     * bytes 1-3 give its offset there.
     */
    private final byte[] transPos;
    private final int wordCount;
    private final Edits edits;

    /**
     * Size of the scratch buffer that holds each candidate word during correction.
     */
    private final int nMaxSuggestion = 200;
    /**
     * Replaced at the start of each correction run and set to null after it, so editsR must only
     * run inside suggest.
     */
    private CorrectionList mCorrectionList = new CorrectionList();
    private byte[] mSuggestion = new byte[nMaxSuggestion];

    /**
     * Starting edit budget: with 1, a candidate may differ from the input by one costed edit,
     * while matching letters cost nothing.
     */
    private final int initialDepth = 1;
    /**
     * Caps recursion depth, and suggest also skips correction for words of 15 bytes or more.
     */
    private final int maxRecursion = 15;
    private final int maxCorrection = 10;

    private boolean mIsCanceled;

    /**
     * Wrapped around the decoded body only when a full translation is rendered.
     */
    private final byte[] htmlHeader;
    private final byte[] htmlFooter;

    /**
     * Edit-probability table sorted by a 4-byte edit key so lookups can binary-search it.
     */
    class Edits {
        int count;
        int[] replacements;
        float[] frequency;

        Edits() {
            InputStream stream = null;
            try {
                // Layout: a 4-byte little-endian count, then count records of 8 bytes, each a key
                // followed by float bits.
                stream = mAssetManager.open("out_edits.cck");

                byte[] b = new byte[8];

                cio = stream.read(b, 0, 4);
                count = int4(b, 0);

                replacements = new int[count];
                frequency = new float[count];

                for (int i = 0; i < count; i++) {
                    cio = stream.read(b, 0, 8);
                    replacements[i] = int4(b, 0);
                    frequency[i] = Float.intBitsToFloat(int4(b, 4));
                }

                stream.close();
                stream = null;
            } catch (IOException e) {
                Dbg.e(e.toString());
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Dbg.e(e.toString());
                    }
                }
            }

        }

        /**
         * An edit record holds the number of recorded edits in br[0] and up to two 4-byte edits at
         * 1 and 5. With none it returns 0.05; otherwise it multiplies the lookups, e.g. 0.01 and
         * 0.002 give 0.00002.
         */
        float getProbability(byte[] br) {
            float p_spell_error = 0.05f;

            if (br[0] == 0) {
                return p_spell_error;
            }

            p_spell_error = getProbability(br,1);

            if (br[0] > 1) {
                p_spell_error *= getProbability(br, 5);
            }

            return p_spell_error;
        }

        /**
         * Reads the edit as a little-endian int and binary-searches replacements, which must be
         * sorted ascending as signed ints.
         */
        float getProbability(byte[] br, int br_pos) {
            int iMin = 0;
            int iMax = count - 1;
            int replacement = int4(br, br_pos);

            while (iMax >= iMin) {
                int iMid = iMin + (iMax - iMin) / 2;

                if (replacements[iMid] == replacement) {
                    return frequency[iMid];
                } else if (replacements[iMid] < replacement)
                    iMin = iMid + 1;
                else
                    iMax = iMid - 1;
            }

            // Fallback for unknown edits: 0.5 / (count * cb), where cb is 2 plus one for each
            // nonzero second or fourth byte. With count 1000, an insertion record (prev, ch, prev,
            // 0) gives cb 3, so 0.5/3000 ≈ 0.000167, and a replacement gives 0.00025.
            int cb = 2;

            if (br[br_pos + 1] != 0) cb++;
            if (br[br_pos + 3] != 0) cb++;

            return (float) (0.5 / (count * cb));
        }

    }

    /**
     * Trims and lowercases with the default locale, then encodes with the platform default
     * charset; every keyword comparison works on these bytes.
     */
    public static byte[] selection2word(String strSelection) {
        return strSelection.trim().toLowerCase().getBytes();
    }

    /**
     * Reads every table synchronously and turns any IOException into a RuntimeException.
     * mAssetManager must be set before Edits is built, because Edits reads through it.
     */
    public DictionaryDatabase(Context context) {
        mContext = context;
        mAssetManager = mContext.getAssets();
        edits = new Edits();

        InputStream stream = null;
        byte[] b;
        int cb;

        try {
            // Header: one byte tag count, then a 3-byte total size of the tag bytes that follow.
            stream = mAssetManager.open("out_tags.cck");

            b = new byte[4];
            cio = stream.read(b);
            cTags = b[0] & 0xff;
            int cbTags = int3(b, 1);

            tags = new byte[cbTags];
            cio = stream.read(tags);

            tagIndex = new int[cTags];
            tagIndex[0] = 0;
            // Each tag starts just past the previous one's length byte and body: a first tag of
            // length 5 at offset 0 puts the second at 6.
            for (int i = 1; i < cTags; i++) {
                int offset = tagIndex[i - 1];
                tagIndex[i] = (tags[offset] & 0xff) + offset + 1;
            }

            stream.close();

            // Char tables

            stream = mAssetManager.open("out_chars1.cck");

            // The first byte gives the entry count, so the table size is count times entry width.
            cb = stream.read();
            chars1 = new byte[(cb & 0xff) * 2];

            cio = stream.read(chars1);

            stream.close();

            stream = mAssetManager.open("out_chars2.cck");

            cb = stream.read();
            chars2 = new byte[(cb & 0xff) * 3];

            cio = stream.read(chars2);

            stream.close();

            // Word tables

            stream = mAssetManager.open("out_word_1.cck");

            // Header: 3-byte word count, then 3-byte total keyword size.
            b = new byte[6];

            cio = stream.read(b);
            wordCount = int3(b, 0);
            int cbWords = int3(b, 3);

            keywords = new byte[cbWords];
            cio = stream.read(keywords);
            stream.close();

            stream = mAssetManager.open("out_word_2.cck");

            // Keyword bytes are split across two files, and this read fills the rest of the array
            // starting where the first read stopped.
            cio = stream.read(keywords, cio, cbWords - cio);
            stream.close();

            // These tables have a fixed width per word, so their sizes follow from wordCount
            // alone.
            transPos = new byte[wordCount * 4];
            stream = mAssetManager.open("out_trans_pos.cck");
            cio = stream.read(transPos);
            stream.close();

            keywordProb = new byte[wordCount * 4];
            stream = mAssetManager.open("out_word_prob.cck");
            cio = stream.read(keywordProb);
            stream.close();

            keywordPos = new byte[wordCount * 6];
            stream = mAssetManager.open("out_word_pos.cck");
            cio = stream.read(keywordPos);

            stream.close();
            stream = null;

        } catch (IOException e) {
            Dbg.e(e.toString());
            // Without these tables no query can work, so construction fails.
            throw new RuntimeException(e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        String s;

        // Built once as bytes so each full translation writes the document head, fonts and CSS
        // classes straight into its output.
        s = "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN'";
        s += "'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'>";
        s += "<html xmlns='http://www.w3.org/1999/xhtml'><head>";
        s += "<meta http-equiv='content-type' content='text/html; charset=utf-8' />";
        s += "<title></title>";
        s += "<style type='text/css'>";
        s += "@font-face {font-family: Font1; font-weight: normal; font-style: normal; src: url('Nork_U.ttf'); }";
        s += "@font-face {font-family: Hirak; font-weight: normal; font-style: normal; src: url('HMPro.ttf'); }";
        s += "div, input, span { font-family: Font1; margin: 0pt; padding: 0px; -moz-border-top-colors: none; -moz-border-right-colors: none; -moz-border-bottom-colors: none; -moz-border-left-colors: none; -moz-border-image: none; }";
        s += "p { line-height: 120%; margin-top: 3px; margin-bottom: 3px; }";
        s += ".headword { font-family: Arial; font-weight: bold; font-size: 140%; }";
        s += ".partOfSpeech { font-style: italic; font-family: Times; }";
        s += ".SBnum { font-weight: bold; font-family: Tahoma; }";
        s += ".Ntf { font-family: Tahoma; }";
        s += ".clar { font-family: Sylfaen; font-style: italic; }";
        s += ".v { font-family: Times; font-weight: bold; font-style:italic; }";
        s += ".ex { font-style: italic; }";
        s += ".regLab { font-style: italic; }";
        s += ".tes { font-style: italic; }";
        s += ".x { font-family: Font1; font-weight: bold; }";
        s += ".Ref { font-family:Tahoma; }";
        s += ".trans { font-family: Font1; color: #0033ff; font-size: 120%}";
        s += ".def { font-family: Font1; font-style: italic; }";
        s += ".l_ex { font-family: Times; font-weight: bold; }";
        s += ".l_phr { font-family: Arial; font-weight: bold; }";
        s += ".phrases { font-family: Arial; font-size: 100%; font-style: normal; background-color:#d7d7d7; }";
        s += ".phrasal_verbs { font-family: Arial; font-size: 100%; font-style: italic; background-color:#d7d7d7; }";
        s += ".l_v { font-family: Times; font-weight: bold; font-style: italic; }";
        s += ".inf { font-family: Tahoma; }";
        s += ".bara { font-family:Arial; text-decoration:none; !important; border-bottom: none; text-align:right; color:#fff; background-color:#B2CAF6; line-height:1em; }";
        s += ".pron { font-family: Hirak;}";
        s += ".bara:hover { color:blue; }";
        s += "</style></head>";
        s += "<body style='font-family: Font1; font-size:110%' bgcolor='#ffffff'>";
        htmlHeader = s.getBytes();

        htmlFooter = "</body></html>".getBytes();
    }

    /**
     * Binary search over the sorted entries; it returns an entry index or -1, including when
     * canceled.
     */
    public int findKey(byte[] keyword, int keywordLen, FIND_TYPE findType) {
        int iLow = 0;
        int iHigh = wordCount - 1;
        int iMid;
        int iCmp;
        int cMin;
        int offset;
        int len;

        while (iHigh >= iLow) {
            if (mIsCanceled)
                return -1;

            // Entry records are fixed width, so the record for iMid starts at iMid * 6.
            iMid = (iHigh + iLow) / 2;

            len = keywordPos[iMid * 6] & 0xff;
            offset = int3(keywordPos, iMid * 6 + 3);
            // EXACT_MATCH compares the whole entry, so cmp also needs equal lengths; the other
            // modes compare only keywordLen bytes, so any entry starting with the key counts as
            // equal.
            cMin = findType == FIND_TYPE.EXACT_MATCH ? len : keywordLen;

            iCmp = cmp(keyword, 0, keywordLen, keywords, offset, cMin);

            if (iCmp == 0) {
                // FIRST_MATCH checks the preceding entry, and if it also has the key as a prefix,
                // the search moves left until it reaches the lowest such index.
                if (findType == FIND_TYPE.FIRST_MATCH && iMid > 0) {
                    offset = int3(keywordPos, (iMid - 1) * 6 + 3);
                    cMin = keywordLen;

                    iCmp = cmp(keyword, 0, keywordLen, keywords, offset, cMin);

                    if (iCmp == 0) {
                        // An earlier entry matches too; keep searching to the left
                        iHigh = iMid - 1;
                        continue;
                    }
                }

                return iMid;
            } else if (iCmp > 0)
                iLow = iMid + 1;
            else
                iHigh = iMid - 1;
        }

        return -1;
    }

    /**
     * ANY_MATCH returns any entry whose first keywordLen bytes equal the key, FIRST_MATCH returns
     * the lowest-index such entry, and EXACT_MATCH requires the whole entry to equal the key.
     */
    enum FIND_TYPE
    {
        ANY_MATCH,
        FIRST_MATCH,
        EXACT_MATCH
    }

    /**
     * One scored candidate: an entry index and its prior multiplied by its edit probability.
     */
    private class Correction implements Comparable<Correction> {
        int wordIndex;
        float probability;

        /**
         * Reversed order, so sorting puts the highest probability first: 0.3 sorts before 0.1.
         */
        @Override
        public int compareTo(Correction another) {
            float p = another.probability;
            return probability < p ? 1 : probability == p ? 0 : -1;
        }
    }

    /**
     * Keeps at most maxCorrection candidates, the best ones seen so far.
     */
    private class CorrectionList {
        int maxSize = maxCorrection;
        int size = 0;

        Correction[] corrections = new Correction[maxSize];

        /**
         * A repeated word keeps its higher probability. Otherwise the candidate is appended while
         * there is room; when the list is full, it replaces the weakest entry only if it scores
         * higher.
         */
        void add(Correction c) {
            int iRepl = -1;
            int iMinProb = 0;

            for (int i = 0; i < size; i++) {
                if (corrections[i].wordIndex == c.wordIndex) {
                    iRepl = i;
                    break;
                }
                // Tracks the weakest entry during the same scan; it is only used when there is no
                // duplicate.
                if (corrections[iMinProb].probability > corrections[i].probability)
                    iMinProb = i;
            }

            if (iRepl != -1) {
                if (corrections[iRepl].probability < c.probability)
                    corrections[iRepl].probability = c.probability;
            } else if (size < maxSize) {
                corrections[size] = c;
                size++;
            } else if (corrections[iMinProb].probability < c.probability) {
                corrections[iMinProb] = c;
            }
        }

        /**
         * Sorts only the filled part, because slots past size may still be null, then appends a
         * word and translation pair for each candidate.
         */
        void addWords(ArrayList<String> w) {
            if (size > 0) {
                Arrays.sort(corrections, 0, size);
                for (int i = 0; i < size; i++) {
                    addWord(corrections[i].wordIndex, w);
                }
            }

        }
    }

    /**
     * hd is a prefix already known to start some keyword, tl is the input still to consume, edit
     * records the costed edits so far, and tryLeft is the remaining edit budget.
     */
    private void editsR(byte[] hd, byte[] tl, byte[] edit, int tryLeft, int recursionDepth, String s) {
        if (mIsCanceled) return;

        if (Dbg.isDbg()) {
            // Dots, one per recursion level, indent the debug trace.
            String rr = new String(new char[recursionDepth]).replace("\0", ".");
            Dbg.d(tryLeft, rr, new String(hd), new String(tl), s);
        }

        float p;

        //----- Correct

        System.arraycopy(hd, 0, mSuggestion, 0, hd.length);
        // Tests head plus tail as a whole word; when it exists, it is scored by its prior times
        // its edit probability.
        System.arraycopy(tl, 0, mSuggestion, hd.length, tl.length);

        int wordIndex = findKey(mSuggestion, hd.length + tl.length, FIND_TYPE.EXACT_MATCH);

        if (wordIndex >= 0) {
            p = Float.intBitsToFloat(int4(keywordProb, wordIndex * 4)) * edits.getProbability(edit);

            Correction correction = new Correction();
            correction.probability = p;
            correction.wordIndex = wordIndex;

            mCorrectionList.add(correction);
        }

        //----- Insertion

        if (tryLeft > 0 && recursionDepth <= maxRecursion) {
            // Once the budget is spent, only the exact test above runs, so the rest of the tail
            // must match as written.
            ArrayList<byte[]> children = new ArrayList<byte[]>();
            // The prefix is copied once; the loop only overwrites the byte after it, trying
            // lowercase a to z.
            System.arraycopy(hd, 0, mSuggestion, 0, hd.length);
            byte ch;
            for (ch = 'a'; ch <= 'z' && !mIsCanceled; ch++) {

                mSuggestion[hd.length] = ch;

                // Keeps only letters that extend hd to some keyword's prefix, cloned because
                // recursive calls overwrite mSuggestion.
                if (findKey(mSuggestion, hd.length + 1, FIND_TYPE.ANY_MATCH) >= 0)
                    children.add(cloneArray(mSuggestion, 0, hd.length + 1));
            }

            byte p0;
            // Previous letter as context for the edit key; '<' stands for the start of the word.
            if (hd.length > 0) p0 = hd[hd.length - 1];
            else p0 = '<';

            for (byte[] child : children) {
                // Insertion record: context, inserted letter, context, 0.
                editsR(child, tl, ed(edit, p0, child[child.length - 1], p0, 0), tryLeft - 1, recursionDepth + 1, "Insertion");
            }

            if (tl.length != 0) {
                //----- Deletion

                byte[] tl1 = cloneArray(tl, 1, -1);
                // Deletion record: context, 0, context, deleted letter; cloneArray with length -1
                // drops the first tail byte.
                editsR(hd, tl1, ed(edit, p0, 0, p0, tl[0]), tryLeft - 1, recursionDepth + 1, "Deletion");

                //----- Match or replacement

                for (byte[] child : children) {

                    // A child whose new letter equals the next input letter consumes it at no
                    // cost; any other letter is a replacement recorded as new letter, 0, old
                    // letter, 0.
                    if (child[child.length - 1] == tl[0])
                        editsR(child, tl1, edit, tryLeft, recursionDepth + 1, "Match");
                    else
                        editsR(child, tl1, ed(edit, child[child.length - 1], 0, tl[0], 0), tryLeft - 1, recursionDepth + 1, "Replacement");
                }

                //----- Transpose

                if (tl.length >= 2 && tl[0] != tl[1]) {

                    // Re-copies the head, because the recursive calls above overwrote mSuggestion.
                    System.arraycopy(hd, 0, mSuggestion, 0, hd.length);
                    mSuggestion[hd.length] = tl[1];

                    if (findKey(mSuggestion, hd.length + 1, FIND_TYPE.ANY_MATCH) >= 0) {

                        byte[] hd1 = new byte[hd.length + 1];
                        System.arraycopy(hd, 0, hd1, 0, hd.length);
                        hd1[hd.length] = tl[1];
                        byte[] tl2 = new byte[tl.length - 1];
                        // Builds the swapped tail: for tail "abcd", the head gains b and the tail
                        // becomes "acd".
                        System.arraycopy(tl, 2, tl2, 1, tl.length - 2);
                        tl2[0] = tl[0];
                        editsR(hd1, tl2, ed(edit, tl[1], tl[0], tl[0], tl[1]), tryLeft - 1, recursionDepth + 1, "Transpose");
                    }
                }
            }
        }

    }

    /**
     * Returns a copy of the record, so sibling branches keep their own history. Only the first two
     * edits are stored, in slots 1 and 5, and later ones leave the copy unchanged.
     */
    private byte[] ed(byte[] ed, int b1, int b2, int b3, int b4) {
        byte[] newEd = cloneArray(ed, 0, -1);
        if (newEd[0] < 2) {
            newEd[0]++;
            int i = newEd[0] == 1 ? 1 : 5;
            newEd[i + 0] = (byte) b1;
            newEd[i + 1] = (byte) b2;
            newEd[i + 2] = (byte) b3;
            newEd[i + 3] = (byte) b4;
        }

        return newEd;
    }

    /**
     * A negative len means the whole source, then len is clipped to the bytes after pos. For a
     * 4-byte array, (1, -1) gives the last 3 bytes, and a pos at or past the end gives an empty
     * array.
     */
    private byte[] cloneArray(byte[] source, int pos, int len) {

        if (len < 0)
            len = source.length;

        byte[] result;

        if (len == 0 || pos >= source.length)
            result = new byte[0];
        else {
            if (pos + len > source.length)
                len = source.length - pos;
            result = new byte[len];
            System.arraycopy(source, pos, result, 0, len);
        }
        return result;
    }

    /**
     * Appends two strings per word: the display form, or the key when no display form is stored,
     * then the decoded short translation without HTML, with "" when decoding returns null.
     */
    private void addWord(int wordIndex, ArrayList<String> result) {
        int l1 = keywordPos[wordIndex * 6] & 0xff;
        int l2 = keywordPos[wordIndex * 6 + 1] & 0xff;
        int l3 = keywordPos[wordIndex * 6 + 2] & 0xff;
        int keywordPositionIndex = int3(keywordPos, wordIndex * 6 + 3);

        String strWord;
        if (l2 == 0) {
            strWord = new String(keywords, keywordPositionIndex, l1);
        } else {
            strWord = new String(keywords, keywordPositionIndex + l1, l2);
        }
        String t = getTranslation(keywords, keywordPositionIndex + l1 + l2, l3, false);
        if (t == null)
            t = "";

        result.add(strWord);
        result.add(t);
    }

    /**
     * Prefix listing when any headword starts with the input, otherwise spelling correction; it
     * returns null when canceled.
     */
    public ArrayList<String> suggest(String selection) {
        byte[] word = selection2word(selection);
        ArrayList<String> c = new ArrayList<String>();

        int keywordOffset;
        int result;
        int limit;
        int cMin;

        limit = -1;
        result = findKey(word, word.length, FIND_TYPE.FIRST_MATCH);

        if (result >= 0) {
            limit = DictBaseActivity.getSuggestionLimit();

            // Runs at least once, then stops after limit entries, at the end of the table, or at
            // the first entry that no longer starts with the word; limit 3 with five matching
            // entries yields three pairs.
            do {
                addWord(result, c);
                if (++result >= wordCount)
                    break;
                keywordOffset = int3(keywordPos, result * 6 + 3);
                cMin = word.length;
            } while (--limit > 0 && cmp(word, 0, word.length, keywords, keywordOffset, cMin) == 0);
        } else if (word.length < maxRecursion) {
            mCorrectionList = new CorrectionList();
            // Nine bytes: an edit count followed by two 4-byte edit slots.
            byte[] edit = new byte[9];
            edit[0] = 0;
            // Starts with an empty head and the whole word as the tail.
            editsR(new byte[0], word, edit, initialDepth, 0, "Initial");
            mCorrectionList.addWords(c);
            mCorrectionList = null;

            // With corrections the list ends in two empty strings; without any it holds a single
            // empty string.
            if (!c.isEmpty())
                c.add("");

            c.add("");
        }

        if (mIsCanceled) c = null;

        return c;
    }

    /**
     * Renders one exact headword as a full HTML page. An unknown word gives "", and cancellation
     * gives null.
     */
    public String translate(String selection) {

        byte[] word = selection2word(selection);
        int wordIndex = findKey(word, word.length, FIND_TYPE.EXACT_MATCH);

        if (wordIndex < 0) {
            if (mIsCanceled)
                return null;
            else
                return "";
        }

        InputStream stream = null;

        String translation;

        try {
            String name = "out_";
            // The asset name is built from the file number in byte 0, e.g. 3 opens out_3.cck.
            name += transPos[wordIndex * 4] & 0xff;
            name += ".cck";
            stream = mAssetManager.open(name);

            int pos = int3(transPos, wordIndex * 4 + 1);
            // At the offset, a 3-byte length precedes the encoded translation bytes.
            cio = (int) stream.skip(pos);

            byte[] b = new byte[3];

            cio = stream.read(b, 0, 3);
            int size = int3(b, 0);

            b = new byte[size];

            cio = stream.read(b);

            translation = getTranslation(b, 0, size, true);
            stream.close();
        } catch (Exception e) {
            Dbg.e(e.toString());
            // Any failure, including a malformed record, surfaces as a RuntimeException.
            throw new RuntimeException(e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        if (mIsCanceled) translation = null;

        return translation;
    }

    /**
     * Decodes a token stream into text, optionally wrapped in the HTML header and footer. It
     * returns null when canceled or when writing fails.
     */
    String getTranslation(byte[] b, int pos, int size, boolean fullTranslation) {

        String t = null;

        try {
            int end = pos + size;
            // flag selects the character table for high bytes and starts at 1, meaning chars1.
            int i, ch, flag = 1;

            ByteArrayOutputStream beos = new ByteArrayOutputStream();
            BufferedOutputStream buffer = new BufferedOutputStream(beos);

            if (fullTranslation) {
                buffer.write(htmlHeader);
            }

            for (i = pos; i < end && !mIsCanceled; i++) {
                ch = b[i] & 0xff;

                // Bytes 0-2 only switch tables: 1 selects chars1, and 0 or 2 select chars2.
                if (ch <= 2) {
                    flag = ch;
                } else if (ch == 7) {

                    i++;
                    ch = b[i] & 0xff;
                    // The next byte, minus 128, picks a tag, so tag bytes run from 128; the tag
                    // text is copied without its length byte.
                    int offset = tagIndex[ch - 128];

                    int l = tags[offset] & 0xff;
                    buffer.write(tags, offset + 1, l);

                } else if (ch == 8) {
                    // A length byte follows, then that many word bytes, written twice: once into
                    // the link's query and once as the link text.
                    buffer.write("<a class=\"sug\" href=\"abc.com?w=".getBytes());
                    i++;

                    int cbHref = b[i] & 0xff;

                    i++;
                    buffer.write(b, i, cbHref);
                    buffer.write("\">".getBytes());
                    buffer.write(b, i, cbHref);
                    buffer.write("</a>".getBytes());

                    // Leaves i on the last word byte so the loop's increment moves past it.
                    i += cbHref - 1;

                } else if (ch < 128) {
                    // Remaining bytes below 128 pass through unchanged.
                    buffer.write(ch);

                } else {
                    byte u0, u1, u2;
                    int offset;

                    if (flag == 1) {
                        // Byte 0x85 with flag 1 gives offset 10, so chars1[10] and chars1[11] are
                        // written.
                        offset = (ch - 128) * 2;
                        u0 = chars1[offset];
                        u1 = chars1[offset + 1];
                    } else {
                        offset = (ch - 128) * 3;
                        u0 = chars2[offset];
                        u1 = chars2[offset + 1];
                    }

                    buffer.write(u0);
                    buffer.write(u1);

                    // Table-2 entries write a third byte only when it is nonzero.
                    if (flag != 1) {
                        u2 = chars2[offset + 2];
                        if (u2 != 0) {
                            buffer.write(u2);
                        }
                    }
                }
            }

            if (!mIsCanceled) {
                if (fullTranslation)
                    buffer.write(htmlFooter);

                buffer.flush();
                // The buffer is flushed first, so all bytes reach beos before conversion with the
                // default charset.
                t = beos.toString();
            }

            buffer.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return t;
    }

    /**
     * Little-endian: bytes 01 02 03 04 give 0x04030201; a set high bit in the last byte makes the
     * result negative.
     */
    static public int int4(byte[] b, int pos) {
        int i = 0;
        i |= (b[pos + 3] & 0xff);
        i <<= 8;
        i |= (b[pos + 2] & 0xff);
        i <<= 8;
        i |= (b[pos + 1] & 0xff);
        i <<= 8;
        i |= (b[pos + 0] & 0xff);
        return i;
    }

    /**
     * Little-endian unsigned 24 bits: bytes 01 02 03 give 0x030201 = 197121.
     */
    static public int int3(byte[] b, int pos) {
        int i = 0;
        i |= (b[pos + 2] & 0xff);
        i <<= 8;
        i |= (b[pos + 1] & 0xff);
        i <<= 8;
        i |= (b[pos + 0] & 0xff);
        return i;
    }

    /**
     * Little-endian unsigned 16 bits.
     */
    static public int int2(byte[] b, int pos) {
        int i = 0;
        i |= (b[pos + 1] & 0xff);
        i <<= 8;
        i |= (b[pos + 0] & 0xff);
        return i;
    }

    /**
     * Compares unsigned bytes over the shorter length, then the shorter run is smaller: "cat" (3)
     * against "cats" (4) gives -1.
     */
    int cmp(byte[] b1, int p1, int c1, byte[] b2, int p2, int c2)
    {
        int c;

        if (c1 < c2)
            c = c1;
        else
            c = c2;

        int i1, i2, a1, a2, i;
        for (i = 0; i < c; i++) {
            i1 = p1 + i;
            i2 = p2 + i;
            a1 = b1[i1] & 0xff;
            a2 = b2[i2] & 0xff;

            if (a1 > a2) return 1;
            if (a1 < a2) return -1;
        }

        if (c1 > c2) return 1;
        if (c1 < c2) return -1;
        return 0;
    }

    /**
     * Polled by findKey, editsR and the decoder. It stays set until cleared with false, and until
     * then every query returns -1 or null.
     */
    public void setCanceled(boolean b) {
        mIsCanceled = b;
    }

    public boolean isCanceled() {
        return mIsCanceled;
    }

}
