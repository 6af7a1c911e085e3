/*
 * Shows one vocabulary row, picked by the "VERB_ID" extra of the launching intent, as a single
 * page in a ViewPager. onCreate chooses theme and layout from the "theme_preference_updated"
 * preference, builds the adapter with no cursor, registers a local receiver for
 * "RELOAD_FLASH_CARD" and calls loadPhrases, which queries the row and swaps it into the adapter.
 * The adapter inflates each page, fills the Portuguese and translated text according to the
 * "pref_display_lang" mode, and wires the bookmark and remember icons to read and toggle the row's
 * flag and isremember columns. The overflow menu stores a new mode and sends the broadcast, so the
 * receiver reloads and the pager rebuilds its page; onDestroy unregisters the receiver and closes
 * the held cursor.
 */
package com.bratedex.app.portuguesvocabulary.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.BannerAdActivity;

import com.bratedex.app.portuguesvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.portuguesvocabulary.Utils.VocabularyDatabase;
import com.bratedex.app.vn.portuguesvocabulary.R;

public class ShowPhraseActivityViewpagerFromNotification extends BannerAdActivity implements View.OnClickListener {
	ViewPager viewPager;
	PhrasePagerAdapter adapter;
	ImageButton moreSettingButton;
	ImageButton returnButton;
	String language;
	Cursor cursor;
	Context context;
	/**
	 * Pager index read before each reload, put back afterwards only when mode is 1, 3 or 4.
	 */
	int currentItem = 0;
	/**
	 * Row _id to show; stays 0 when the intent carries no extras.
	 */
	int verbId;
	/**
	 * No line in this class assigns mode, so with its starting 0 loadPhrases does not put back
	 * currentItem.
	 */
	int mode = 0;

	private class PhrasePagerAdapter extends PagerAdapter {
		private Cursor cursor;
		/**
		 * Wrapped index of the page whose second text is revealed; -1 means none yet, -2 means
		 * hidden again or mode 2 is active.
		 */
		int selectedPosition = -1; // no position selected

		public PhrasePagerAdapter(Context context, Cursor cursor) {
			this.cursor = cursor;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			if (cursor == null) {
				return 0;
			}
			return cursor.getCount();
		}

		/**
		 * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
		 * new cursor or display mode shows at once.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The pager only asks for pages when getCount() is above zero, so the modulo never
			// divides by zero. With the single-row cursor loaded by loadPhrases, position 0 gives
			// wrapped 0.
			final int wrapped = position % cursor.getCount();

			cursor.moveToPosition(position);
			ViewGroup layout = null;
			// lets find the theme setting
			SharedPreferences defaultSharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(ShowPhraseActivityViewpagerFromNotification.this.context);

			String themeSelection = defaultSharedPrefs.getString("theme_preference_updated", "1");
			// "2" picks the dark page layout; any other value, including the default "1", picks
			// the light one.
			if (themeSelection.equals("2")) {
				layout = (ViewGroup) LayoutInflater.from(ShowPhraseActivityViewpagerFromNotification.this.context)
						.inflate(R.layout.theme_dark_layout_show_phrase_content_from_notification, container, false);
			} else  {
				layout = (ViewGroup) LayoutInflater.from(ShowPhraseActivityViewpagerFromNotification.this.context)
						.inflate(R.layout.layout_show_phrase_content_from_notification, container, false);
			}

			final TextView mainPhrase = layout.findViewById(R.id.english_phrase);
			final TextView localPhrase = layout.findViewById(R.id.local_phrase);

			final ImageView bookMark = layout.findViewById(R.id.bookmark);
			final ImageView rememberButton = layout.findViewById(R.id.remember);

			String portugueseWord = cursor.getString(cursor.getColumnIndex("pt"));
			// Non-breaking spaces become ordinary spaces so the text can wrap.
			portugueseWord = portugueseWord.replace("\u00a0", " ");

			final String type = cursor.getString(cursor.getColumnIndex("type"));
			// The column is named by the language preference; with the default "pt" this reads the
			// pt column again.
			String translatedWord = cursor.getString(cursor.getColumnIndex(language));
			translatedWord = translatedWord.replace("\u00a0", " ");

			// A non-blank type is appended in parentheses, e.g. "casa" with type "n" becomes "casa
			// (n)".
			if (type != null && (type == null || type.trim().length() != 0)) {
				portugueseWord += " (" + type + ")";
			}
			localPhrase.setText(translatedWord);

			final int id = cursor.getInt(cursor.getColumnIndex("_id"));
			final ImageView showLangButton = layout.findViewById(R.id.id_showlang_type);

			// Both columns hold integers; only 1 counts as set.
			boolean isFlag = cursor.getInt(cursor.getColumnIndex("flag")) == 1;
			boolean isRemembered = cursor.getInt(cursor.getColumnIndex("isremember")) == 1;
			bookMark.setImageResource(isFlag ? R.drawable.ic_star_black_38dp : R.drawable.ic_star_border_black_38dp);
			rememberButton.setImageResource(isRemembered ? R.drawable.ic_rememberd : R.drawable.ic_not_remember);

			int displayMode = PreferenceHelper.getInt2(context, "pref_display_lang", 2);

			// Modes 0 and 1 hide the second text behind the toggle button; mode 2 shows both texts
			// and hides the button.
			switch (displayMode) {
			case 0:
			case 1:
				showLangButton.setVisibility(View.VISIBLE);
				localPhrase.setVisibility(View.GONE);
				// A page rebuilt while marked as shown shows the second text again.
				if (selectedPosition == wrapped) {
					showLangButton.setImageResource(R.drawable.invisiblebutton);
					localPhrase.setVisibility(View.VISIBLE);
				}
				break;

			case 2:
				showLangButton.setVisibility(View.GONE);
				localPhrase.setVisibility(View.VISIBLE);
				mainPhrase.setVisibility(View.VISIBLE);
				selectedPosition = -2;
				break;
			}

			// Mode 1 swaps the texts, so the translation leads and the Portuguese word sits behind
			// the toggle.
			switch (displayMode) {
			case 0:
				mainPhrase.setText(portugueseWord);
				localPhrase.setText(translatedWord);
				break;
			case 1:
				localPhrase.setText(portugueseWord);
				mainPhrase.setText(translatedWord);
				break;
			case 2:
				mainPhrase.setText(portugueseWord);
				localPhrase.setText(translatedWord);
				break;
			}

			// Tapping the shown page hides its text and sets -2; otherwise this page becomes the
			// marked one. The one shared selectedPosition means marking a page unmarks any other.
			showLangButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectedPosition == wrapped) {
						showLangButton.setImageResource(R.drawable.visibilitybutton);
						localPhrase.setVisibility(View.GONE);
						selectedPosition = -2;
					} else {
						selectedPosition = wrapped;
						showLangButton.setImageResource(R.drawable.invisiblebutton);
						localPhrase.setVisibility(View.VISIBLE);
					}
				}
			});
			rememberButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The current value is read fresh from the database, not from the page's
					// cursor, so repeated taps keep alternating after the page was built; the
					// opposite value is then written and the icon follows it.
					String sql = "SELECT isremember FROM vocabulary where _id = " + id;
					int isremember = 0;
					SQLiteDatabase database = VocabularyDatabase.getInstance().openDatabase(context);
					Cursor cursor = database.rawQuery(sql, null);
					if (cursor != null) {
						cursor.moveToFirst();
						isremember = cursor.getInt(cursor.getColumnIndex("isremember"));
					}
					cursor.close();
					if (isremember == 1) {
						rememberButton.setImageResource(R.drawable.ic_not_remember);
						VocabularyDatabase.getInstance().setRemembered(id, false);
					} else {
						rememberButton.setImageResource(R.drawable.ic_rememberd);
						VocabularyDatabase.getInstance().setRemembered(id, true);
					}
				}
			});
			bookMark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same read-then-toggle pattern as the remember button, applied to the flag
					// column and star icon.
					String sql = "SELECT flag FROM vocabulary where _id = " + id;
					int flag = 0;
					SQLiteDatabase database = VocabularyDatabase.getInstance().openDatabase(context);
					Cursor cursor = database.rawQuery(sql, null);
					if (cursor != null) {
						cursor.moveToFirst();
						flag = cursor.getInt(cursor.getColumnIndex("flag"));
					}
					cursor.close();
					if (flag == 1) {
						bookMark.setImageResource(R.drawable.ic_star_border_black_38dp);
						VocabularyDatabase.getInstance().setFlag(id, false);
					} else {
						bookMark.setImageResource(R.drawable.ic_star_black_38dp);
						VocabularyDatabase.getInstance().setFlag(id, true);
					}
				}
			});
			// The page view is returned as its own key, which isViewFromObject compares by
			// identity.
			container.addView(layout);
			return layout;
		}

		/**
		 * Closes the cursor held before and adopts c, so each earlier cursor is closed when the
		 * next arrives.
		 */
		public void swapCursor(Cursor c) {
			if (cursor != null) cursor.close();
			cursor = c;
			notifyDataSetChanged();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the view is removed; the cursor stays open for later pages.
			cursor.moveToPosition(position);
			container.removeView((View) object);
		}
	}

	/**
	 * Synchronized so the onCreate call and receiver calls on this activity run one at a time. The
	 * first query's cursor is used only while reading the pager's current item and is closed; a
	 * second query's cursor goes to the adapter and also stays in the cursor field. Any exception
	 * is printed and swallowed, leaving the previous page in place.
	 */
	private synchronized void loadPhrases() {
		try {
			SQLiteDatabase database = VocabularyDatabase.getInstance().openDatabase(context);
			// The language column is selected by name so instantiateItem can read it with
			// getColumnIndex(language).
			String sql = "SELECT _id, pt, " + language + ",  type,flag, isremember,data FROM vocabulary where _id = "
					+ verbId;
			cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			cursor.getCount();
			if (cursor != null) {
				currentItem = viewPager.getCurrentItem();
			}
			cursor.close();
			cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			cursor.getCount();
			if (cursor != null) {
				// In onCreate the adapter is already set, so the first load fills the pager's
				// single page here.
				if (adapter != null) {
					adapter.swapCursor(cursor);
					adapter.notifyDataSetChanged();
				}
			}
			if(mode ==1 || mode ==3|| mode ==4){
				viewPager.setCurrentItem(currentItem);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnMoreSetting) {
			PopupMenu popup = new PopupMenu(context, v);
			popup.inflate(R.menu.menu_flash_card);
			int displayMode = PreferenceHelper.getInt2(context, "pref_display_lang", 2);
			// Menu item index is mode plus one: mode 0 checks item 1, mode 1 item 2, mode 2 item
			// 3.
			popup.getMenu().getItem(displayMode + 1).setChecked(true);
			popup.getMenu().getItem(1).setTitle("PORTUGUES");
			String[] listLanguageAlias = getResources().getStringArray(R.array.languageAlias);
			int selectedTranslateIndex = 0;
			// Finds the language in languageAlias so the same index in the Language array gives
			// its title; when absent the index falls to the last entry.
			while (selectedTranslateIndex < listLanguageAlias.length) {
				if (listLanguageAlias[selectedTranslateIndex].equals(language)) {
					break;
				}
				selectedTranslateIndex++;
			}
			if (selectedTranslateIndex == listLanguageAlias.length) {
				selectedTranslateIndex--;
			}
			popup.getMenu().getItem(2).setTitle(getResources().getStringArray(R.array.Language)[selectedTranslateIndex]);
			popup.getMenu().getItem(3).setTitle("Both Languages");
			popup.show();
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					Intent intent;
					switch (item.getItemId()) {
					// The three cases differ only in the stored mode, 0, 1 or 2, and the toast
					// text.
					case R.id.id_main_lang:
						if (item.isChecked())
							item.setChecked(false);
						else
							item.setChecked(true);
						// Each choice stores the mode and broadcasts RELOAD_FLASH_CARD. The
						// receiver then calls loadPhrases, which rebuilds the page under the new
						// mode.
						PreferenceHelper.putInt(context, "pref_display_lang", 0);
						Toast.makeText(context, "Show German word ", Toast.LENGTH_SHORT).show();
						intent = new Intent("RELOAD_FLASH_CARD");
						intent.putExtra("xxx", "XXX");
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
						return true;
					case R.id.id_translate_lang:
						if (item.isChecked())
							item.setChecked(false);
						else
							item.setChecked(true);
						PreferenceHelper.putInt(context, "pref_display_lang", 1);
						Toast.makeText(context, "Show Translate ", Toast.LENGTH_SHORT).show();
						intent = new Intent("RELOAD_FLASH_CARD");
						intent.putExtra("xxx", "XXX");
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
						return true;
					case R.id.id_both_lang:
						if (item.isChecked())
							item.setChecked(false);
						else
							item.setChecked(true);
						PreferenceHelper.putInt(context, "pref_display_lang", 2);
						Toast.makeText(context, "Show both ", Toast.LENGTH_SHORT).show();
						intent = new Intent("RELOAD_FLASH_CARD");
						intent.putExtra("xxx", "XXX");
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
						return true;
					default:
						break;
					}
					return false;
				}
			});
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SharedPreferences defaultSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String theme = defaultSharedPrefs.getString("theme_preference_updated", "1");
		int layoutId = 0;

		// setTheme runs before setContentView so the inflated views take the chosen theme's
		// attributes.
		if (theme.equals("2")) {
			setTheme(R.style.AppThemeDark);
			layoutId = R.layout.theme_dark_activity_show_phrase_viewpager;
		} else{
			setTheme(R.style.AppTheme);
			layoutId = R.layout.activity_show_phrase_viewpager;
		}
		// Set the layout based on theme preference
		setContentView(layoutId);

		// The header's favourite and remember buttons are hidden; each page has its own icons for
		// these.
		ImageView favoriteButton = findViewById(R.id.btnFavorite);
		ImageView rememberButton = findViewById(R.id.btnremember);
		favoriteButton.setVisibility(View.GONE);
		rememberButton.setVisibility(View.GONE);
		// Set before the adapter, menu and loadPhrases use context.
		context = ShowPhraseActivityViewpagerFromNotification.this;
		moreSettingButton = findViewById(R.id.btnMoreSetting);
		moreSettingButton.setOnClickListener(this);
		moreSettingButton.setVisibility(View.VISIBLE);

		returnButton = findViewById(R.id.btnReturn);
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadBanner();
		try {
			language = defaultSharedPrefs.getString("language_preference", "pt");
			VocabularyDatabase.getInstance().openDatabase(context);
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				verbId = bundle.getInt("VERB_ID");
			}
			TextView txtViewTitle = findViewById(R.id.txtTitle);
			txtViewTitle.setText("Vocabulary of the day");
			// The adapter starts with a null cursor, which gives zero pages until loadPhrases
			// swaps in the loaded row.
			adapter = new PhrasePagerAdapter(this, null);
			viewPager = findViewById(R.id.container);
			viewPager.setAdapter(adapter);
			// Registered on the application context before loadPhrases; onDestroy unregisters on
			// that same context.
			LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadReceiver, new IntentFilter("RELOAD_FLASH_CARD"));
			loadPhrases();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getStringExtra("RELOAD_LIST_GROUP");
			loadPhrases();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops later broadcasts from calling loadPhrases on a destroyed activity.
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
		if (cursor != null) cursor.close();
	}
}
