/*
 * Shows the vocabulary rows of one category in an expandable list, filtered by a stored
 * study-status setting, with a search box whose chosen suggestion opens a detail pager and a small
 * floating-button menu for scrolling. onCreate builds the SQL query from the intent's group id and
 * the display type, then hands the cursor to the tree adapter. Later changes from the options menu
 * or onResume go through a local RELOAD_LIST_GROUP broadcast, whose receiver calls
 * reloadVocabulary to rebuild the query and swap the adapter's cursor. The banner ad's pixel
 * height is reread whenever the floating menu opens or closes so the buttons sit above the ad. The
 * first visible position is saved per group on destroy and reused by the second scroll button.
 */
package com.bratedex.app.portuguesvocabulary.Activity;

import android.animation.Animator;
import android.app.Activity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.adapter.PhraseCursorTreeAdapter;
import app.adapter.SearchCursorAdapter;
import app.ads.KeyboardAwareAdActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bratedex.app.portuguesvocabulary.Utils.GeneralUtils;
import com.bratedex.app.portuguesvocabulary.Utils.InterstitialAdManager;
import com.bratedex.app.portuguesvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.portuguesvocabulary.Utils.VocabularyDatabase;
import com.bratedex.app.vn.portuguesvocabulary.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is its own click listener for the four floating-button views and its own group
 * click listener, which keeps at most one group expanded at a time.
 */
public class StudyPhraseActivity extends
		KeyboardAwareAdActivity implements View.OnClickListener , ExpandableListView.OnGroupClickListener {

	Context context;
	ExpandableListView listView;
	PhraseCursorTreeAdapter adapter;

	/**
	 * Used as the action bar title and passed to the adapter; it stays null when no extras arrive.
	 */
	String groupName;
	/**
	 * Category id from the GROUP_ID extra. It is 0 when no extras arrive, and any value of 0 or
	 * less makes every query select rows with flag = 1 instead of one category.
	 */
	private int groupId = 0;
	private SQLiteDatabase database;
	TextView emptyMessageView;
	SearchCursorAdapter suggestionsAdapter;
	/**
	 * Name of the translation column placed in the SELECT list, read from the language_preference
	 * setting in onCreate with pt as the default. It is spliced into the query text, so it has to
	 * name a column of the vocabulary table or rawQuery fails.
	 */
	String languageColumn = "";
	SearchView searchView;
	/**
	 * -1 means no group is expanded; onGroupClick keeps it in step with the list.
	 */
	int expandedGroupPosition = -1;
	/**
	 * Column read from suggestion rows; onCreate overwrites this default with languageColumn.
	 */
	String languageCode = "en";

	FloatingActionButton fabMain, fabScrollTop, fabScrollToCategory;
	LinearLayout firstFabLayout, secondFabLayout;

	View fabBackground;
	/**
	 * Read by back, Up, configuration changes and the end of the hide animation to decide whether
	 * the two secondary button rows are showing.
	 */
	boolean fabMenuOpen = false;
	AdView adView;
	/**
	 * Banner height in pixels, used to lift the floating buttons above the ad. Being static, it is
	 * shared by every instance and keeps the last value read.
	 */
	static int adHeight;

	/**
	 * Registered at the end of onCreate and unregistered in onDestroy; every broadcast, whatever
	 * its extras, triggers a full requery.
	 */
	private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getStringExtra("RELOAD_LIST_GROUP");
			reloadVocabulary();
		}
	};

	/**
	 * Rebuilds the same query as onCreate from the current display type and groupId and swaps the
	 * result into the adapter. For example groupId 7 with display type 1 selects catid = 7 AND
	 * isremember = 0, ordered by _id. It is synchronized on the activity.
	 */
	private synchronized void reloadVocabulary() {
		try{
			database = VocabularyDatabase.getInstance().openDatabase(context);
			String queryStudyRemeber = "";
			// Defaults to 2, show all, when the preference was never written; a stored value other
			// than 0, 1 or 2 matches no case and leaves the query empty.
			int displayRemember = PreferenceHelper.getInt2(context,
					"pref_display_type", 2);
			switch (displayRemember) {
				case 0:
					// With no category, all three display types fall back to rows with flag = 1,
					// so the studied filter applies only inside a category.
					if (groupId > 0)
						queryStudyRemeber = "SELECT _id, pt, "
								+ languageColumn
								+ ",type, flag , isremember,data FROM "
								+ "vocabulary"
								+ " where catid = "
								+ groupId
								+ " AND (isremember = 1) ORDER by _id ASC ";
					else
						queryStudyRemeber = "SELECT _id, pt, "
								+ languageColumn
								+ ",type,flag ,isremember,data FROM "
								+ "vocabulary"
								+ " where flag = "
								+ 1 + " ORDER by _id ASC ";

					// This view is also the list's empty view, so the message appears whenever the
					// new cursor has no rows.
					emptyMessageView.setText("No vocabulary marks as \"STUDIED\" ");

					break;
				case 1:
					if (groupId > 0)
						queryStudyRemeber = "SELECT _id, pt, "
								+ languageColumn
								+ ", type,flag , isremember,data FROM "
								+ "vocabulary"
								+ " where catid = "
								+ groupId
								+ " AND (isremember = 0) ORDER by _id ASC ";
					else
						queryStudyRemeber = "SELECT _id, pt, "
								+ languageColumn
								+ ", type,flag ,isremember,data FROM "
								+ "vocabulary"
								+ " where flag = "
								+ 1 + " ORDER by _id ASC ";
					emptyMessageView.setText("No Vocabulary marks as \"not STUDIED\"");

					break;
				case 2:
					if (groupId > 0)
						queryStudyRemeber = "SELECT _id, pt, "
								+ languageColumn
								+ ", type,flag , isremember,data FROM "
								+ "vocabulary"
								+ " where catid = "
								+ groupId
								+ " ORDER by _id ASC ";
					else
						queryStudyRemeber = "SELECT _id, pt, "
								+ languageColumn
								+ ", type,flag ,isremember,data FROM "
								+ "vocabulary"
								+ " where flag = "
								+ 1 + " ORDER by _id ASC ";
					emptyMessageView.setText("No Vocabulary");
					break;
			}
			Cursor phraseCursor = database.rawQuery(queryStudyRemeber, null);
			// The cursor is swapped in only when both it and the adapter exist; otherwise the list
			// keeps its current rows.
			if (phraseCursor != null && adapter != null)
				adapter.changeCursor(phraseCursor);

		}catch(Exception e){
			// A failure such as a bad column name is only logged, and the list keeps its previous
			// cursor.
			e.printStackTrace();
		}
	}

	/**
	 * Slides both secondary rows back to just above the banner and hides them once the slide ends.
	 */
	private void hideFabMenu() {
		fabMenuOpen = false;
		fabBackground.setVisibility(View.GONE);
		// The ad height is reread on each call; when the view is absent the last static value
		// stays.
		adView = findViewById(R.id.adView);
		if (adView != null)
			adHeight = adView.getAdSize().getHeightInPixels(context);

		// Moving up by the ad height rather than to zero matches the bottom margin given to the
		// main button in onCreate.
		firstFabLayout.animate().translationY(-adHeight);
		// One listener on the second row hides both rows, since both animations start together
		// with the same target.
		secondFabLayout.animate().translationY(-adHeight)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						// showFabMenu may have reopened the menu while this slide ran; without
						// this check a quick reopen would be hidden again at the end.
						if (!fabMenuOpen) {
							firstFabLayout.setVisibility(View.GONE);
							secondFabLayout.setVisibility(View.GONE);
						}
					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				});
	}

	/**
	 * Both rows are made visible before animating so the slide can be seen. With a 150 px banner,
	 * the first row moves to -(standard_100 + 150) px and the second to -(standard_55 + 150) px,
	 * so the first row lands higher.
	 */
	private void showFabMenu() {
		fabMenuOpen = true;
		firstFabLayout.setVisibility(View.VISIBLE);
		secondFabLayout.setVisibility(View.VISIBLE);
		fabBackground.setVisibility(View.VISIBLE);
		adView = findViewById(R.id.adView);
		if (adView != null)
			adHeight = adView.getAdSize().getHeightInPixels(context);

		firstFabLayout.animate().translationY(
				-getResources().getDimension(R.dimen.standard_100) - adHeight);
		secondFabLayout.animate().translationY(
				-getResources().getDimension(R.dimen.standard_55) - adHeight);
	}

	/**
	 * True while the keyboard has hidden the banner; back uses it to close the keyboard before
	 * leaving.
	 */
	boolean adPaused = false;

	/**
	 * Shows the banner ad again.
	 */
	@Override
	protected void restoreAd(int delayMs) {
		super.restoreAd(delayMs);
		ViewGroup mAdView = findViewById(R.id.adView);
		if (mAdView != null) {
			mAdView.setVisibility(View.VISIBLE);
		}
		adPaused = false;
	}

	/**
	 * Hides the banner ad and remembers that it is hidden.
	 */
	@Override
	protected void hideAdForKeyboard() {
		super.hideAdForKeyboard();
		ViewGroup mAdView = findViewById(R.id.adView);
		if (mAdView != null) {
			mAdView.setVisibility(View.GONE);
		}
		adPaused = true;
	}

	@Override
	public void onBackPressed(){
		// Back closes one layer at a time: the floating menu first, then the keyboard if it hid
		// the ad, and only then the activity.
		if(fabMenuOpen){
			hideFabMenu();
		}else if(adPaused){
			GeneralUtils.hideKeyboard(this);
			// Clearing the flag means the next back press, with no menu open, leaves the activity.
			adPaused = false;
		}else {
			super.onBackPressed();
		}
	}
	@Override
	public void onClick(View view) {
		// The main button toggles the menu; the dimmed background and both scroll buttons close
		// it.
		switch (view.getId()) {
			case R.id.fab:
				if (!fabMenuOpen)
					showFabMenu();
				else
					hideFabMenu();
				break;
			case R.id.fab1:
				// Posting defers the scroll to the list's message queue, so it runs after the
				// current click has been handled.
				listView.post(new Runnable() {
					@Override
					public void run() {
						listView.smoothScrollToPosition(0);
					}
				});
				hideFabMenu();
				break;
			case R.id.fabBGLayout:
				hideFabMenu();
				break;
			case R.id.fab2:
				listView.post(new Runnable() {
					@Override
					public void run() {
						// Scrolls to the first visible position saved for this group in onDestroy;
						// it is 0 when nothing was saved or after a filter change reset it.
						listView.smoothScrollToPositionFromTop(PreferenceHelper
								.getInt2(context, "PREF_CAT_POSITION__" + groupId, 0), 0);
					}
				});
				hideFabMenu();
				break;
		}
	}

	/**
	 * Called by the system when the device configuration changes while your
	 * activity is running.
	 *
	 * @param newConfig The new device configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// An open menu is closed because its offsets were computed from the old ad height; the
		// banner and interstitial are then reloaded for the new configuration.
		if (fabMenuOpen)
			hideFabMenu();

		loadBanner();
		InterstitialAdManager.getInstance().loadInterstitial(this);
		InterstitialAdManager.getInstance().loadAd(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences themePrefs = PreferenceManager.getDefaultSharedPreferences(this);
		int layoutRes;
		// The theme setting is a string; "2" picks the dark theme and layout, and anything else,
		// including no value, picks the light pair. setTheme runs before setContentView so the
		// layout inflates with that theme.
		if (themePrefs.getString("theme_preference_updated", "1").equals("2")) {
			setTheme(R.style.ActivityThemeDark);
			layoutRes = R.layout.theme_dark_layout_study_phrase_activity;
		} else {
			setTheme(R.style.ActivityTheme);
			layoutRes = R.layout.layout_study_phrase_activity;
		}
		setContentView(layoutRes);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		context = StudyPhraseActivity.this;
		attachKeyboardListener();

		try {
			Bundle b = getIntent().getExtras();
			// lấy dữ liệu từ bundle
			if (b != null) {
				// getInt returns 0 when GROUP_ID is missing, which selects the flag = 1 queries
				// below.
				groupId = b.getInt("GROUP_ID");
				groupName = b.getString("GROUP_NAME");
				if (getSupportActionBar() != null) {
					getSupportActionBar().setTitle(groupName);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		firstFabLayout = findViewById(R.id.fabLayout1);
		secondFabLayout = findViewById(R.id.fabLayout2);
		fabMain = findViewById(R.id.fab);
		fabScrollTop = findViewById(R.id.fab1);
		fabScrollToCategory = findViewById(R.id.fab2);
		fabBackground = findViewById(R.id.fabBGLayout);
		fabMain.setOnClickListener(this);
		fabBackground.setOnClickListener(this);
		fabScrollTop.setOnClickListener(this);
		fabScrollToCategory.setOnClickListener(this);
		adView = findViewById(R.id.adView);
		// The measured height is normally 0 this early, before layout; it is replaced by the ad
		// size's pixel height inside the try block when the view exists.
		adHeight = adView.getHeight();
		try {
			if (fabMain != null) {
				ViewGroup.MarginLayoutParams fabParams = (ViewGroup.MarginLayoutParams) fabMain
						.getLayoutParams();
				if (adView != null)
					adHeight = adView.getAdSize().getHeightInPixels(context);
				// The bottom margin lifts the main button clear of the banner, and the show and
				// hide animations subtract the same height so the secondary rows line up with it.
				fabParams.setMargins(0, 0, 0, adHeight);
				fabMain.setLayoutParams(fabParams);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		loadBanner();
		incrementClickCount();

		languageColumn = themePrefs.getString("language_preference", "pt");
		languageCode = languageColumn;
		new ArrayList<>();
		listView = findViewById(R.id.expandableListView1);
		listView.setGroupIndicator(null);
		emptyMessageView = findViewById(R.id.empty_list);
		View emptyView =  findViewById(R.id.empty_list);

		// mở kêt nối đến cơ sở dữ liệu
		database = VocabularyDatabase.getInstance().openDatabase(context);
		// The query built here matches reloadVocabulary case by case, so the first list and later
		// reloads show the same rows.
		String queryStudyRemeber = "";
		int displayRemember = PreferenceHelper.getInt2(context,
				"pref_display_type", 2);
		switch (displayRemember) {
			case 0:
				if (groupId > 0)
					queryStudyRemeber = "SELECT _id, pt, "
							+ languageColumn
							+ ", type,flag , isremember,data FROM "
							+ "vocabulary"
							+ " where catid = "
							+ groupId
							+ " AND (isremember = 1) ORDER by _id ASC ";
				else
					queryStudyRemeber = "SELECT _id, pt, "
							+ languageColumn
							+ ", type,flag ,isremember,data FROM "
							+ "vocabulary"
							+ " where flag = "
							+ 1 + " ORDER by _id ASC ";

				break;
			case 1:
				if (groupId > 0)
					queryStudyRemeber = "SELECT _id, pt, "
							+ languageColumn
							+ ", type,flag , isremember,data FROM "
							+ "vocabulary"
							+ " where catid = "
							+ groupId
							+ " AND (isremember = 0) ORDER by _id ASC ";
				else
					queryStudyRemeber = "SELECT _id, pt, "
							+ languageColumn
							+ ", type,flag ,isremember,data FROM "
							+ "vocabulary"
							+ " where flag = "
							+ 1 + " ORDER by _id ASC ";

				break;
			case 2:
				if (groupId > 0)
					queryStudyRemeber = "SELECT _id, pt, "
							+ languageColumn
							+ ", type,flag , isremember,data FROM "
							+ "vocabulary"
							+ " where catid = "
							+ groupId
							+ " ORDER by _id ASC ";
				else
					queryStudyRemeber = "SELECT _id, pt, "
							+ languageColumn
							+ ", type,flag ,isremember,data FROM "
							+ "vocabulary"
							+ " where flag = "
							+ 1 + " ORDER by _id ASC ";
				break;
		}
		// From here the adapter owns this cursor; it is released by changeCursor(null) in
		// onDestroy.
		Cursor phraseCursor = database.rawQuery(queryStudyRemeber, null);

		adapter = new PhraseCursorTreeAdapter(phraseCursor, StudyPhraseActivity.this,
				languageColumn,groupId);
		adapter.setGroupLetter(groupName);
		listView.setAdapter(adapter);
		// emptyView is the same view as emptyMessageView, so the text set in reloadVocabulary
		// shows when a cursor has no rows.
		listView.setEmptyView(emptyView);
		listView.setOnGroupClickListener(this);
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Any touch on the list closes the soft keyboard; returning false leaves the touch
				// to the list, so scrolling and clicks still work.
				GeneralUtils.hideKeyboard((Activity)context);
				return false;
			}
		});
		// Registered after the adapter is set, so a reload broadcast always finds an adapter to
		// swap into.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
				reloadReceiver, new IntentFilter("RELOAD_LIST_GROUP"));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_study_phrases, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		MenuItem searchMenuItem = menu.findItem(R.id.action_search);
		searchView = (SearchView)  searchMenuItem.getActionView();
		searchView.setVisibility(View.VISIBLE);
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));

		// The text field inside the support SearchView is found by its resource name so its
		// threshold can drop to 1, making suggestions start from the first typed character.
		int autoCompleteTextViewID = getResources().getIdentifier("search_src_text", "id", getPackageName());
		AutoCompleteTextView searchAutoCompleteTextView = searchView.findViewById(autoCompleteTextViewID);
		searchAutoCompleteTextView.setThreshold(1);

		// The suggestions adapter starts with a null cursor.
		suggestionsAdapter = new SearchCursorAdapter(
				StudyPhraseActivity.this, null, languageCode);

		searchView.setSuggestionsAdapter(suggestionsAdapter);

		searchView
				.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

					@Override
					public boolean onSuggestionClick(int position) {
						// Takes the id of the clicked row from the adapter's current cursor and
						// opens the detail pager with it; REQUEST_FROM 2 and the clicked position
						// travel in the same bundle.
						android.database.Cursor suggestionCursor = searchView
								.getSuggestionsAdapter().getCursor();
						suggestionCursor.moveToPosition(position);
						int id = suggestionCursor
								.getInt(suggestionCursor.getColumnIndex("_id"));
						suggestionCursor.getString(suggestionCursor
								.getColumnIndex(languageCode));
						suggestionCursor.getString(suggestionCursor
								.getColumnIndex("pt"));

						Intent showVocabularyIntent = new Intent(
								context,
								ShowPhraseActivityViewpager.class);
						Bundle bundle = new Bundle();
						bundle.putInt("VERB_ID", id);
						bundle.putInt("REQUEST_FROM", 2);
						bundle.putInt("LISTPOSITION", position);
						showVocabularyIntent.putExtras(bundle);
						startActivity(showVocabularyIntent);

						return true;

					}

					@Override
					public boolean onSuggestionSelect(int selectedItem) {
						// Returning true marks the selection as handled, so the search view does
						// not rewrite the query text from the highlighted row.
						return true;
					}
				});

		return true;
	}

	
	@Override
	protected void onDestroy() {
		if(listView!=null) {
			// Saved while the list still holds its adapter and before the cursor is released, so
			// the second floating button can return here next time.
			PreferenceHelper.putInt(context, "PREF_CAT_POSITION__" + groupId, listView.getFirstVisiblePosition());
		}
		if(reloadReceiver!=null)
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
		// changeCursor closes the group cursor and its child cursors.
		adapter.changeCursor(null);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// The three language items store pref_display_lang 1, 2 or 0 and the three filter items
		// store pref_display_type 2, 1 or 0; each then broadcasts RELOAD_LIST_GROUP so
		// reloadVocabulary requeries.
		switch (id) {
			case R.id.id_translate_lang:
				if(item.isChecked()) item.setChecked(false);
				else item.setChecked(true);

				PreferenceHelper.putInt(context,
						"pref_display_lang", 1);
				Toast.makeText(context,
						"Show Translate language ", Toast.LENGTH_SHORT).show();
				Intent reloadIntent = new Intent(
						"RELOAD_LIST_GROUP");
				reloadIntent.putExtra("xxx", "XXX");
				LocalBroadcastManager.getInstance(context).sendBroadcast(reloadIntent);

				return true;
			case R.id.id_both_lang:
				if(item.isChecked()) item.setChecked(false);
				else item.setChecked(true);

				PreferenceHelper.putInt(context,
						"pref_display_lang", 2);
				Toast.makeText(context,
						"Show both language ", Toast.LENGTH_SHORT).show();
				reloadIntent = new Intent("RELOAD_LIST_GROUP");
				reloadIntent.putExtra("xxx", "XXX");
				LocalBroadcastManager.getInstance(context).sendBroadcast(reloadIntent);

				return true;
			case R.id.id_main_lang:
				if(item.isChecked()) item.setChecked(false);
				else item.setChecked(true);

				PreferenceHelper.putInt(context,
						"pref_display_lang", 0);
				Toast.makeText(context,
						"Show German language ", Toast.LENGTH_SHORT).show();
				reloadIntent = new Intent("RELOAD_LIST_GROUP");
				reloadIntent.putExtra("xxx", "XXX");
				LocalBroadcastManager.getInstance(context).sendBroadcast(reloadIntent);

				return true;
			case R.id.id_show_all:
				if(item.isChecked()) item.setChecked(false);
				else item.setChecked(true);
				PreferenceHelper.putInt(context,
						"pref_display_type", 2);
				Toast.makeText(context,
						"Show ALL", Toast.LENGTH_SHORT).show();
				reloadIntent = new Intent("RELOAD_LIST_GROUP");
				reloadIntent.putExtra("xxx", "XXX");
				LocalBroadcastManager.getInstance(context).sendBroadcast(reloadIntent);
				// Filter changes reset the saved scroll position to 0, since positions in the old
				// result do not match rows in the new one.
				PreferenceHelper.putInt(context, "PREF_CAT_POSITION__" + groupId, 0);
				return true;
			case R.id.id_show_not_remembered:
				if(item.isChecked()) item.setChecked(false);
				else item.setChecked(true);
				PreferenceHelper.putInt(context,
						"pref_display_type", 1);
				Toast.makeText(context,
						"only show NOT STUDIED ", Toast.LENGTH_SHORT).show();
				reloadIntent = new Intent("RELOAD_LIST_GROUP");
				reloadIntent.putExtra("xxx", "XXX");
				LocalBroadcastManager.getInstance(context).sendBroadcast(reloadIntent);
				PreferenceHelper.putInt(context, "PREF_CAT_POSITION__" + groupId, 0);
				return true;
			case R.id.id_show_remembered:
				if(item.isChecked()) item.setChecked(false);
				else item.setChecked(true);
				PreferenceHelper.putInt(context,
						"pref_display_type", 0);
				Toast.makeText(context,
						"only show STUDIED ", Toast.LENGTH_SHORT).show();
				reloadIntent = new Intent("RELOAD_LIST_GROUP");
				reloadIntent.putExtra("xxx", "XXX");
				LocalBroadcastManager.getInstance(context).sendBroadcast(reloadIntent);
				PreferenceHelper.putInt(context, "PREF_CAT_POSITION__" + groupId, 0);
				return true;
			case R.id.show_option:
				// Opening the submenu marks the current choices: language values 0 to 2 map to
				// items 1 to 3, and display types 0 to 2 map to items 5 to 7. With both defaults
				// at 2, items 3 and 7 are checked.
				int curLanguage = PreferenceHelper.getInt2(context,
						"pref_display_lang", 2);

				item.getSubMenu().getItem(curLanguage + 1).setChecked(true);

				String[] allLanguage = getResources().getStringArray(
						R.array.languageAlias);
				int languageIndex = 0;
				// Finds the index of the chosen alias; when none matches, the loop ends at the
				// length and the index drops to the last entry, keeping the lookup into the
				// Language array in range when both arrays have the same length.
				for (; languageIndex < allLanguage.length; languageIndex++) {
					if (allLanguage[languageIndex].equals(languageColumn))
						break;
				}
				if (languageIndex == allLanguage.length)
					languageIndex = languageIndex - 1;
				try{
					item.getSubMenu().getItem(2).setTitle(
							getResources().getStringArray(R.array.Language)[languageIndex]);
					item.getSubMenu().getItem(3).setTitle("Both Languages");
				}catch (Exception ex){
					ex.printStackTrace();
				}

				item.getSubMenu().getItem(1).setTitle("PORTUGUES");

				int displayType = PreferenceHelper.getInt2(context,
						"pref_display_type", 2);
				item.getSubMenu().getItem(displayType + 5).setChecked(true);

				return true;
			case android.R.id.home:
				// Up closes layers in the same order as back: the menu, then the keyboard, then
				// the activity.
				if(fabMenuOpen)
					hideFabMenu();
				else if(isAdHidden()){
					GeneralUtils.hideKeyboard(this);
					setAdHidden(false);
				}else
					finish();
				return true;

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A reload is broadcast on resume only once the copy flag is set and the ptwords file
		// exists in the database directory, so the list is requeried after the data is in place.
		File databaseDir = new File(GeneralUtils
				.getDatabaseDir(context).toString());
		File databaseFile = new File(databaseDir.toString()
				+ "/ptwords");

		if (PreferenceHelper.getBoolean2(this, "pref_finish_copy_db",
				false) && databaseFile.exists()) {
			Intent reloadIntent = new Intent(
					"RELOAD_LIST_GROUP");
			reloadIntent.putExtra("xxx", "XXX");
			LocalBroadcastManager.getInstance(context).sendBroadcast(reloadIntent);
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
								int groupPosition, long id) {
		// Opening another group first collapses the old one, so at most one stays open; clicking
		// the open group collapses it and resets the marker to -1. Returning true stops the list's
		// own expand handling, which would otherwise toggle the group a second time.
		if(groupPosition!=expandedGroupPosition){
			listView.collapseGroup(expandedGroupPosition);
			expandedGroupPosition = groupPosition;
			parent.expandGroup(groupPosition);
		}else {
			listView.collapseGroup(expandedGroupPosition);
			expandedGroupPosition = -1;
		}
		return true;
	}
}
