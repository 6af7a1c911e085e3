/*
 * Feeds a search list from the vocabulary table and highlights the typed text inside each result.
 * The filter provider reads the language preference, runs a prefix LIKE query and saves the
 * language and typed text in fields, which bindView later reads, so rows are highlighted against
 * the latest query. Spaces in the typed text and in shown strings become non-breaking spaces so
 * that matches line up.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;

import androidx.cursoradapter.widget.CursorAdapter;

import app.model.PairHolder;

import com.bratedex.app.portuguesvocabulary.Utils.GeneralUtils;
import com.bratedex.app.portuguesvocabulary.Utils.VocabularyDatabase;
import com.bratedex.app.vn.portuguesvocabulary.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchCursorAdapter extends CursorAdapter  {
	FilterQueryProvider filterProvider;
	/**
	 * These fields are shared by runQuery and bindView, and until the first query they keep these
	 * starting values.
	 */
	String searchText = "";
	String language = "en";
	Context context;

	public SearchCursorAdapter(final Context context, Cursor c, String languageCode) {
		super(context, c, false);
		this.context = context;

		filterProvider = new FilterQueryProvider() {
			@Override
			public Cursor runQuery(CharSequence constraint) {
				Cursor cursor = null;
				if (constraint == null) {
					return null;
				}
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(SearchCursorAdapter.this.context);
				// The preference is reread on every query with default "pt", replacing the field's
				// starting value.
				language = preferences.getString("language_preference", "pt");
				try {
					String typedText = constraint.toString();
					SQLiteDatabase db = VocabularyDatabase.getInstance()
							.openDatabase(SearchCursorAdapter.this.context);
					// For "vi" a third condition matches vi_unaccent against the input with
					// accents removed, so typing without diacritics still finds rows; every
					// pattern ends in "%" for a prefix match.
					if (language.equals("vi")) {
						searchText = typedText.replace(" ", "\u00A0");
						Cursor cursor_trans = db
								.rawQuery(
										"SELECT _id, " + language
												+ ",type, pt  FROM  vocabulary where pt like ? or " + language +
												" like ? or vi_unaccent like ? ",
										new String[] {
												searchText
														.replace(" ", "\u00A0") + "%",
												searchText + "%",
												GeneralUtils
														.removeAccents(constraint
																.toString())
														+ "%" });
						return cursor_trans;
					} else {
						searchText = typedText.replace(" ", "\u00A0");
						// The pt parameter uses the non-breaking-space text, while the language
						// column is matched with the input exactly as typed.
						Cursor cursor_trans = db.rawQuery("SELECT _id, "
								+ language + ", type,pt  FROM  vocabulary where pt like ? or " + language + " like ? ",
								new String[] { searchText + "%",
										constraint.toString() + "%" });
						return cursor_trans;
					}
				} catch (Exception ex) {
					// On failure the stack trace is printed and null is returned as the cursor.
					ex.printStackTrace();
				}
				return cursor;
			}
		};
		setFilterQueryProvider(filterProvider);

	}

	
	// binds a result row, highlighting the search text
	@Override
	public void bindView(View view, Context context, Cursor cursor){
		// Any exception while binding, such as a missing column, is swallowed and the row keeps
		// whatever text it already had.
		try{
			PairHolder holder = (PairHolder) view.getTag();
			String translation;
			// Outside "vi" the translation's spaces become non-breaking so it can match
			// searchText; the "vi" translation stays unchanged because it is matched after accent
			// removal instead.
			if (!(language.equals("vi"))) {
				translation = cursor.getString(cursor
						.getColumnIndexOrThrow(language)).replace(" ", "\u00A0");
			} else {
				translation = cursor.getString(cursor
						.getColumnIndexOrThrow(language));

			}
			String phraseWithType = cursor.getString(cursor.getColumnIndexOrThrow("pt"))
					.replace(" ", "\u00A0");
			String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
			// The suffix is added only when type is non-null and not blank, e.g. pt "bom dia" with
			// type "adj" becomes "bom dia (adj)" with a non-breaking inner space.
			if(type != null && (type == null || type.trim().length() != 0)){
				phraseWithType += " ("+type+")";
			}
			Spannable word = null;
			if (searchText != null && !searchText.isEmpty()) {
				word = new SpannableString(phraseWithType);
				// Pattern.quote makes the typed text match literally, ignoring case; since both
				// strings use non-breaking spaces, "bom d" matches the start of "bom dia".
				Pattern pattern = Pattern.compile(
						Pattern.quote(searchText),
						Pattern.CASE_INSENSITIVE);
				Matcher matcher = pattern.matcher(phraseWithType);
				// A transparent span covers the whole text first, then each match gets the
				// highlight color.
				word.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, word.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				while (matcher.find())
					word.setSpan(new BackgroundColorSpan(
							Color.parseColor("#0288D1")), matcher.start(),
							matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			}

			if (word != null) {
				holder.wordView.setText(word);
			} else
				holder.wordView.setText(phraseWithType);

			Spannable span = null;
			if (!(language.equals("vi"))) {
				if (searchText != null && !searchText.isEmpty()) {
					span = new SpannableString(translation);
					Pattern pattern = Pattern.compile(
							Pattern.quote(searchText),
							Pattern.CASE_INSENSITIVE);
					Matcher matcher = pattern.matcher(translation);
					span.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, span.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					while (matcher.find())
						span.setSpan(new BackgroundColorSpan(
								Color.parseColor("#0288D1")), matcher.start(),
								matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (span != null) {
					holder.translationView.setText(span);

				} else {
					holder.translationView.setText(translation);
				}
			} else {
				// Non-breaking spaces become plain spaces and both sides lose their accents;
				// offsets found in the stripped translation are applied to the original one, so
				// they line up only while accent removal keeps character positions.
				String pattern_no_accents = GeneralUtils
						.removeAccents(searchText.replace("\u00A0", " "));
				String translation_no_accents = GeneralUtils
						.removeAccents(translation);
				if (pattern_no_accents != null && !pattern_no_accents.isEmpty()) {
					span = new SpannableString(translation);
					Pattern pattern = Pattern.compile(
							Pattern.quote(pattern_no_accents),
							Pattern.CASE_INSENSITIVE);

					Matcher matcher = pattern.matcher(translation_no_accents);
					span.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, span.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					while (matcher.find())
						span.setSpan(new BackgroundColorSpan(
								Color.parseColor("#0288D1")), matcher.start(),
								matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
				if (span != null) {
					holder.translationView.setText(span);

				} else {
					holder.translationView.setText(translation);
				}
			}
		} catch(Exception e){}	
	}
	// inflates a new result row
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The holder's two views are stored as the view's tag, which bindView reads back.
		View view = LayoutInflater.from(context).inflate(
				R.layout.searchview_layout_items, parent, false);
		PairHolder holder = new PairHolder();
		holder.wordView = view.findViewById(R.id.german);
		holder.translationView = view.findViewById(R.id.translate);
		view.setTag(holder);
		return view;
	}
	
}
