/*
 * Runs a multiple-choice vocabulary quiz. onCreate picks a light or dark layout from the theme
 * preference, routes every button to the shared onClick, and reads the group number and done flag
 * from the intent extras before calling loadQuestions. loadQuestions reads up to ten rows for a
 * numbered group, or all bookmarked rows when group is 0 or less, and builds one Topic per row:
 * the prompt goes in key, the right answer in title and the audio blob in image. It then adds
 * three distractor titles to each Topic and shows the first question. showQuestion renders one
 * Topic as radio options and can play its audio, and checking an option or pressing an answer
 * button runs checkAnswer, which colors the chosen option. The questions list and currentIndex are
 * the state that navigation, grading and reloading all share.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.ads.BannerAdActivity;
import app.model.Topic;

import com.bratedex.app.portuguesvocabulary.Utils.AudioPlayerManager;
import com.bratedex.app.portuguesvocabulary.Utils.FlagIconHelper;
import com.bratedex.app.portuguesvocabulary.Utils.MyJNIService;
import com.bratedex.app.portuguesvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.portuguesvocabulary.Utils.VocabularyDatabase;
import com.bratedex.app.vn.portuguesvocabulary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class PracticeWithReview extends BannerAdActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Topics in display order; loadQuestions clears and refills this list, so an index into it is
     * valid only until the next reload.
     */
    ArrayList<Topic> questions = null;
    TextView titleText;
    Context context;
    ImageButton returnButton;
    ImageButton refreshButton;
    ImageButton doneButton;
    LinearLayout controlLayoutFirst;
    LinearLayout controlLayoutMiddle;
    LinearLayout controlLayoutLast;
    Button answerButtonFirst;
    Button nextButtonFirst;
    Button previousButtonMiddle;
    Button answerButtonMiddle;
    Button nextButtonMiddle;
    Button previousButtonLast;
    Button answerButtonLast;
    ImageButton languageButton;
    ImageButton voiceToggleButton;

    /**
     * Position in questions of the question on screen; loadQuestions resets it to 0 and the next
     * and previous buttons move it by one.
     */
    int currentIndex = 0;
    /**
     * Group number from the "group" extra; 1 or more selects a block of ten ids, anything else
     * selects bookmarked rows. It is also the row passed to updateFlag.
     */
    int group;

    Activity activity;
    /**
     * Completion state shown by doneButton; it starts from the "flag" extra and is flipped by the
     * done button.
     */
    boolean done = false;
    /**
     * Translation column name from "language_preference" (default "pt"), used both in the SELECT
     * list and for column lookups on the cursor.
     */
    String language = "";

    TextView topicText;
    TextView questionText;
    RadioGroup optionGroup;

    /**
     * Decides whether showQuestion plays audio; it is loaded from and saved to
     * PREF_AUDIO_ENABLE_IN_PRACTICE.
     */
    boolean audioEnabled;

    /**
     * "2" selects the dark theme, dark layout and dark option text color; any other value,
     * including the default "1", selects the light ones.
     */
    String themePreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        themePreference = prefs.getString("theme_preference_updated", "1");
        // setTheme runs before setContentView so that the inflated views pick up the chosen theme.
        if (themePreference.equals("2")) {
            setTheme(R.style.AppThemeDark);
            setContentView(R.layout.theme_dark_activity_practice_with_review);
        } else {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_practice_with_review);
        }

        activity = this;
        loadBanner();
        incrementClickCount();

        context = this;
        returnButton = findViewById(R.id.btnReturn);
        refreshButton = findViewById(R.id.btnRefresh);
        titleText = findViewById(R.id.txtTitle);
        languageButton = findViewById(R.id.btnTogleLanguage);
        doneButton = findViewById(R.id.btnIsDone);

        doneButton.setVisibility(View.VISIBLE);
        languageButton.setVisibility(View.VISIBLE);

        doneButton.setOnClickListener(this);
        languageButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        language = prefs.getString("language_preference", "pt");
        boolean isDisplayEnglishInReview = PreferenceHelper.getBoolean2(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
        // When the review preference is false, the button shows the flag for the translation
        // language; otherwise it shows flag_pt.
        if (!isDisplayEnglishInReview) {
            FlagIconHelper.setFlagIcon(languageButton, language);
        } else {
            languageButton.setImageResource(R.drawable.flag_pt);
        }

        voiceToggleButton = findViewById(R.id.btnTogleVoice);
        voiceToggleButton.setVisibility(View.VISIBLE);
        voiceToggleButton.setOnClickListener(this);
        audioEnabled = PreferenceHelper.getBoolean2(context, "PREF_AUDIO_ENABLE_IN_PRACTICE", true);
        if (audioEnabled) {
            voiceToggleButton.setImageResource(R.drawable.voiceenable);
        } else {
            voiceToggleButton.setImageResource(R.drawable.voicemute);
        }

        controlLayoutFirst = findViewById(R.id.control_btn0);
        controlLayoutMiddle = findViewById(R.id.control_btn1);
        controlLayoutLast = findViewById(R.id.control_btn2);

        // All three control bars start hidden, and showQuestion later makes exactly one of them
        // visible.
        controlLayoutFirst.setVisibility(View.GONE);
        controlLayoutMiddle.setVisibility(View.GONE);
        controlLayoutLast.setVisibility(View.GONE);
        answerButtonFirst = findViewById(R.id.btn_grp0_answer);
        nextButtonFirst = findViewById(R.id.btn_grp0_next);
        previousButtonMiddle = findViewById(R.id.btn_grp1_previous);
        answerButtonMiddle = findViewById(R.id.btn_grp1_answer);
        nextButtonMiddle = findViewById(R.id.btn_grp1_next);
        previousButtonLast = findViewById(R.id.btn_grp2_previous);
        answerButtonLast = findViewById(R.id.btn_grp2_answer);

        answerButtonFirst.setOnClickListener(this);
        nextButtonFirst.setOnClickListener(this);
        previousButtonMiddle.setOnClickListener(this);
        answerButtonMiddle.setOnClickListener(this);
        nextButtonMiddle.setOnClickListener(this);
        previousButtonLast.setOnClickListener(this);
        answerButtonLast.setOnClickListener(this);
        returnButton = findViewById(R.id.btnReturn);
        returnButton.setOnClickListener(this);

        topicText = findViewById(R.id.topic);
        questionText = findViewById(R.id.question);
        optionGroup = findViewById(R.id.RadioGroup01);
        optionGroup.setOnCheckedChangeListener(this);
        // Without extras, getExtras returns null and the call throws; the catch leaves group at 0
        // and done false, so loadQuestions falls into bookmark mode. A flag of 0 means not done
        // and any other value means done.
        try {
            Bundle extras = getIntent().getExtras();
            group = extras.getInt("group");
            int flag = extras.getInt("flag");
            if (flag == 0) {
                done = false;
                doneButton.setImageResource(R.drawable.incompleted);
            } else {
                done = true;
                doneButton.setImageResource(R.drawable.completed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list must exist before loadQuestions runs, because loadQuestions adds rows to it.
        questions = new ArrayList<Topic>();
        loadQuestions();
    }

    // Picks four distinct random indices in [min, max], all different from currentIndex.
    public static int[] pickDistinctRandomIndices(int currentIndex, int max, int min) {
        // buf starts with currentIndex, so that index is never drawn, and each draw is retried
        // until it misses every earlier value. The range must hold at least five values, counting
        // currentIndex, or the retry loop cannot finish. For example, currentIndex 2 with min 0
        // and max 4 always returns some ordering of 0, 1, 3 and 4.
        final int count = 4;
        int[] result = new int[count];
        final ArrayList<Integer> buf = new ArrayList<Integer>();
        buf.add(currentIndex);
        final Random r = new Random();
        for (int i = 0; i < result.length; i++) {
            int newRandomNumber;
            do {
                // nextInt(max - min + 1) + min yields a value in [min, max] inclusive; with min 0
                // and max 9 this gives 0 to 9.
                newRandomNumber = r.nextInt(max - min + 1) + min;
            } while (buf.contains(newRandomNumber));
            result[i] = newRandomNumber;
            buf.add(newRandomNumber);
        }
        return result;
    }

    /**
     * The heading reads the field this.currentIndex while the rest uses the parameter; every
     * caller passes the field's value, so the two agree.
     */
    void showQuestion(Topic topic, int currentIndex) {

        topicText.setText("Question (" + (this.currentIndex + 1) + "/" + questions.size() + ")");

        // Index 0 shows the first bar (answer, next), the last index shows the last bar (previous,
        // answer), and every other index shows the middle bar. With ten questions, index 0 gets
        // the first bar, 9 the last and 1 to 8 the middle.
        if (currentIndex == 0) {
            controlLayoutFirst.setVisibility(View.VISIBLE);
            controlLayoutMiddle.setVisibility(View.GONE);
            controlLayoutLast.setVisibility(View.GONE);
        } else if (currentIndex == questions.size() - 1) {
            controlLayoutFirst.setVisibility(View.GONE);
            controlLayoutMiddle.setVisibility(View.GONE);
            controlLayoutLast.setVisibility(View.VISIBLE);
        } else {
            controlLayoutFirst.setVisibility(View.GONE);
            controlLayoutMiddle.setVisibility(View.VISIBLE);
            controlLayoutLast.setVisibility(View.GONE);
        }

        // The check is cleared and old options are dropped before new ones are added, because the
        // RadioButton ids below restart at 0 for every question.
        optionGroup.clearCheck();
        optionGroup.removeAllViews();
        questionText.setText((currentIndex + 1) + ". " + topic.getKey());
        optionGroup.setOrientation(RadioGroup.VERTICAL);
        // Each option's id equals its position i, and checkAnswer relies on this when it uses the
        // checked id as a child index.
        for (int i = 0; i < topic.getChildren().size(); i++) {
            RadioButton rb = new RadioButton(this);
            rb.setId(i);
            if (themePreference.equals("2")) {
                rb.setTextColor(getResources().getColor(R.color.listitem_testcolor_theme_dark));
            } else {
                rb.setTextColor(getResources().getColor(R.color.black_text_color));
            }
            rb.setTextSize(16);
            rb.setText(topic.getChildren().get(i));
            optionGroup.addView(rb, i);
        }

        // The Topic's image blob goes to MyJNIService.PlayBuffer and the returned bytes go to
        // AudioPlayerManager.playBytes; any exception is printed and the question stays on screen.
        if (audioEnabled) {
            try {
                MyJNIService.getInstance();
                byte[] wavFile = MyJNIService.PlayBuffer(topic.getImage());
                AudioPlayerManager.getInstance().playBytes(wavFile, (Activity) context, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Clears the list, the index and every view before querying, so nothing from the previous set
     * stays visible if the query fails.
     */
    void loadQuestions() {
        try {
            if (questions != null) {
                questions.clear();

            }
            currentIndex = 0;
            controlLayoutFirst.setVisibility(View.GONE);
            controlLayoutMiddle.setVisibility(View.GONE);
            controlLayoutLast.setVisibility(View.GONE);
            topicText.setText("");
            optionGroup.removeAllViews();
            questionText.setText("");

            VocabularyDatabase vocabularyDatabase = VocabularyDatabase.getInstance();
            SQLiteDatabase db = vocabularyDatabase.openDatabase(context);
            Cursor result = null;
            String sqlString = "";
            // First id of the group's block: group 3 gives key 21, the query covers ids 21 to 30,
            // and the title reads "Vocabulary 21 to 30".
            int key = (group - 1) * 10 + 1;

            if (group > 0) {
                titleText.setText("Vocabulary " + key + " to " + (key + 9));
            } else {
                titleText.setText("Bookmark");
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            language = prefs.getString("language_preference", "pt");

            // When true, the prompt comes from the pt column and the answer from the language
            // column; when false they swap. The answer is always the first child, before the
            // distractors are added.
            boolean isDisplayEnglish = PreferenceHelper.getBoolean2(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
            if (!isDisplayEnglish) {
                FlagIconHelper.setFlagIcon(languageButton, language);
            } else {
                languageButton.setImageResource(R.drawable.flag_pt);
            }

            if (group > 0) {
                sqlString = "SELECT _id, pt, " + language + ", flag , isremember,data FROM vocabulary" + " where " +
                        " (_id >= " + key + ") AND " + " (_id <= " + (key + 9) + ") ORDER by _id ASC";
            } else {
                // Bookmark mode hides the done button because updateFlag stores completion per
                // numbered group.
                doneButton.setVisibility(View.GONE);
                sqlString = "SELECT _id, pt, " + language + ", flag ,isremember, data FROM vocabulary"
                        + " where " + "flag = 1 ORDER by _id ASC ";
            }

            result = db.rawQuery(sqlString, null);
            if (result != null) {
                // The cursor is positioned on the first row, then advanced once per row for
                // getCount rows.
                result.moveToFirst();
                for (int i = 0; i < result.getCount(); i++) {
                    Topic topic = new Topic();
                    if (isDisplayEnglish) {
                        topic.setKey(result.getString(result.getColumnIndex("pt")));
                        topic.setTitle(result.getString(result.getColumnIndex(language)));
                        topic.getChildren().add(topic.getTitle());
                    } else {
                        topic.setKey(result.getString(result.getColumnIndex(language)));
                        topic.setTitle(result.getString(result.getColumnIndex("pt")));
                        topic.getChildren().add(topic.getTitle());
                    }

                    // The data blob is kept in image for showQuestion to play.
                    topic.setImage(result.getBlob(result.getColumnIndex("data")));
                    questions.add(topic);
                    result.moveToNext();
                }
            }
            result.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        int max = questions.size();
        // Five rows are needed so that each question has four other rows to draw from. Each Topic
        // ends with its answer plus three other rows' titles, shuffled so the right answer's
        // position varies.
        if (max >= 5) {
            for (int i = 0; i < questions.size(); i++) {
                int[] randomIndices = pickDistinctRandomIndices(i, max - 1, 0);
                questions.get(i).getChildren().add(questions.get(randomIndices[0]).getTitle());
                questions.get(i).getChildren().add(questions.get(randomIndices[1]).getTitle());
                questions.get(i).getChildren().add(questions.get(randomIndices[2]).getTitle());
                Collections.shuffle(questions.get(i).getChildren());
            }

            currentIndex = 0;
            Topic firstQ = questions.get(currentIndex); //get first question
            showQuestion(firstQ, currentIndex);
        } else {
            // With fewer than five rows, a dialog is shown and its OK button closes the activity.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setMessage("We need 7 phraseverbs in bookmark (minimum), please add more!!!");
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Grades by comparing the chosen option's text with the question's title: a mismatch turns
     * that option red and a match turns it #303F9F. Only the chosen option is recolored, and
     * earlier colors stay until showQuestion rebuilds the options.
     */
    void checkAnswer() {

        String correctAnswer = questions.get(currentIndex).getTitle();
        // A null button means nothing is checked, for example just after showQuestion cleared
        // the group, so there is nothing to grade.
        RadioButton rb = findViewById(optionGroup.getCheckedRadioButtonId());
        // The checked id doubles as the child index, which works because showQuestion gave each
        // option an id equal to its position.
        int id = optionGroup.getCheckedRadioButtonId();
        if (rb == null) {
            return;
        }

        String selectedAnswer = rb.getText().toString();
        if (!correctAnswer.equals(selectedAnswer)) {
            ((RadioButton) optionGroup.getChildAt(id)).setTextColor(Color.RED);
        } else {
            ((RadioButton) optionGroup.getChildAt(id)).setTextColor(Color.parseColor("#303F9F"));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Grades as soon as an option is picked; the clearCheck in showQuestion also fires this,
        // but checkAnswer returns early because nothing is checked.
        checkAnswer();
    }

    @Override
    public void onClick(View view) {
        // One dispatcher for every button, chosen by view id.
        int id = view.getId();
        int doneFlag = 0;
        switch (id) {
            case R.id.btnRefresh:
                // Refresh requeries, redraws the distractors and starts again from question 1.
                loadQuestions();
                break;

            case R.id.btnReturn:
                onBackPressed();
                break;

            case R.id.btnTogleVoice:
                // Flips the field, the icon and the stored preference; the change takes effect at
                // the next showQuestion.
                if (audioEnabled) {
                    audioEnabled = false;
                    voiceToggleButton.setImageResource(R.drawable.voicemute);
                    PreferenceHelper.putBoolean(context, "PREF_AUDIO_ENABLE_IN_PRACTICE", false);
                } else {
                    audioEnabled = true;
                    voiceToggleButton.setImageResource(R.drawable.voiceenable);
                    PreferenceHelper.putBoolean(context, "PREF_AUDIO_ENABLE_IN_PRACTICE", true);
                }
                break;

            case R.id.btnTogleLanguage: {
                // Flips pref_PREF_DISPLAY_IN_REVIEW, then reloads so prompts and answers swap
                // columns.
                boolean isDisplayEnglish1 = PreferenceHelper.getBoolean2(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
                try {
                    String message = "";
                    if (isDisplayEnglish1) {
                        PreferenceHelper.putBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", false);
                        FlagIconHelper.setFlagIcon(languageButton, language);

                        String[] langAlias = getResources().getStringArray(R.array.languageAlias);
                        int p = 0;
                        // p is the index of language in languageAlias, or the last index when it
                        // is absent, and the same index picks the display name from the Language
                        // array. For example, if language sits at position 3, lang[3] appears in
                        // the toast.
                        while (p < langAlias.length && !langAlias[p].equals(language)) {
                            p++;
                        }
                        if (p == langAlias.length) {
                            p = p - 1;
                        }
                        String[] lang = getResources().getStringArray(R.array.Language);
                        message = "Question is set to " + lang[p];

                    } else {
                        PreferenceHelper.putBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
                        languageButton.setImageResource(R.drawable.flag_pt);

                        message = "Question is set to English";
                    }

                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    // The reload comes after the preference write because loadQuestions reads the
                    // preference again; any exception in this branch is dropped silently.
                    loadQuestions();
                } catch (Exception ex) {
                }
            }
            break;

            case R.id.btnIsDone:

                // Flips done and its icon, and sets doneFlag to 1 for done or 0 for not done.
                if (done) {
                    done = false;
                    doneButton.setImageResource(R.drawable.incompleted);
                    doneFlag = 0;
                } else {
                    done = true;
                    doneButton.setImageResource(R.drawable.completed);
                    doneFlag = 1;
                }

                // The done state is stored per group under the key "practice"; doneFlag is 1 for done
                // and 0 for not done.
                VocabularyDatabase vocabularyDatabase = VocabularyDatabase.getInstance();
                vocabularyDatabase.updateFlag("practice", doneFlag, group);
                break;

            case R.id.btn_grp0_answer:
            case R.id.btn_grp1_answer:
            case R.id.btn_grp2_answer:
                checkAnswer();
                break;

            case R.id.btn_grp0_next:
            case R.id.btn_grp1_next:
                // Next moves forward only while the current question is not the last one.
                if (currentIndex < questions.size() - 1) {
                    currentIndex = currentIndex + 1;
                    Topic currentQuestion = questions.get(currentIndex); //get next question
                    showQuestion(currentQuestion, currentIndex);
                }
                break;

            case R.id.btn_grp1_previous:
                // The middle bar is visible only for indexes 1 to size - 2, so this check passes
                // there and the index drops by one.
                if (currentIndex < questions.size() - 1) {
                    currentIndex = currentIndex - 1;
                    Topic currentQuestion = questions.get(currentIndex); //get previous question
                    showQuestion(currentQuestion, currentIndex);
                }
                break;

            case R.id.btn_grp2_previous:
                // The last bar is visible at the last index, so previous moves to size - 2.
                if (currentIndex <= questions.size() - 1) {
                    currentIndex = currentIndex - 1;
                    Topic currentQuestion = questions.get(currentIndex); //get previous question
                    showQuestion(currentQuestion, currentIndex);
                }
                break;

            default:
                break;
        }

    }

    /**
     * The lifecycle overrides only call the superclass.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
