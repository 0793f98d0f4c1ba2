/*
 * Drives a dictionary lookup screen: text typed in the search box is sent to Dictionary for
 * suggestions, a picked word is translated, and the result is shown as HTML in a web view whose
 * word links start new lookups. On phones the `searching` flag switches between the suggestion
 * list and the translation view; focus, touch, back and cancel all go through startSearch and
 * endSearch. The recent-word list is static, loaded from preferences once and written back with
 * the last query in onStop. The first translation is held until a styled placeholder page has
 * loaded. Subclasses supply the licence check and pro flag, and the trial-day counts choose the
 * purchase dialog's text and buttons.
 */
package com.allario.dictlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity listens for clicks on the suggestion list; subclasses must implement checkPurchised
 * and isDictionaryPro.
 */
public abstract class DictBaseActivity extends Activity implements AdapterView.OnItemClickListener  {
	public static final String RECENT_STRINGS_KEY = "recents";
	public static final String ISTALL_DATE_KEY = "ind";
	public static final String LICENSE_CHECKED_KEY = "licchecked";
	private static final String KEY_USER_QUERY = "uQry";
	/**
	 * Shared by every instance of the activity; filled in onCreate and archived back to
	 * preferences in onStop.
	 */
	private static RecentStringList mRecents = null;
	/**
	 * Worked out again in each onCreate from the screen width; the static getSuggestionLimit reads
	 * it.
	 */
	public static boolean isSmartPhone = true;

	private Dictionary mDictionary;

	private View mMainView;
	private SearchText mSearchText;
	private View mDeleteSearchTextButton;
	private View mDidYouMeanView;
	private View mSearchHint;
	private View mSearchBarContainer;
	private View mNoSuggestionView;
	private View mSuggestionLayout;
	/**
	 * Set by translate, saved under KEY_USER_QUERY in onStop and read back in onResume.
	 */
	private String mCurrentQuery;

	private ListView mTblSugestions; 
	private View mShowRecentButton;
	private View mShowMoreButton;
	private View mCancelButonSiblingContainer;
	private View mCancelButon;
	private TranslationWebView mWebTranslation;
	private SuggestionsAdapter mSuggestionsAdapter;
	/**
	 * True while the suggestion list is in front; startSearch sets it, endSearch clears it, and
	 * SearchText's back-key handling and onBackPressed check it.
	 */
	public boolean searching = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Dbg.w("onCreate PID: ", getTaskId());

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Width in dp is pixels over density: 1080 px at density 3.0 gives 360 dp, a phone layout;
		// 1600 px at density 2.0 gives 800 dp, the large layout.
		float dpWidth  = metrics.widthPixels / metrics.density;
		isSmartPhone = dpWidth < 640;
		if(isSmartPhone)
			setContentView(R.layout.dictionary);
		else
			setContentView(R.layout.dictionary_large);

		// Must follow setContentView, because every child view is looked up by id in the layout
		// just set.
		initChildViews();

		if(!isSmartPhone) {
		}

		// mRecents is static and is loaded from preferences only once
		if(mRecents == null) {
			mRecents = new RecentStringList();
			// A null result means nothing has been archived yet, and the list stays empty.
			String is = MyApplication.preferences.getString(RECENT_STRINGS_KEY, null);
			if(is != null)
				mRecents.addArchiveString(is);
		}

		// The Dictionary is given this activity, and onDestroy later calls its quit.
		mDictionary = new Dictionary(this);

		// When this moves focus, SearchText.onFocusChanged calls startSearch and shows the soft
		// keyboard.
		mSearchText.requestFocus();
	}

	private void initChildViews() {
		// Initialize child views and their listeners

		mTblSugestions = (ListView) findViewById(R.id.tblSugestions);
		mSuggestionsAdapter = new SuggestionsAdapter(this);
		mTblSugestions.setAdapter(mSuggestionsAdapter);
		// Row taps go to onItemClick, which translates the tapped suggestion.
		mTblSugestions.setOnItemClickListener(this);

		mWebTranslation = (TranslationWebView) findViewById(R.id.webTranslation);
		// Gives the web view its owner, so a touch on the translation can end search mode.
		mWebTranslation.setSearchDialog(this);
		// Link clicks inside a translation go to mTranslationWebViewClient and are not followed as
		// normal navigation.
		mWebTranslation.setWebViewClient(mTranslationWebViewClient);
		WebSettings settings = mWebTranslation.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDefaultTextEncodingName("utf-8");

		mWebTranslation.requestFocus();
		mWebTranslation.setLongClickable(false);
		// Returning true consumes the long press, so no selection or context menu appears.
		mWebTranslation.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Disable context menu on WebView
				return true;
			}
		});

		mSearchBarContainer = findViewById(R.id.search_bar_container);
		mSearchHint = findViewById(R.id.search_hint_container);
		mDeleteSearchTextButton = findViewById(R.id.delete_search_text);
		mSearchText = (SearchText) findViewById(R.id.search_src_text);
		mShowRecentButton = findViewById(R.id.action_recent);
		mShowMoreButton = findViewById(R.id.action_more);
		mCancelButonSiblingContainer = findViewById(R.id.cancel_buton_sibling_container);
		mCancelButon = findViewById(R.id.cancel_buton);

		// Must be set before any key event arrives, because dispatchKeyEventPreIme reads the
		// owner's searching flag.
		mSearchText.setSearchDialog(this);

		mDeleteSearchTextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Clearing the text fires afterTextChanged with an empty Editable, which shows the
				// hint again and clears the suggestions.
				mSearchText.setText("");
			}
		});
		mShowRecentButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ShowDlgRecent();
			}
		});
		mShowMoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ShowDlgMore();
			}
		});
		mCancelButon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				doCancel();
			}
		});

		mSearchText.addTextChangedListener(mTextWatcher);
		mSearchText.setOnKeyListener(mTextKeyListener);
		mSearchText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
		mSearchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		mMainView = findViewById(R.id.mainView);
		mMainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on its first call, so the padding is set once, after
				// views have real positions.
				mMainView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				int left = mSearchText.getPaddingLeft();
				int top = mSearchText.getPaddingTop();
				int bottom = mSearchText.getPaddingBottom();
				// Right padding is the gap from the delete button's left edge to the box's right
				// edge, so text stays clear of the button; a right edge at 600 and a button at 540
				// give a padding of 60.
				int newRight = mSearchText.getRight() - mDeleteSearchTextButton.getLeft();
				mSearchText.setPadding(left, top, newRight, bottom);

				if(!isSmartPhone) {
				}
			}
		});

		mSuggestionLayout = findViewById(R.id.suggestionLayout);
		mDidYouMeanView = findViewById(R.id.didYouMean);
		mNoSuggestionView = findViewById(R.id.noSuggestion);
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// onStop stores "" when there is no query, so the length check also covers that case.
			mCurrentQuery = MyApplication.preferences.getString(KEY_USER_QUERY, null);
			Dbg.w("onResume: ", mCurrentQuery);
			if(mCurrentQuery != null && mCurrentQuery.length() > 0) {
			}
		} catch(Exception e) {
			Dbg.e("onResume exception", e);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Dbg.w("onSaveInstanceState"); 
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		Dbg.w("onStop");
		super.onStop();

		try {
			SharedPreferences.Editor editor = MyApplication.preferences.edit();
			// The recent list is written back as its archive string, and commit saves it at once.
			editor.putString(RECENT_STRINGS_KEY, mRecents.getArchiveString());
			editor.putString(KEY_USER_QUERY, mCurrentQuery == null ? "" : mCurrentQuery);
			editor.commit();
		} catch(Exception e) {
			Dbg.e("onStop exception", e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mDictionary.quit();
	}

	private void ShowDlgRecent() {

		DlgRecent dialog = new DlgRecent(this);
		dialog.show();
	}

	private void ShowDlgMore() {

		DlgMore dialog = new DlgMore(this);
		dialog.show();
	}

	// For the search text
	private TextWatcher mTextWatcher = new TextWatcher(){
		@Override
		public void beforeTextChanged(CharSequence s, int start, int before,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			Dbg.w("afterTextChanged", s);
			// Empty text shows the hint, hides the delete button and passes null to
			// updateSuggestions, which hides both status views.
			if (s == null || s.length() == 0) {
				mSearchHint.setVisibility(View.VISIBLE);
				mDeleteSearchTextButton.setVisibility(View.INVISIBLE);
				updateSuggestions(null);
			} else {
				// Toggles the views only on the change from empty to non-empty text, not on every
				// keystroke.
				if(mDeleteSearchTextButton.getVisibility() == View.INVISIBLE) {
					mSearchHint.setVisibility(View.INVISIBLE);
					mDeleteSearchTextButton.setVisibility(View.VISIBLE);
				}
				// Each edit asks for suggestions asynchronously; false keeps the text out of the
				// history.
				mDictionary.do_async(s.toString(), Dictionary.ASYNC_TASK.SUGGEST, false);
			}
		}
	};

	// For the search text
	View.OnKeyListener mTextKeyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// If the event is a key-down event on the "enter" button
			if ((keyCode == KeyEvent.KEYCODE_ENTER) &&
					(event.getAction() == KeyEvent.ACTION_DOWN)) {
				translate(mSearchText.getText().toString(), true);
				return true;
			}
			return false;
		}
	};

	public static class TranslationWebView extends WebView {
		private DictBaseActivity mSearchDialog;

		public TranslationWebView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public TranslationWebView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public TranslationWebView(Context context) {
			super(context);
		}

		public void setSearchDialog(DictBaseActivity searchDialog) {
			mSearchDialog = searchDialog;
		}

		@Override
		protected void onFocusChanged(boolean gainFocus, int direction,
				Rect previouslyFocusedRect) {
			super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Any finger-down on the translation leaves search mode before the web view handles
			// the touch.
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				if (mSearchDialog != null) {
					mSearchDialog.endSearch();
				}
			}

			return super.onTouchEvent(event);
		}
	}

	/**
	 * Search box that reports focus changes and the back key to the owning
	 * {@link DictBaseActivity}.
	 */
	public static class SearchText extends EditText {
		private DictBaseActivity mSearchDialog;

		public SearchText(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public SearchText(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public SearchText(Context context) {
			super(context);
		}

		public void setSearchDialog(DictBaseActivity searchDialog) {
			mSearchDialog = searchDialog;
		}

		@Override
		protected void onFocusChanged(boolean gainFocus, int direction,
				Rect previouslyFocusedRect) {
			super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

			// Gaining focus enters search mode and brings up the keyboard; losing focus only hides
			// the keyboard.
			if(gainFocus) {
				if(mSearchDialog != null) {
					mSearchDialog.startSearch();
				}
				showSoftInput();
			} else {
				hideSoftInput();
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			return super.onTouchEvent(ev);
		}

		public boolean dispatchKeyEventPreIme(KeyEvent event) {
			// During a search the back key is caught before the input method sees it: the first
			// down is tracked, and an uncancelled up on the tracked event goes to onBackPressed,
			// which ends the search.
			if(mSearchDialog.searching) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					KeyEvent.DispatcherState state = getKeyDispatcherState();
					if (state != null) {
						if (event.getAction() == KeyEvent.ACTION_DOWN
								&& event.getRepeatCount() == 0) {
							// Repeated downs, with a repeat count above zero, fall through to the
							// default handling.
							state.startTracking(event, this);
							return true;
						} else if (event.getAction() == KeyEvent.ACTION_UP
								&& !event.isCanceled() && state.isTracking(event)) {
							mSearchDialog.onBackPressed();
							return true;
						}
					}
				}
			}

			return super.dispatchKeyEventPreIme(event);
		}

		public void hideSoftInput() {
			InputMethodManager inputManager = (InputMethodManager) 
					getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 

			// Hide the soft keyboard
			inputManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
		}

		public void showSoftInput() {
			InputMethodManager inputManager = (InputMethodManager) 
					getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 

			// Shows the soft keyboard
			inputManager.showSoftInput(this, 0);
		}
	}

	// For WebViewClient
	private boolean firstTranslation = true;
	private String firstTransHtml;
	private WebViewClient mTranslationWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				// A failed decode leaves the URL as it was.
				url = URLDecoder.decode(url, "UTF-8");
			} catch (Exception e) {
			}
			int pos = url.indexOf("w=");
			// Needs "w=" after index 0; if there is none, the link is opened by an outside
			// ACTION_VIEW intent.
			if (pos > 0) {
				int b = pos+2;
				int e = url.length();
				// remove trailing spaces and digits
				while (e > b + 1) {
					char c = url.charAt(e - 1);
					if (c == ' ' || (c >= '0' && c <= '9')) {
						--e;
					} else {
						break;
					}
				}

				url = url.substring(b, e);
				TranslationWebView webView = (TranslationWebView) view;
				// Link lookups are translated without being added to the history.
				webView.mSearchDialog.translate(url, false);
				return true;
			} else {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				return true;
			}

		};

		/** Once the placeholder page has loaded, shows the pending first translation. */
		public void onPageFinished(WebView view, String url) {
			// onPageFinished fires for every load, but only the first one, the placeholder, posts
			// the held HTML; the field is then cleared.
			if (firstTranslation) {
				firstTranslation = false;

				mWebTranslation.postDelayed(new TranslationRunnable(firstTransHtml), 10);
				firstTransHtml = null;
			}
		}
	};
	/**
	 * Keeps the HTML so the load can be posted to the web view and run later.
	 */
	private class TranslationRunnable implements Runnable {
		private String html;
		public TranslationRunnable(String h) {
			html = h;
		}
		@Override
		public void run() {
			_showHtml(html);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		hideSoftInputFromWindow();
		// Moving focus to the translation also hides the keyboard through
		// SearchText.onFocusChanged before the picked word is translated with history.
		mWebTranslation.requestFocus();
		translate(mSuggestionsAdapter.getItem(position), true);
	}

	List<String> getRecents() {
		return mRecents.getList();
	}

	private void startSearch() {
		if(!searching) {
			searching = true;
			if(DictBaseActivity.isSmartPhone) {
				mCancelButon.setVisibility(View.VISIBLE);
				mCancelButonSiblingContainer.setVisibility(View.INVISIBLE);
				mSuggestionLayout.setVisibility(View.VISIBLE);
				mTblSugestions.setVisibility(View.VISIBLE);
				mWebTranslation.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void endSearch() {
		if(searching) {
			searching = false;
			if(DictBaseActivity.isSmartPhone) {
				mCancelButon.setVisibility(View.INVISIBLE);
				mCancelButonSiblingContainer.setVisibility(View.VISIBLE);
				mSuggestionLayout.setVisibility(View.INVISIBLE);
				mWebTranslation.setVisibility(View.VISIBLE);
			}
		}
	}

	void doCancel() {
		endSearch();
		mWebTranslation.requestFocus();
	}

	public void updateSuggestions(ArrayList<String> c) {
		Dbg.w("updateSuggestions", c == null ? -1 : c.size());

		if(c != null) {
			boolean didYouMean = false;
			// an empty string at index c.size() - 2 marks the suggestions as didYouMean
			if(c.size() > 2 && c.get(c.size() - 2).isEmpty()) {
				didYouMean = true;
				c.remove(c.size() - 1);
				c.remove(c.size() - 1);
			}
			if(didYouMean) {
				mDidYouMeanView.setVisibility(View.VISIBLE);
				mNoSuggestionView.setVisibility(View.GONE);
			} else {
				mDidYouMeanView.setVisibility(View.GONE);
				// Without the marker, the no-suggestion view is shown only for an empty list.
				if(c.size() > 0)
					mNoSuggestionView.setVisibility(View.GONE);
				else
					mNoSuggestionView.setVisibility(View.VISIBLE);
			}
		} else {
			mDidYouMeanView.setVisibility(View.GONE);
			mNoSuggestionView.setVisibility(View.GONE);
		}
		// The adapter takes this same list object, including the removals above; null empties it.
		mSuggestionsAdapter.mList = c;
		mSuggestionsAdapter.notifyDataSetChanged();
		if(c != null && c.size() > 0) {
			mTblSugestions.setSelection(0);
			// On the large layout the first suggestion is translated at once.
			if (!isSmartPhone) {
				translate(mSuggestionsAdapter.getItem(0), true);
			}
		}
	}

	private void _showHtml(String t) {
		// The asset base URL lets the relative font URLs in the page resolve to files in the app's
		// assets.
		mWebTranslation.loadDataWithBaseURL("file:///android_asset/", t, "text/html", "UTF-8", null);
	}

	public void showTranslation(String t) {
		showHtml(t);
		// The flag is set before checkPurchised runs, so the check runs only while
		// MyApplication.licenseChecked is false.
		if(!MyApplication.licenseChecked) {
			MyApplication.licenseChecked = true;
			checkPurchised();
		}
	}

	abstract public void checkPurchised();

	public void showHtml(final String t) {
		try {
			if (t != null && t.length() > 0) {
				// The first HTML is stored while the placeholder page loads; onPageFinished then
				// posts it, and later calls load it directly.
				if(firstTranslation) {
					firstTransHtml = t;
					mWebTranslation.postDelayed(new TranslationRunnable("<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN''http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'><html xmlns='http://www.w3.org/1999/xhtml'><head><meta http-equiv='content-type' content='text/html; charset=utf-8' /><title></title><style type='text/css'>@font-face {font-family: Font1; font-weight: normal; font-style: normal; src: url('Nork_U.ttf'); }@font-face {font-family: Hirak; font-weight: normal; font-style: normal; src: url('HMPro.ttf'); }div, input, span { font-family: Font1; margin: 0pt; padding: 0px; -moz-border-top-colors: none; -moz-border-right-colors: none; -moz-border-bottom-colors: none; -moz-border-left-colors: none; -moz-border-image: none; }p { line-height: 120%; margin-top: 3px; margin-bottom: 3px; }.headword { font-family: Arial; font-weight: bold; font-size: 140%; }.partOfSpeech { font-style: italic; font-family: Times; }.SBnum { font-weight: bold; font-family: Tahoma; }.Ntf { font-family: Tahoma; }.clar { font-family: Sylfaen; font-style: italic; }.v { font-family: Times; font-weight: bold; font-style:italic; }.ex { font-style: italic; }.regLab { font-style: italic; }.tes { font-style: italic; }.x { font-family: Font1; font-weight: bold; }.Ref { font-family:Tahoma; }.trans { font-family: Font1; color: #0033ff; font-size: 120%}.def { font-family: Font1; font-style: italic; }.l_ex { font-family: Times; font-weight: bold; }.l_phr { font-family: Arial; font-weight: bold; }.phrases { font-family: Arial; font-size: 100%; font-style: normal; background-color:#d7d7d7; }.phrasal_verbs { font-family: Arial; font-size: 100%; font-style: italic; background-color:#d7d7d7; }.l_v { font-family: Times; font-weight: bold; font-style: italic; }.inf { font-family: Tahoma; }.bara { font-family:Arial; text-decoration:none; !important; border-bottom: none; text-align:right; color:#fff; background-color:#B2CAF6; line-height:1em; }.pron { font-family: Hirak;}.bara:hover { color:blue; }</style></head><body style='font-family: Font1; font-size:110%' bgcolor='#ffffff'>&nbsp;</body></html>"),
							10);
				} else {
					_showHtml(t);
				}
			} else {
				// showNoteText passes a resource string back here, so those strings must be
				// non-empty for this to end.
				showNoteText();
			}
		} catch(Exception e) {
			Dbg.e("webView ", e);
		}
	}

	public void translate(String query, boolean addHistory) {
		mCurrentQuery = query;
		// The result arrives asynchronously; on phones the search view is closed at once so the
		// translation shows.
		mDictionary.do_async(query, Dictionary.ASYNC_TASK.TRANSLATE, addHistory);
		if(isSmartPhone) {
			doCancel();
		}
	}

	private void showNoteText() {
		String t = null;
		// An empty box shows the home page; otherwise the query was not found.
		if (mSearchText.getText().length() == 0) {
			t = getResources().getString(R.string.homeHtml);
		} else {
			t = getResources().getString(R.string.notFoundHtml);
		}
		showHtml(t);
	}

	public void hideSoftInputFromWindow() {
		InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
		if(imm != null){
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
		}
	}

	public static int getSuggestionLimit() {
		// Phones get 20 suggestions, larger screens 100.
		return isSmartPhone ? 20 : 100;
	}

	public void AddToHistory(String historyWord) {
		mRecents.add(historyWord);
	}

	public void onBackPressed() {
		// In search mode the first back press only ends the search; the next one gets the default
		// handling.
		if(searching) {
			doCancel();
		} else {
			super.onBackPressed();
		}
	}

	/** @return days of usage */
	public long getUsageDays() {
		final long ONE_DAY = 24L*60L*60L*1000L;
		Date now = new Date();
		long curDate = now.getTime();
		long firstUsageDate = getFirstUsageDate(curDate);
		long installDate = getInstallDate();
		// Uses the earlier of the install date and the stored first-use date, and a failed install
		// lookup (0) falls back to first use.
		if(installDate == 0 || installDate > firstUsageDate) {
			installDate = firstUsageDate;
		}
		long diff = curDate - installDate;
		// Integer division drops partial days: 10.5 days of difference gives 10.
		long days = diff / ONE_DAY;
		return days;
	}

	/** @return first usage date, stored on the first call */
	public long getFirstUsageDate(long curDate) {
		long time = MyApplication.preferences.getLong(DictBaseActivity.ISTALL_DATE_KEY, 0);
		// not stored yet, or stored date lies in the future
		if(time == 0 || time > curDate) {
			Date now = new Date();
			time = now.getTime();

			SharedPreferences.Editor editor = MyApplication.preferences.edit();
			editor.putLong(DictBaseActivity.ISTALL_DATE_KEY, time);
			editor.commit();
		}
		return time;
	}

	/** @return first install date */
	public long getInstallDate() {
		long time = 0;
		try {
			PackageManager pm = getPackageManager();
			String packageName = getPackageName();
			ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
			String appFile = appInfo.sourceDir;
			// Uses the modification time of the installed package file; File.lastModified gives 0
			// when the file is not there.
			time = new File(appFile).lastModified();
		} catch (PackageManager.NameNotFoundException e) {
			Dbg.e("Failed to get Install date ", e);
		}
		return time;
	}

	abstract public boolean isDictionaryPro();
	public boolean isTrialPeriod() {
		// A trial lasts under 7 days, and expiry starts after 15 days, so days 7 to 15 count as
		// neither.
		return getUsageDays() < 7;
	}
	public boolean isTrialPeriodExpired() {
		return getUsageDays() > 15;
	}

	public static final int idPurchiseDlg = 1;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		if(id == idPurchiseDlg) {
			// Expiry is checked when the dialog is built, to choose the message and the negative
			// button, and checked again on that button's click.
			boolean continueTrial = !isTrialPeriodExpired();
			final String APPMKT = "http://market.android.com/details?id=";
			final String p = "com.allario.enarmdict";

			d = new AlertDialog.Builder(this)
			.setCancelable(false)
			.setTitle(R.string.unlicensed_dialog_title)
			.setMessage(isDictionaryPro() ? R.string.unlicensed_dialog_body_exit1 :
				(continueTrial ? R.string.unlicensed_dialog_body_continue : R.string.unlicensed_dialog_body_exit2))
				.setPositiveButton(R.string.buy_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent marketIntent = new Intent(
								Intent.ACTION_VIEW,Uri.parse(APPMKT+p));
						startActivity(marketIntent);
						// After opening the store page the activity closes.
						finish();
					}
				}
						)
						.setNegativeButton(continueTrial ? R.string.continue_button : R.string.quit_button, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The negative button closes the activity only when the trial has
								// expired; otherwise it just dismisses the dialog.
								if(isTrialPeriodExpired()) {
									finish();
								}
							}
						})
						.create();
		}

		return d;
	}
}
