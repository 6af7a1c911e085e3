/*
 * Runs a typed-answer vocabulary quiz. onCreate queries either a block of ten vocabulary rows
 * chosen by the group extra or the rows with flag = 1, and keeps that cursor for the rest of the
 * screen's life. The start button shows the chosen-language text of the first row. Each
 * checkAnswer compares the normalized input with the pt column, records a LabelItem, updates the
 * score and moves the cursor to the next row. When position reaches the row count, finished is set
 * and the check and hint buttons open the score dialog, whose detail button lists the recorded
 * answers; resetGame rewinds the round.
 */
package com.bratedex.app.portuguesvocabulary.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.bratedex.app.portuguesvocabulary.Utils.MyJNIService;
import com.bratedex.app.portuguesvocabulary.Utils.VocabularyDatabase;
import com.bratedex.app.portuguesvocabulary.Utils.AudioPlayerManager;
import com.bratedex.app.portuguesvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.portuguesvocabulary.Utils.GeneralUtils;
import com.bratedex.app.vn.portuguesvocabulary.R;

import app.ads.KeyboardAwareAdActivity;
import app.adapter.QuestionAdapter;
import app.model.LabelItem;

import java.util.ArrayList;

/**
 * Extends KeyboardAwareAdActivity and calls its inherited helpers attachKeyboardListener,
 * isAdHidden, setAdHidden, incrementClickCount and loadBanner. A single onClick serves the
 * screen's buttons, while the two dialogs use their own listeners.
 */
public class Actitivy_Input_Game extends KeyboardAwareAdActivity implements View.OnClickListener {
    TextView labelQuestion;
    TextView titleText;
    EditText inputText;
    Button checkAnswerButton;
    Button hintTextButton;
    Button hintVoiceButton;
    Button startButton;
    /**
     * Holds the rows of the current quiz with columns _id, pt, the chosen language, flag and data,
     * in that order. Its row position is kept in step with the position field.
     */
    Cursor cursor;
    Activity activity;
    private SQLiteDatabase database;
    ImageButton returnButton;
    ImageButton refreshButton;
    Activity currentActivity;
    ImageButton isDoneButton ;
    int groupId;
    ImageButton favoriteButton;
    ImageButton editNoteButton;
    ImageButton toggleLanguageButton;
    Context context;
    String themePreference = "";
    ImageButton answerReturnButton ;
    Button answerOkButton;
    Dialog answerDialog;

    Button detailButton;
    Button okButton;
    TextView questionContentView;
    TextView percentText;
    /**
     * Set once every row has been answered. While it is true, the check and hint buttons show the
     * score instead of quizzing.
     */
    private boolean finished = false;
    /**
     * Index of the current row, which also equals the number of answers given this round. It is
     * used as the divisor base for the score.
     */
    private int position = 0;
    private int correctCount = 0;
    private int incorrectCount = 0;


    /**
     * Name of the column used as question text, read from language_preference with pt as the
     * default.
     */
    String language = "";

    /**
     * One LabelItem per answer, in answer order, which feeds the list in the answer dialog.
     * resetGame replaces it with a fresh list.
     */
    ArrayList<LabelItem> answers = null;
    String currentQuestion = "";

    /**
     * Mirrors the completed icon and the practice flag stored for this group.
     */
    boolean isDone = false;
    boolean adPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(Actitivy_Input_Game.this);
        // The theme must be set before setContentView so the inflated layout uses it. Only the
        // value 2 selects the dark theme and its layout.
        themePreference = sharedPref.getString("theme_preference_updated", "1");
        if(themePreference.equals("2") ){
            this.setTheme(R.style.AppThemeDark);
            setContentView(R.layout.theme_dark_activity_game_input_test);
        } else {
            this.setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_game_input_test);
        }

        isDoneButton = findViewById(R.id.btnIsDone);
        isDoneButton.setVisibility(View.VISIBLE);
        isDoneButton.setOnClickListener(this);

        context = this;
        currentActivity = this;

        attachKeyboardListener();

        editNoteButton = findViewById(R.id.btnEditNote);
        favoriteButton = findViewById(R.id.btnFavorite);
        toggleLanguageButton = findViewById(R.id.btnTogleLanguage);
        titleText = findViewById(R.id.txtTitle);
        returnButton = findViewById(R.id.btnReturn);
        refreshButton = findViewById(R.id.btnRefresh);

        editNoteButton.setVisibility(View.GONE);
        favoriteButton.setVisibility(View.GONE);
        toggleLanguageButton.setVisibility(View.GONE);

        returnButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Actitivy_Input_Game.this);
        language = prefs.getString("language_preference", "pt");


        activity = this;

        questionContentView = findViewById(R.id.questionContentTextView);
        percentText = findViewById(R.id.text_percent);
        labelQuestion = findViewById(R.id.labelquestion);
        checkAnswerButton = findViewById(R.id.btn_check_answer);
        hintTextButton = findViewById(R.id.btn_hint_text);
        hintVoiceButton = findViewById(R.id.btn_hint_voice);
        startButton = findViewById(R.id.btnstart);
        inputText = findViewById(R.id.inputtext);

        Bundle b = getIntent().getExtras();
        // group selects the block of ten rows. flag says whether the group starts marked as
        // practiced, where 0 means not.
        groupId = b.getInt("group");
        int flag = b.getInt("flag");

        if(flag == 0){
            isDone = false;
            isDoneButton.setImageResource(R.drawable.incompleted);
        } else {
            isDone = true;
            isDoneButton.setImageResource(R.drawable.completed);
        }

        questionContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GeneralUtils.hideKeyboard(currentActivity);
                // Returning false lets the touch continue to the view's normal handling after the
                // keyboard is hidden.
                return false;
            }
        });

        try {
            database = VocabularyDatabase.getInstance().openDatabase(context);

            String sql;
            // Group n covers ids (n-1)*10+1 to n*10; for example, group 3 gives 21 to 30.
            int beginItem = (groupId - 1) * 10 + 1;
            int endItem = (groupId - 1) * 10 + 10;
            if (groupId > 0) {
                sql = "SELECT _id, pt, " + language + ", flag ,data FROM " + "vocabulary" + " where " +
                        " (_id >= " + beginItem + ") AND " +
                        " (_id <= " + endItem + ") ORDER by _id ASC" ;
            } else {
                // A group of zero or less quizzes the rows with flag = 1 instead of a numbered
                // block, and the done toggle is hidden for it.
                isDoneButton.setVisibility(View.GONE);
                sql = "SELECT _id, pt, " + language + ", flag ,data FROM " + "vocabulary" + " where flag = " + 1 + " ORDER by _id ASC ";
            }

            cursor = database.rawQuery(sql, null);

            inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView editorView, int actionId, KeyEvent event) {
                    // Either a hardware Enter key or the keyboard's Done action submits the
                    // answer. Returning true consumes the event so no default editor action
                    // follows.
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                            || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        checkAnswer();
                        return true;
                    }
                    return false;
                }
            });

            if (groupId > 0) {
                titleText.setText("Vocabulary " + beginItem + " to " + endItem);
            } else {
                titleText.setText("Bookmark");
            }
            checkAnswerButton.setOnClickListener(this);
            startButton.setOnClickListener(this);
            hintTextButton.setOnClickListener(this);
            hintVoiceButton.setOnClickListener(this);


            // resetGame needs the cursor, so it must run after the query. It leaves only the start
            // button visible.
            resetGame();

            loadBanner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener resultDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_detail:
                    // The answer dialog is opened before the result dialog is dismissed, and a
                    // failed dismiss is ignored.
                    showAnswerDialog();
                    try {
                        if (resultDialog != null && resultDialog.isShowing())
                            resultDialog.dismiss();
                    } catch (Exception ex) {
                    }
                    break;
                case R.id.btn_OK:
                    try {
                        if (resultDialog != null && resultDialog.isShowing())
                            resultDialog.dismiss();
                    } catch (Exception ex) {
                    }
                    break;

            }
        }

    };

    /**
     * Strips at most one trailing c, so "ok.." becomes "ok.". An empty string is returned
     * unchanged.
     */
    private String removeTrailingChar(String str, char c) {
        if (str.length() > 0 && str.charAt(str.length() - 1) == c) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * Returns the screen to its pre-start state: quiz controls hidden, a new empty answer list,
     * cursor rewound and counters zeroed. The finished flag is left for the start button to clear.
     * An exception, such as one from a null cursor, ends the reset silently after the steps that
     * already ran.
     */
    private void resetGame() {
        try {
            refreshButton.setVisibility(View.GONE);
            incrementClickCount();

            answers = new ArrayList<LabelItem>();

            questionContentView.setVisibility(View.VISIBLE);
            questionContentView.setText("");
            percentText.setVisibility(View.GONE);
            percentText.setText("");
            checkAnswerButton.setVisibility(View.GONE);
            hintTextButton.setVisibility(View.GONE);
            hintVoiceButton.setVisibility(View.GONE);
            inputText.setVisibility(View.GONE);
            labelQuestion.setVisibility(View.GONE);

            inputText.setText("");
            inputText.setHint("");
            startButton.setVisibility(View.VISIBLE);

            cursor.moveToFirst();
            position = 0;
            correctCount = 0;
            incorrectCount = 0;
        } catch (Exception e) {

        }
    }

    Dialog resultDialog = null;

    /**
     * Shows a dialog with the correct and wrong counts. A call made while it is already showing
     * does nothing, so repeated taps after the round do not stack dialogs.
     */
    public synchronized void showResult(final Activity activity, int correct, int wrong) {
        try {
            if (resultDialog != null && resultDialog.isShowing()) {
                return;
            }

            resultDialog = new Dialog(activity);
            resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.diaglog_show_result, null, false);

            // Outside touches do not cancel it, so only the detail and OK buttons close it.
            resultDialog.setCanceledOnTouchOutside(false);
            resultDialog.setContentView(dialogView);

            TextView tv_number_correct = dialogView.findViewById(R.id.tv_number_correct);
            TextView tv_number_incorrect = dialogView.findViewById(R.id.tv_number_incorrect);
            tv_number_correct.setText(correct + "");
            tv_number_incorrect.setText(wrong + "");

            detailButton = resultDialog.findViewById(R.id.btn_detail);
            detailButton.setOnClickListener(resultDialogClickListener);
            okButton = resultDialog.findViewById(R.id.btn_OK);
            okButton.setOnClickListener(resultDialogClickListener);

            resultDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnRefresh:
                    resetGame();
                    break;
                case R.id.btnReturn:
                    // While the banner is hidden for the keyboard, the first return press only hides
                    // the keyboard and clears that state; a second press finishes the activity.
                    if(isAdHidden()) {
                        GeneralUtils.hideKeyboard(currentActivity);
                        setAdHidden(false);
                    } else {
                        finish();
                    }
                    break;
                case R.id.btnstart:
                    refreshButton.setVisibility(View.VISIBLE);
                    try {
                        // An empty cursor occurs when no rows match, for example when nothing has
                        // flag = 1. The quiz then stays in its start state and only a toast
                        // appears.
                        if (cursor.getCount() > 0) {
                            questionContentView.setVisibility(View.VISIBLE);
                            percentText.setVisibility(View.VISIBLE);
                            checkAnswerButton.setVisibility(View.VISIBLE);
                            hintTextButton.setVisibility(View.VISIBLE);
                            hintVoiceButton.setVisibility(View.VISIBLE);
                            inputText.setVisibility(View.VISIBLE);
                            labelQuestion.setVisibility(View.VISIBLE);
                            startButton.setVisibility(View.GONE);

                            // The cursor is on the first row here because resetGame rewound it.
                            // Column 2 is the question text in the chosen language.
                            questionContentView.setText(cursor.getString(2));
                            currentQuestion = cursor.getString(2);

                            finished = false;
                        } else {
                            Toast.makeText(activity, "Please bookmark the pharse, there is no phase items in bookmark!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {

                    }
                    break;
                case R.id.btn_hint_text:
                    try {
                        if (!finished)
                        {
                            // Seeking to position again makes sure the toast shows the pt answer
                            // of the current question.
                            cursor.moveToPosition(position);
                            Toast.makeText(this, cursor.getString(1),Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            showResult(activity, correctCount, incorrectCount);
                        }
                    } catch (Exception ex) {

                    }
                    break;
                case R.id.btn_hint_voice:
                    // After the round, the voice hint shows the score and also marks the group
                    // practiced, both in the icon and through updateFlag.
                    if (finished) {
                        showResult(activity, correctCount, incorrectCount);
                        isDone = true;
                        isDoneButton.setImageResource(R.drawable.completed);
                        VocabularyDatabase.getInstance().updateFlag("practice", 1, groupId);
                        break;
                    }
                    try
                    {
                        MyJNIService.getInstance();
                        // The blob in column 4 of the current row goes through
                        // MyJNIService.PlayBuffer, and the returned bytes are handed to
                        // AudioPlayerManager. Errors are caught as well as Exceptions, so a
                        // failing call leaves the screen running.
                        byte[] storedAudio = cursor.getBlob(4);
                        byte[] decodedAudio = MyJNIService.PlayBuffer(storedAudio);
                        AudioPlayerManager.getInstance().playBytes(decodedAudio, currentActivity, null);
                    } catch (Exception e)
                    {

                    } catch (Error error){

                    }
                    break;
                case R.id.btnIsDone:
                    // Toggles the completed state and stores 1 or 0 as this group's practice flag.
                    if(isDone) {
                        isDone = false;
                        isDoneButton.setImageResource(R.drawable.incompleted);
                        VocabularyDatabase.getInstance().updateFlag("practice", 0, groupId);
                    } else {
                        isDone = true;
                        isDoneButton.setImageResource(R.drawable.completed);
                        VocabularyDatabase.getInstance().updateFlag("practice", 1, groupId);
                    }
                    break;
                case R.id.btn_check_answer:
                    checkAnswer();
                    break;
                default:
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu items
        getMenuInflater().inflate(R.menu.menu_game, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The home button closes the screen without the keyboard check that btnReturn
            // performs.
            case android.R.id.home:
                finish();
                return true;
            case R.id.reset:
                resetGame();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The question cursor is read until the screen goes away, so it is closed only here.
        if (cursor != null) {
            cursor.close();
        }
    }


    void checkAnswer()
    {
        String answer = inputText.getText().toString().trim();
        int len = answer.length();

        // Empty or whitespace-only input is rejected before anything else, including the finished
        // check.
        if (len == 0) {
            Toast.makeText(this, "Please input your answer!", Toast.LENGTH_SHORT).show();
            return;
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard before the answer is judged.
        imm.hideSoftInputFromWindow(inputText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        try {
            if (!finished)
            {
                // Both sides are lower-cased, runs of whitespace or Unicode space separators
                // collapse to one space, and one trailing period is dropped. For example, a typed
                // "Bom  Dia." and a stored "bom dia" both become "bom dia".
                String lowerCaseAnswer = inputText.getText().toString().trim().toLowerCase();
                String typedAnswer = lowerCaseAnswer.replaceAll("[\\p{Zs}\\s]+", " ");
                typedAnswer = removeTrailingChar(typedAnswer,'.');

                String expectedAnswer = cursor.getString(1).toLowerCase();
                expectedAnswer = expectedAnswer.replaceAll("[\\p{Zs}\\s]+", " ");
                expectedAnswer = removeTrailingChar(expectedAnswer,'.');
                // A flag column value of 1 becomes true and is carried into the recorded
                // LabelItem.
                boolean flagItem = cursor.getInt(3) == 1 ? true : false;
                LabelItem item;
                if (expectedAnswer.equals(typedAnswer))
                {
                    percentText.setBackgroundColor(Color.GREEN);
                    correctCount++;
                    // The item stores the normalized expected answer but the raw typed text, and
                    // the question text is set on it afterwards.
                    item = new LabelItem(flagItem, true, expectedAnswer, inputText.getText().toString());
                } else
                {
                    percentText.setBackgroundColor(Color.RED);
                    incorrectCount++;
                    item = new LabelItem(flagItem, false, expectedAnswer, inputText.getText().toString());
                }
                item.setText(currentQuestion);
                answers.add(item);
                // The score reads correct/answered/percent, so 3 correct after 4 answers gives
                // 3/4/75.00%. position + 1 is never zero. String.format uses the default locale,
                // so the decimal separator follows it.
                percentText.setText(correctCount + "/" + (position + 1) + "/" + String.format("%.2f", correctCount * 100.0f / (position + 1)) + "%");
                position++;

                // After the last row is answered the cursor stays on that row and finished is set,
                // so later checks only show the score.
                if (position == cursor.getCount()) {
                    finished = true;

                    // pref_number_click counts finished rounds, cycling through 0 to 6: a stored 6
                    // becomes 7 and wraps to 0.
                    int count = PreferenceHelper.getInt2(getApplicationContext(), "pref_number_click", 0);
                    count++;
                    if(count > 6) {
                        count = 0;
                    }
                    PreferenceHelper.putInt(getApplicationContext(), "pref_number_click", count);
                } else {
                    // Moves the cursor to the next row and shows its question, keeping the cursor
                    // in step with position.
                    cursor.moveToPosition(position);
                    questionContentView.setText(cursor.getString(2));
                    currentQuestion = cursor.getString(2);
                }

                // Clears the field so the next answer starts empty.
                inputText.setText("");
                inputText.setHint("");
            }else {
                showResult(activity, correctCount, incorrectCount);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Both OK and return close the answer dialog and show again the banner that showAnswerDialog
     * hid. If the layout has no adView, the listener returns early.
     */
    View.OnClickListener answerDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AdView mAdView;
            try {
                switch (v.getId()) {
                    case R.id.btn_OK:
                        if (answerDialog != null && answerDialog.isShowing())
                            answerDialog.dismiss();
                        mAdView = findViewById(R.id.adView);
                        if(mAdView == null) {
                            return;
                        }
                        mAdView.setVisibility(View.VISIBLE);
                        break;
                    case R.id.btnReturn:
                        if (answerDialog != null && answerDialog.isShowing())
                            answerDialog.dismiss();

                        mAdView = findViewById(R.id.adView);
                        if(mAdView == null) {
                            return;
                        }
                        mAdView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Hides the banner while the answer list is shown and builds the list from answers through
     * QuestionAdapter. The early return prevents a second dialog while one is open.
     */
    synchronized void showAnswerDialog() {
        try {
            AdView mAdView;
            if (answerDialog != null && answerDialog.isShowing())
                return;

            mAdView = findViewById(R.id.adView);
            if(mAdView != null) {
                mAdView.setVisibility(View.GONE);
            }

            answerDialog = new Dialog(Actitivy_Input_Game.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            answerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.diaglog_game_result_answer, null, false);

            answerDialog.setCanceledOnTouchOutside(false);
            answerDialog.setContentView(dialogView);

            answerReturnButton = dialogView.findViewById(R.id.btnReturn);
            ImageButton btnRefresh = dialogView.findViewById(R.id.btnRefresh);
            TextView txtTitle = dialogView.findViewById(R.id.txtTitle);

            txtTitle.setText("Result");
            // The dialog layout reuses the title bar ids. Its refresh button is hidden so that
            // only return and OK act.
            btnRefresh.setVisibility(View.GONE);

            answerReturnButton.setOnClickListener(answerDialogClickListener);

            ListView listanswer;

            listanswer = dialogView.findViewById(R.id.listanswer);
            QuestionAdapter itemAdapter = new QuestionAdapter(Actitivy_Input_Game.this, R.layout.answer_item_list, answers);
            listanswer.setAdapter(itemAdapter);

            answerOkButton = answerDialog.findViewById(R.id.btn_OK);
            answerOkButton.setOnClickListener(answerDialogClickListener);

            answerDialog.show();

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
