/*
 * Runs a spell-the-word drill over rows of the vocabulary table. onCreate picks a query from the
 * launching extras and a display-type preference, then opens one cursor that stays open until
 * onDestroy. loadWord reads the current row's Portuguese word and translation, resetQuestion lays
 * the word's letters out as shuffled tiles under the translation, and syncNavigationAndMarks
 * updates the navigation buttons and the bookmark and remember icons. Every tap goes through
 * onClick, which builds the answer from tapped tiles and moves the shared stage field through five
 * rounds, with hints in the first three. The order loadWord, resetQuestion, syncNavigationAndMarks
 * is kept on start and on each move to another row.
 */
package com.bratedex.app.portuguesvocabulary.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.UtteranceProgressListener;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.ads.BannerAdActivity;
import app.callback.PlaybackCallback;
import app.model.SelectableView;
import app.model.SizedName;

import com.bratedex.app.portuguesvocabulary.Utils.AudioPlayerManager;
import com.bratedex.app.portuguesvocabulary.Utils.MyJNIService;
import com.bratedex.app.portuguesvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.portuguesvocabulary.Utils.VocabularyDatabase;
import com.bratedex.app.vn.portuguesvocabulary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityRememberWord extends BannerAdActivity implements View.OnClickListener {
    /**
     * Replaced by loadWord with the current row's "pt" column before any tile is built.
     */
    String word = "Hello";
    /**
     * One entry per character of word, paired with its position in the word. resetQuestion
     * shuffles this list in place, so its order is the tile order, not the spelling order.
     */
    ArrayList<SizedName> letters;
    String translation = "";
    /**
     * One entry per tile of the current layout; a selected entry is a tile still waiting to be
     * tapped. layoutLetters clears and refills it.
     */
    List<SelectableView> tiles = new ArrayList<SelectableView>();
    /**
     * Tiles already tapped, in tap order. getAnswerText joins them, and the back button removes
     * the last one.
     */
    List<View> answerViews = new ArrayList<View>();
    ImageView returnButton;
    /**
     * _id of the cursor's current row. syncNavigationAndMarks sets it, and the bookmark, remember
     * and audio actions use it.
     */
    int currentId;
    ArrayList<LinearLayout> rows = new ArrayList<>();
    LinearLayout wrapLayout;
    /**
     * Number of tiles placed in the answer, kept equal to the size of answerViews. It picks the
     * next hinted letter and, when it reaches the letter count, triggers the round check.
     */
    int answerCount = 0;
    ImageView refreshButton;
    ImageView audioButton;
    ImageView rememberButton;
    TextView questionView;
    TextView answerView;
    ImageView backButton;
    ImageView helpButton;
    ImageView favoriteButton;
    ImageView rememberIcon;
    ImageView bookmarkButton;
    Context context;
    /**
     * Current round of the drill. resetQuestion sets it back to FIRST_TIME, so onClick assigns the
     * next round after calling resetQuestion.
     */
    ReviewStage stage = ReviewStage.FIRST_TIME;
    /**
     * When false, highlightMatches returns at once and any remaining tile can be tapped.
     */
    boolean hintEnabled = true;
    /**
     * Rows of the list being reviewed. onCreate opens it, next and previous move it, and onDestroy
     * closes it.
     */
    Cursor cursor = null;
    /**
     * Number of rows onCreate steps past after moveToFirst, so the drill opens on a chosen row.
     */
    int listPosition = 0;
    String groupLetter = "";
    Button previousButton;
    Button nextButton;
    int verbId;
    /**
     * Selects which query onCreate builds; the value 2 reads a single row by verbId.
     */
    int requestFrom = 0;
    /**
     * Name of the column shown as the question. It comes from a preference whose default is "pt",
     * the same column as the word.
     */
    String languageColumn;
    int groupId = 0;
    /**
     * Passed to the audio player so the speaker icon goes back from audio_playing to audio when
     * playback ends.
     */
    final PlaybackCallback audioListener = new PlaybackCallback() {

        @Override
        public void onPlaybackComplete() {
            audioButton.setImageResource(R.drawable.audio);
        }
    };

    /**
     * Rounds in the order onClick moves through them after each complete answer.
     */
    enum ReviewStage {FIRST_TIME, SECOND_TIME, THIRD_TIME, FOUR_TIME, FIFTH_TIME}

    {
        // Created but never attached to a TextToSpeech instance.
        new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        audioButton.setImageResource(R.drawable.audio_playing);
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {

            }

            @Override
            public void onDone(String utteranceId) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        audioButton.setImageResource(R.drawable.audio);
                    }
                });
            }
        };
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; 40 dp at density 2.625 gives
     * 105.5, which becomes 105.
     */
    int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        int px = (int) (dp * density + 0.5f);
        return px;
    }

    /**
     * One entry per Java char, so "Casa" gives ("C",0), ("a",1), ("s",2), ("a",3). The position
     * lets highlightMatches find the next letter after shuffling.
     */
    ArrayList<SizedName> splitLetters(String word) {
        ArrayList<SizedName> list = new ArrayList<>();
        for (int i = 0; i < word.length(); i++) {
            char ch = word.charAt(i);
            list.add(new SizedName(ch + "", i));
        }
        return list;
    }

    /**
     * Builds ceil(count / perRow) row layouts inside wrapLayout and fills each with up to perRow
     * 40 dp tiles. With 11 letters and 5 per row this gives rows of 5, 5 and 1. Tile text is read
     * from the field letters while the count comes from the argument, so callers pass letters.
     */
    void layoutLetters(ArrayList<SizedName> list) {
        tiles.clear();
        int count = list.size();
        int maxRowLetter = getLettersPerRow();
        // Multiplying by 1.0 forces floating-point division, so ceil rounds a partial row up
        // instead of dropping it.
        int rowCount = (int) Math.ceil(count / (maxRowLetter * 1.0));
        int currentLetter = 0;
        int currentRowCount = 0;
        for (int row = 0; row < rowCount; row++) {
            LinearLayout rowLayout = new LinearLayout(this);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rowParams.gravity = Gravity.CENTER;
            // wrapLayout is emptied by resetQuestion before each call, so rows from an earlier
            // attempt do not stay on screen.
            wrapLayout.addView(rowLayout, rowParams);
            rows.add(rowLayout);
            // Fills the row until it is full or the letters run out; the break on the last letter
            // ends this loop, and rowCount ensures no further row is needed.
            while (currentRowCount < maxRowLetter) {
                TextView tv = new TextView(this);
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(dpToPx(40), dpToPx(40));
                tvParams.setMargins(10, 10, 10, 10);
                tv.setLayoutParams(tvParams);
                tv.setText(letters.get(currentLetter).getName());
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.WHITE);
                tv.setAllCaps(true);
                tv.setTextSize(20);
                // Setting the listener below makes the view clickable again, so with hints off
                // every tile can be tapped; with hints on, highlightMatches then disables all but
                // one.
                tv.setClickable(false);
                tv.setBackgroundResource(R.drawable.backgroundcurves);

                // Inserting at index 0 puts each new tile at the start of its row, so a row shows
                // its letters in reverse list order.
                rowLayout.addView(tv, 0);
                tv.setOnClickListener(this);
                // New tiles start as available; resetQuestion marks them available again before
                // the hint pass.
                tiles.add(new SelectableView(tv, true));
                currentLetter++;
                currentRowCount++;
                if (currentLetter == letters.size()) {
                    break;
                }
            }
            currentRowCount = 0;

        }
    }

    /**
     * Syncs the previous/next buttons with the cursor's current row, and the bookmark and remember
     * icons with that row's stored marks. It does nothing when there is no cursor.
     */
    void syncNavigationAndMarks() {

        if (cursor != null) {
            // A single row hides both buttons. Otherwise next is hidden on the last row and
            // previous on the first, so with 3 rows at position 2 only previous shows.
            if (cursor.getCount() == 1) {
                previousButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
            } else {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                if (cursor.getPosition() == cursor.getCount() - 1) {
                    nextButton.setVisibility(View.GONE);
                }
                if (cursor.getPosition() == 0) {
                    previousButton.setVisibility(View.GONE);
                }
            }
            // Reading the id here keeps the toggles and audio on the displayed row; next and
            // previous call this method after loadWord for that reason.
            currentId = cursor.getInt(cursor.getColumnIndex("_id"));
            // The marks are read from the stored row, since toggleBookmark and toggleRemember may
            // have changed them after this cursor was queried.
            Cursor marks = VocabularyDatabase.getInstance().openDatabase(context).rawQuery(
                    "SELECT flag, isremember FROM vocabulary where _id = ?", new String[]{String.valueOf(currentId)});
            // Assumes the row still exists, which holds because its id was just read from the word
            // cursor.
            marks.moveToFirst();
            boolean isFlag;
            if (marks.getInt(marks.getColumnIndex("flag")) == 1) {
                isFlag = true;
            } else {
                isFlag = false;
            }

            boolean isRemember;
            if (marks.getInt(marks.getColumnIndex("isremember")) == 1) {
                isRemember = true;
            } else {
                isRemember = false;
            }
            marks.close();

            if (isFlag) {
                bookmarkButton.setImageResource(R.drawable.ic_star_black_38dp);
            } else {
                bookmarkButton.setImageResource(R.drawable.ic_star_border_black_38dp);
            }
            if (isRemember) {
                rememberIcon.setImageResource(R.drawable.ic_rememberd);
            } else {
                rememberIcon.setImageResource(R.drawable.ic_not_remember);
            }
        }
    }


    /**
     * Joins the tiles' text in tap order; with no tiles tapped it returns an empty string.
     */
    String getAnswerText() {
        String answer = "";
        for (View v : answerViews) {
            answer = answer + (((TextView) v).getText().toString());
        }
        return answer;
    }

    /**
     * Converts the screen width to dp, subtracts 20, floors and divides by 60. A 1080 px screen at
     * density 3 is 360 dp, so (360 - 20) / 60 = 5.67 and the cast gives 5 tiles per row.
     */
    int getLettersPerRow() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        float dpWidth = outMetrics.widthPixels / density;
        double tmp = Math.floor(dpWidth - 20);
        return (int) (tmp / 60);
    }

    /**
     * Reads the row's flag fresh from the database, writes the opposite with setFlag and shows the
     * star for the new state. A stored 1 is cleared; any other value sets the mark.
     */
    void toggleBookmark() {
        String query = "SELECT flag FROM vocabulary where _id =" + " " + currentId;
        SQLiteDatabase database = VocabularyDatabase.getInstance().openDatabase(context);
        // This local cursor hides the word cursor field, so the row being reviewed keeps its
        // position.
        Cursor cursor = database.rawQuery(query, null);
        int isFlag = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            isFlag = cursor.getInt(cursor.getColumnIndex("flag"));
        }
        cursor.close();
        if (isFlag == 1) {
            bookmarkButton.setImageResource(R.drawable.ic_star_border_black_38dp);
            VocabularyDatabase.getInstance().setFlag(currentId, false);
        } else {
            bookmarkButton.setImageResource(R.drawable.ic_star_black_38dp);
            VocabularyDatabase.getInstance().setFlag(currentId, true);
        }
    }

    void refresh() {
        // A fresh attempt starts with hints on, as the first three rounds expect.
        hintEnabled = true;
        resetQuestion();
    }

    /**
     * Works like toggleBookmark on the isremember column: a stored 1 becomes not remembered, any
     * other value becomes remembered, and the icon shows the new state.
     */
    void toggleRemember() {
        String query = "SELECT isremember FROM vocabulary where _id =" + " " + currentId;
        SQLiteDatabase database = VocabularyDatabase.getInstance().openDatabase(context);
        Cursor cursor = database.rawQuery(query, null);
        int isRemember = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            isRemember = cursor.getInt(cursor.getColumnIndex("isremember"));
        }
        cursor.close();
        if (isRemember == 1) {
            rememberIcon.setImageResource(R.drawable.ic_not_remember);
            VocabularyDatabase.getInstance().setRemembered(currentId, false);
        } else {
            rememberIcon.setImageResource(R.drawable.ic_rememberd);
            VocabularyDatabase.getInstance().setRemembered(currentId, true);
        }
    }

    /**
     * Starts a new attempt at the current word: the question shows the translation, the answer and
     * count are cleared, and the tiles are rebuilt from a reshuffled letters list. Words of two
     * letters or fewer are not shuffled. The round goes back to FIRST_TIME, so any caller that
     * moves to a later round must assign it after this call.
     */
    void resetQuestion() {
        questionView.setText(translation);
        stage = ReviewStage.FIRST_TIME;
        answerViews.clear();
        answerView.setText("");
        answerCount = 0;
        wrapLayout.removeAllViews();
        if (letters.size() > 2) {
            Collections.shuffle(letters);
        }
        layoutLetters(letters);
        // Makes every new tile available before the hint pass picks which one can be tapped.
        for (SelectableView tv : tiles) {
            tv.setSelected(true);
        }
        highlightMatches();
    }

    /**
     * Finds the letter whose stored position equals answerCount, the next letter in spelling
     * order, then gives the first available tile with that letter (ignoring case) the highlight
     * background and makes it the only clickable one. For "ovo" after one tap, answerCount is 1,
     * so the v tile is highlighted. With a repeated letter only one of its tiles is highlighted,
     * and tapped tiles are left alone because they are no longer selected.
     */
    void highlightMatches() {
        if (hintEnabled == false) {
            return;
        }
        String teachLetter = "";
        for (int i = 0; i < letters.size(); i++) {
            if (letters.get(i).getSize() == answerCount) {
                teachLetter = letters.get(i).getName();
                break;
            }
        }
        boolean isHighLighted = false;
        for (SelectableView tv : tiles) {
            if (tv.isSelected()) {
                String content = ((TextView) tv.getView()).getText().toString();
                if (content.toLowerCase().equals(teachLetter.toLowerCase())) {
                    if (isHighLighted == false) {
                        tv.getView().setBackgroundResource(R.drawable.backgroundcurves_highlighter);
                        tv.getView().setClickable(true);
                        isHighLighted = true;
                    }
                } else {
                    tv.getView().setBackgroundResource(R.drawable.backgroundcurves);
                    tv.getView().setClickable(false);
                }
            }
        }
    }

    /**
     * Reads the word and translation from the cursor's current row without touching any view;
     * callers follow it with resetQuestion to rebuild the tiles.
     */
    void loadWord() {
        word = cursor.getString(cursor.getColumnIndex("pt"));
        letters = splitLetters(word);
        translation = cursor.getString(cursor.getColumnIndex(languageColumn));
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by resource id; letter tiles are created in code without an id, so
        // their taps reach the default branch.
        switch (view.getId()) {
            case R.id.btn_back:
                // Undo takes back the last tapped tile: it returns to the pool with the plain
                // background, and the answer text turns black again after a red or green result.
                if (answerViews.size() > 0) {
                    answerView.setTextColor(Color.BLACK);
                    View v = answerViews.get(answerViews.size() - 1);
                    v.setBackgroundResource(R.drawable.backgroundcurves);
                    v.setClickable(true);
                    for (SelectableView tv : tiles) {
                        if (v.equals(tv.getView())) {
                            tv.setSelected(true);
                        }
                    }
                    answerViews.remove(answerViews.size() - 1);
                    answerView.setText(getAnswerText());
                    // Lowering the count makes the hint point back at the letter just removed.
                    answerCount--;
                    highlightMatches();
                }
                break;
            case R.id.btnReturn:
                this.finish();
                break;
            case R.id.btnrefresh:
                refresh();
                break;
            case R.id.btn_next:
                // Moves only when a later row exists. Hints are turned back on and resetQuestion
                // starts the new word at the first round.
                if (cursor != null) {
                    if (cursor.getPosition() < cursor.getCount() - 1) {
                        cursor.moveToNext();
                        hintEnabled = true;
                        answerView.setTextColor(Color.BLACK);
                        loadWord();
                        resetQuestion();
                        syncNavigationAndMarks();
                    }
                }
                break;
            case R.id.btn_previous:
                if (cursor != null) {
                    // Mirrors next: it moves only when an earlier row exists and restarts the
                    // drill for that row.
                    if (cursor.getPosition() > 0) {
                        cursor.moveToPrevious();
                        hintEnabled = true;
                        answerView.setTextColor(Color.BLACK);
                        loadWord();
                        resetQuestion();
                        syncNavigationAndMarks();
                    }
                }

                break;
            case R.id.btn_help: {
                // Shows the full Portuguese word as the help hint.
                Toast toast = Toast.makeText(context, word + "", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            }
            case R.id.remember:
                toggleRemember();
                break;
            case R.id.audio:
                // Reads the current row's data blob, passes it through MyJNIService.PlayBuffer and
                // plays the result; audioListener restores the icon when playback ends. Any
                // exception is printed and the screen keeps running.
                try {
                    String query = "SELECT data FROM vocabulary where _id =" + " " + currentId;
                    SQLiteDatabase database = VocabularyDatabase.getInstance().openDatabase(context);
                    Cursor cursor = database.rawQuery(query, null);
                    if (cursor != null) {
                        audioButton.setImageResource(R.drawable.audio_playing);
                        cursor.moveToFirst();
                        int column = cursor.getColumnIndex("data");
                        byte[] audioData = cursor.getBlob(column);
                        MyJNIService.getInstance();
                        audioData = MyJNIService.PlayBuffer(audioData);
                        AudioPlayerManager.getInstance().playBytes(audioData, ((Activity) context), audioListener);
                    }
                    cursor.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.bookmark:
                toggleBookmark();
                break;
            default:
                // Handles a tile tap: the tile gets the theme's used look, becomes unclickable and
                // unavailable, is added to the answer and the count grows before the next hint.
                // The break stops the search once the tapped tile is found.
                for (SelectableView tv : tiles) {
                    if (view.equals(tv.getView())) {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        // Theme code "1", also the default, selects the light used-tile look; any
                        // other code selects the dark one.
                        String themeCode = sharedPreferences.getString("theme_preference_updated", "1");
                        if (themeCode.equals("1")) {
                            tv.getView().setBackgroundResource(R.drawable.backgroundcurves_white);
                            ((TextView) tv.getView()).setTextColor(getResources().getColor(R.color.white));
                        } else {
                            tv.getView().setBackgroundResource(R.drawable.dark_theme_backgroundcurves_background);
                            ((TextView) tv.getView()).setTextColor(getResources().getColor(R.color.background_color_theme_dark));
                        }

                        tv.getView().setClickable(false);
                        tv.setSelected(false);
                        answerViews.add(tv.getView());
                        answerView.setText(getAnswerText());
                        answerCount++;
                        highlightMatches();
                        break;
                    }
                }
                // Runs once the answer holds every letter. The first three rounds only praise and
                // restart, since with hints on only the correct next tile can be tapped. Rounds
                // four and five compare the answer with the word, ignoring case and surrounding
                // spaces, so "casa" passes for "Casa".
                if (answerCount == letters.size()) {
                    switch (stage) {
                        case FIRST_TIME:
                            hintEnabled = true;
                            Toast toast = Toast.makeText(context, "Excellent! try one more time (2/5)!", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            resetQuestion();
                            // The next round is set after resetQuestion, which would otherwise
                            // leave the drill at FIRST_TIME.
                            stage = ReviewStage.SECOND_TIME;
                            break;
                        case SECOND_TIME:
                            hintEnabled = true;
                            toast = Toast.makeText(context, "Great! You are goting to remember the word, try one more time (3/5)!", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            resetQuestion();
                            stage = ReviewStage.THIRD_TIME;
                            break;
                        case THIRD_TIME:
                            // The fourth round is shown with hints off, so the tiles are
                            // reshuffled and any of them can be tapped.
                            hintEnabled = false;
                            toast = Toast.makeText(context, "Great! try without hint (4/5)!", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            resetQuestion();
                            stage = ReviewStage.FOUR_TIME;
                            break;
                        case FOUR_TIME:
                            if (getAnswerText().toLowerCase().trim().equals(word.toLowerCase().trim())) {
                                hintEnabled = false;

                                toast = Toast.makeText(context, "Great! try without hint, last one (5/5)!", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                resetQuestion();
                                stage = ReviewStage.FIFTH_TIME;
                            } else {
                                toast = Toast.makeText(context, "Sorry! You are wrong something, please try again!", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                // On a wrong answer the tiles stay used and the answer turns red;
                                // the back button or refresh is the way to try again.
                                answerView.setTextColor(Color.RED);
                            }
                            break;
                        case FIFTH_TIME:
                            if (getAnswerText().toLowerCase().trim().equals(word.toLowerCase().trim())) {
                                hintEnabled = false;

                                toast = Toast.makeText(context, "Congratulation! You're mastered this word (5/5)!", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                answerView.setTextColor(Color.GREEN);
                                // The fifth round stays current after success, and the tiles are
                                // not rebuilt, so refresh or next starts over.
                                stage = ReviewStage.FIFTH_TIME;
                            } else {
                                toast = Toast.makeText(context, "Sorry! Something wrong, please try again!", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                answerView.setTextColor(Color.RED);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String themeCode = sharedPreferences.getString("theme_preference_updated", "1");
        int layoutID;
        // Theme code "2" selects the dark theme and layout; every other value uses the light ones.
        // setTheme comes before setContentView so the layout uses the chosen theme.
        if (themeCode.equals("2")) {
            setTheme(R.style.AppThemeDark);
            layoutID = R.layout.theme_dark_activity_remember_work;
        } else {
            setTheme(R.style.AppTheme);
            layoutID = R.layout.activity_remember_work;
        }
        setContentView(layoutID);

        languageColumn = sharedPreferences.getString("language_preference", "pt");
        context = this;
        loadBanner();
        incrementClickCount();
        int displayType = PreferenceHelper.getInt2(context, "pref_display_type", 2);
        Bundle bundle = getIntent().getExtras();
        // Only the extras that the chosen query and start position need are read for each
        // requestFrom value.
        if (bundle != null) {
            verbId = bundle.getInt("VERB_ID");
            requestFrom = bundle.getInt("REQUEST_FROM");
            if (requestFrom == 3) {
                groupId = bundle.getInt("GROUP_ID");
                listPosition = bundle.getInt("LISTPOSITION");
                groupLetter = bundle.getString("GROUP_LETTER");
            }
            if (requestFrom == 1) {
                listPosition = bundle.getInt("LISTPOSITION");
            }
            if (requestFrom == 4) {
                listPosition = bundle.getInt("LISTPOSITION");
                groupId = bundle.getInt("GROUP_ID");
            }
        }
        String query = "";
        TextView title = findViewById(R.id.txtTitle);
        // Query by requestFrom: 1 takes bookmarked rows, 2 one row by verbId, 3 a catid group and
        // 4 a block of ten ids, or bookmarked rows when groupId is below 1. For 3 and 4,
        // displayType 2 keeps every row, 1 only rows with isremember = 0 and 0 only rows with
        // isremember = 1.
        switch (requestFrom) {
            case 1:
                title.setText("Your Bookmark");
                query = "SELECT * FROM vocabulary where flag = 1";
                break;
            case 2:
                query = "SELECT * FROM vocabulary where _id = " + verbId;
                title.setText("Search result");
                break;
            case 3:
                switch (displayType) {
                    case 2:
                        query = "SELECT * FROM vocabulary where catid = '" + groupId + "' " + "ORDER by _id ASC ";
                        break;
                    case 1:
                        query = "SELECT * FROM vocabulary where (catid = '" + groupId + "')" + " AND " + "(isremember = 0) ORDER by _id ASC ";
                        break;
                    case 0:
                        query = "SELECT * FROM vocabulary where (catid = '" + groupId + "')" + " AND " + "(isremember = 1) ORDER by _id ASC ";
                        break;
                    default:
                        break;
                }
                title.setText(groupLetter.toUpperCase());
                break;
            case 4:
                if (groupId < 1) {
                    title.setText("Your Bookmark");
                    query = "SELECT * FROM vocabulary where flag = 1 ORDER by _id ASC ";
                } else {
                    // Groups are ten ids wide, starting at 1: groupId 3 gives ids 21 through 30.
                    int fromGroup = (groupId - 1) * 10 + 1;
                    int toGroup = fromGroup + 9;
                    switch (displayType) {
                        case 2:
                            query = "SELECT * FROM vocabulary where (_id >= " + fromGroup + ") AND (_id <= " + toGroup + ") ORDER by _id ASC";
                            break;
                        case 1:
                            query = "SELECT * FROM vocabulary where (_id >= " + fromGroup + ") AND (_id <= " + toGroup + ")" + " AND " + "(isremember = 0) ORDER by _id ASC";
                            break;
                        case 0:
                            query = "SELECT * FROM vocabulary where (_id >= " + fromGroup + ") AND (_id <= " + toGroup + ")" + " AND " + "(isremember = 1) ORDER by _id ASC";
                            break;
                        default:
                            break;
                    }
                    title.setText("Review vocabulary from " + fromGroup + " to " + toGroup);
                }
                break;
            default:
                break;
        }
        SQLiteDatabase database = VocabularyDatabase.getInstance().openDatabase(context);
        // The cursor starts on its first row and, for lists opened from 1, 3 or 4, steps forward
        // listPosition rows so the drill opens on the chosen word.
        cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            if (requestFrom == 1 || requestFrom == 3 || requestFrom == 4) {
                for (int i = 0; i < listPosition; i++) {
                    cursor.moveToNext();
                }
            }

            returnButton = findViewById(R.id.btnReturn);
            refreshButton = findViewById(R.id.btnrefresh);
            rememberButton = findViewById(R.id.btnRemember);
            favoriteButton = findViewById(R.id.btnFavorite);
            rememberIcon = findViewById(R.id.remember);
            bookmarkButton = findViewById(R.id.bookmark);

            returnButton.setOnClickListener(this);
            refreshButton.setOnClickListener(this);
            rememberIcon.setOnClickListener(this);
            bookmarkButton.setOnClickListener(this);

            rememberButton.setVisibility(View.GONE);
            favoriteButton.setVisibility(View.GONE);

            backButton = findViewById(R.id.btn_back);
            backButton.setOnClickListener(this);
            helpButton = findViewById(R.id.btn_help);
            helpButton.setOnClickListener(this);
            answerView = findViewById(R.id.tv_answer);
            questionView = findViewById(R.id.tv_question);
            audioButton = findViewById(R.id.audio);
            audioButton.setOnClickListener(this);
            previousButton = findViewById(R.id.btn_previous);
            previousButton.setOnClickListener(this);
            nextButton = findViewById(R.id.btn_next);
            nextButton.setOnClickListener(this);

            // Views are only looked up when the query returned rows; the empty case below needs
            // none of them.
            wrapLayout = findViewById(R.id.LayoutWrapBtn);
            // The order matters here. The word must be loaded before resetQuestion builds its
            // tiles, and syncNavigationAndMarks needs the views found above.
            hintEnabled = true;
            loadWord();
            resetQuestion();
            syncNavigationAndMarks();
        } else {
            // The message text depends on displayType and states that the chosen list has no
            // words.
            String wordType = "No Word ";
            switch (displayType) {
                case 0:
                    wordType = wordType + " is mark as NOT STUDIED ";
                    break;
                case 1:
                    wordType = wordType + " is mark as STUDIED ";
                    break;
                default:
                    break;
            }
            wordType = wordType + " in list, please add more";
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The dialog cannot be cancelled, so its OK button, which finishes the activity, is
            // the only way to leave it.
            builder.setCancelable(false);
            builder.setMessage(wordType).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            builder.create().show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The word cursor is read until the screen goes away, so it is closed only here.
        if (cursor != null) {
            cursor.close();
        }
    }
}
