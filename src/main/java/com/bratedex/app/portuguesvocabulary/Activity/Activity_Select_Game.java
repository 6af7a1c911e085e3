/*
 * Runs a timed four-choice vocabulary quiz over either a ten-item id range or the bookmarked
 * items. onCreate builds a SQL query from the intent's group number and the chosen language
 * column, and QuestionLoaderTask reads the matching rows into questions off the UI thread, then
 * calls resetGame. resetGame clears the score and creates a 15-second CountDownTimer. The start
 * button then shows the first question, and each tap or timeout goes through checkAnswer, which
 * records a LabelItem, updates the score line and moves on. After the last question a result
 * dialog opens, and from it a review dialog lists answerHistory.
 */
package com.bratedex.app.portuguesvocabulary.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.QuestionAdapter;
import app.ads.BannerAdActivity;
import app.model.LabelItem;
import app.model.MediaItem;

import com.google.android.gms.ads.AdView;
import com.bratedex.app.portuguesvocabulary.Utils.AudioPlayerManager;
import com.bratedex.app.portuguesvocabulary.Utils.FlagIconHelper;
import com.bratedex.app.portuguesvocabulary.Utils.InterstitialAdManager;
import com.bratedex.app.portuguesvocabulary.Utils.MyJNIService;
import com.bratedex.app.portuguesvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.portuguesvocabulary.Utils.TypefaceCache;
import com.bratedex.app.portuguesvocabulary.Utils.VocabularyDatabase;
import com.bratedex.app.vn.portuguesvocabulary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

public class Activity_Select_Game extends BannerAdActivity implements View.OnClickListener {
    /**
     * Shows a progress dialog, runs the query in the background, then hands control to resetGame
     * on the UI thread once the rows are in questions.
     */
    private class QuestionLoaderTask extends AsyncTask<String, Void, Integer> {
        private Activity activity;
        private ProgressDialog progressDialog;

        public QuestionLoaderTask(Activity activity) {
            this.activity = activity;
        }

        /**
         * query[0] is the full SQL built in onCreate. totalCount is set from the row count before
         * any row is read. Any exception is printed and 0 is still returned, so onPostExecute runs
         * in every case.
         */
        protected Integer doInBackground(String... query) {
            try {
                Cursor cursor = VocabularyDatabase.getInstance().openDatabase(Activity_Select_Game.this.context).rawQuery(query[0], null);
                // With zero rows the count check below skips the loop, so questions stays empty
                // and totalCount is 0.
                cursor.moveToFirst();
                Activity_Select_Game.this.totalCount = cursor.getCount();
                if (cursor.getCount() > 0) {
                    int idColumnIndex = cursor.getColumnIndex("_id");
                    int ptColumnIndex = cursor.getColumnIndex("pt");
                    // The language column is looked up by the same code that onCreate put in the
                    // SELECT list, so that code must name an existing column of vocabulary.
                    int langColumnIndex = cursor.getColumnIndex(Activity_Select_Game.this.languageCode);
                    int dataColumnIndex = cursor.getColumnIndex("data");
                    int flagColumnIndex = cursor.getColumnIndex("flag");
                    int rememberColumnIndex = cursor.getColumnIndex("isremember");
                    do {
                        byte[] audio = cursor.getBlob(dataColumnIndex);
                        boolean flag = cursor.getInt(flagColumnIndex) == 1;
                        boolean isRemember = cursor.getInt(rememberColumnIndex) == 1;
                        // Non-breaking spaces in both texts are replaced by ordinary spaces before
                        // the item is stored.
                        Activity_Select_Game.this.questions.add(new MediaItem(
                                cursor.getInt(idColumnIndex),
                                cursor.getString(ptColumnIndex).replace("\u00a0", " "),
                                cursor.getString(langColumnIndex).replace("\u00a0", " "),
                                audio, flag, isRemember
                        ));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        protected void onPostExecute(Integer result) {
            // This runs after onCreate has set the title, so for group 3 the text " 21 to 30"
            // becomes " 21 to 30(10)".
            Activity_Select_Game.this.titleView.setText(Activity_Select_Game.this.titleView.getText() + "(" + Activity_Select_Game.this.totalCount + ")");
            // Dismiss errors are swallowed so that resetGame below is still reached.
            if (this.progressDialog.isShowing()) {
                try {
                    this.progressDialog.dismiss();
                } catch (Exception ignored) {
                }
            }
            // resetGame creates the first countDownTimer, which the start button and checkAnswer
            // rely on.
            Activity_Select_Game.this.resetGame();
        }

        protected void onPreExecute() {
            this.progressDialog = new ProgressDialog(this.activity);
            this.progressDialog.setMessage("Loading ...");
            this.progressDialog.show();
        }
    }

    /**
     * Becomes true once the last question is scored. While it is set, taps on A to D reopen the
     * result dialog instead of scoring.
     */
    private boolean finished = false;
    Activity activity;
    Context context;
    String themePreference;
    Button detailButton;
    private int currentIndex = 0;
    private int correctCount = 0;
    private int wrongCount = 0;
    /**
     * Row count from the loader. showQuestion uses totalCount - 1 as the highest index a
     * distractor may take.
     */
    private int totalCount = 0;
    /**
     * Text of the right answer for the current question. The optionA to optionD fields below hold
     * the texts shown on the four answer views, and a tap compares one of them with this value.
     */
    String correctAnswer = "";
    String currentQuestion = "";
    ImageButton returnButton;

    /**
     * Copied from the current item's isEnabled() and passed unchanged into each history entry,
     * including timeouts.
     */
    boolean isFlagged = false;
    CountDownTimer countDownTimer;
    String optionA = "";
    String optionB = "";
    String optionC = "";
    String optionD = "";
    String languageCode = "";
    boolean audioEnabled;
    /**
     * Group from the intent extras. 0, also the value when there are no extras, selects bookmark
     * mode.
     */
    int groupNumber;
    ImageButton languageButton, refreshButton, voiceButton;
    ImageButton isDoneButton;
    ArrayList<MediaItem> questions;
    TextView answerAView, answerBView, timeCounterView;
    TextView answerCView, answerDView, percentView, timeRemainLabel ;
    Button startButton;
    ScrollView scrollView;
    ImageButton reviewReturnButton;
    Button reviewOkButton;
    /**
     * One LabelItem per scored question, in order. resetGame replaces the list for each new round.
     */
    ArrayList<LabelItem> answerHistory = null;
    /**
     * Completion state shown by isDoneButton and written to the database's practice flag when
     * toggled.
     */
    boolean isDone = false;
    Dialog reviewDialog;
    Dialog resultDialog;
    Button resultOkButton;
    TextView questionView;
    TextView titleView;

    /**
     * Fills the question and the four options from one item and three other random items. The
     * display preference picks titles or subtitles for the question, and the options and the answer
     * show the other field.
     */
    private void showQuestion(int index) {
        // The preference defaults to true and is read again on every call, so a language toggle
        // takes effect from the next question shown.
        if (PreferenceHelper.getBoolean2(this, "pref_PREF_DISPLAY_IN_REVIEW", true)) {
            this.questionView.setText(this.questions.get(index).getTitle());
            this.currentQuestion = this.questions.get(index).getTitle();
            // Distractors come from indexes 0 to totalCount - 1. With 10 rows and index 3 the
            // result might be {7, 3, 0, 5}, which puts the right answer on B.
            int[] candidates = pickRandomIndexes(index, this.totalCount - 1, 0);
            this.answerAView.setText("A : " + this.questions.get(candidates[0]).getSubtitle());
            this.answerBView.setText("B : " + this.questions.get(candidates[1]).getSubtitle());
            this.answerCView.setText("C : " + this.questions.get(candidates[2]).getSubtitle());
            this.answerDView.setText("D : " + this.questions.get(candidates[3]).getSubtitle());
            this.correctAnswer = this.questions.get(index).getSubtitle();
            this.isFlagged = this.questions.get(index).isEnabled();
            this.optionA = this.questions.get(candidates[0]).getSubtitle();
            this.optionB = this.questions.get(candidates[1]).getSubtitle();
            this.optionC = this.questions.get(candidates[2]).getSubtitle();
            this.optionD = this.questions.get(candidates[3]).getSubtitle();
        } else {
            this.questionView.setText(this.questions.get(index).getSubtitle());
            this.currentQuestion = this.questions.get(index).getSubtitle();
            int[] candidates2 = pickRandomIndexes(index, this.totalCount - 1, 0);
            this.answerAView.setText("A : " + this.questions.get(candidates2[0]).getTitle());
            this.answerBView.setText("B : " + this.questions.get(candidates2[1]).getTitle());
            this.answerCView.setText("C : " + this.questions.get(candidates2[2]).getTitle());
            this.answerDView.setText("D : " + this.questions.get(candidates2[3]).getTitle());
            this.correctAnswer = this.questions.get(index).getTitle();
            this.isFlagged = this.questions.get(index).isEnabled();
            this.optionA = this.questions.get(candidates2[0]).getTitle();
            this.optionB = this.questions.get(candidates2[1]).getTitle();
            this.optionC = this.questions.get(candidates2[2]).getTitle();
            this.optionD = this.questions.get(candidates2[3]).getTitle();
        }
        // The item's stored blob goes through MyJNIService.PlayBuffer, and the returned bytes are
        // played by AudioPlayerManager. A failure is printed and the question stays on screen.
        if (audioEnabled) {
            try {
                MyJNIService.getInstance();
                byte[] PCMData = MyJNIService.PlayBuffer(this.questions.get(index).getData());
                AudioPlayerManager.getInstance().playBytes(PCMData, (Activity) this.context, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * flagged is passed through to the history entry unchanged. chosenText must match correctText
     * exactly to score.
     */
    private void checkAnswer(boolean flagged, String chosenText, String correctText) {
        LabelItem labelItem;
        // Cancelling first keeps a pending onFinish from scoring the same question a second time.
        // The timer is started again below only if another question follows.
        this.countDownTimer.cancel();
        // The match is on exact text, so a distractor whose text equals the right answer also
        // scores as correct.
        if (chosenText.equals(correctText)) {
            this.percentView.setBackgroundColor(Color.GREEN);
            labelItem = new LabelItem(flagged, true, correctText, chosenText);
            this.correctCount++;
        } else {
            this.percentView.setBackgroundColor(Color.RED);
            labelItem = new LabelItem(flagged, false, correctText, chosenText);
            this.wrongCount++;
        }
        labelItem.setText(this.currentQuestion);
        this.answerHistory.add(labelItem);
        // The score line is correct/answered/percent. After the fourth question with three right,
        // currentIndex is 3 and the line reads "3/4/75.00%". String.format uses the default
        // locale, so the decimal separator can differ.
        this.percentView.setText(this.correctCount + "/" + (this.currentIndex + 1) + "/" + String.format("%.2f", new Object[]{Float.valueOf(((float) this.correctCount * 100.0F) / ((float) (this.currentIndex + 1)))}) + "%");
        // currentIndex is never advanced past the last index, so this branch ends the round.
        if (this.currentIndex == this.questions.size() - 1) {
            this.finished = true;
            showResultDialog(this.activity, this.correctCount, this.wrongCount);
            // Group 0 is bookmark mode, so no group row is marked there.
            if (this.groupNumber > 0) {
                VocabularyDatabase.getInstance().updateFlag("practice", 1, this.groupNumber);
            }
            this.isDoneButton.setImageResource(R.drawable.completed);
            return;
        }
        // The next question gets a fresh 15 seconds, because start() restarts the timer from its
        // full length.
        int i = this.currentIndex + 1;
        this.currentIndex = i;
        showQuestion(i);
        this.countDownTimer.start();
    }

    /**
     * Returns four distinct indexes that include correctIndex, in random order. The range
     * minValue..maxValue must hold at least four values or the loop never ends. btn_start ensures
     * this by requiring more than four items.
     */
    private int[] pickRandomIndexes(int correctIndex, int maxValue, int minValue) {
        Random random = new Random();
        Set<Integer> uniqueNumbers = new HashSet<>();
        uniqueNumbers.add(correctIndex);
        while (uniqueNumbers.size() < 4) {
            // nextInt(n) yields 0..n-1, so adding minValue gives minValue..maxValue inclusive.
            // Repeats are absorbed by the set.
            int number = random.nextInt((maxValue - minValue) + 1) + minValue;
            uniqueNumbers.add(number);
        }
        // The order of the result decides which of A to D holds the correct answer. A HashSet of
        // small integers iterates in ascending order, so the indexes are shuffled first.
        ArrayList<Integer> shuffled = new ArrayList<>(uniqueNumbers);
        Collections.shuffle(shuffled, random);
        int[] result = new int[uniqueNumbers.size()];
        int index = 0;
        Iterator<Integer> iterator = shuffled.iterator();
        while (iterator.hasNext()) {
            result[index] = iterator.next();
            index++;
        }
        return result;
    }

    /**
     * The early return keeps repeated taps after the round from stacking result dialogs. Failures
     * while building the dialog are printed and nothing is shown.
     */
    public synchronized void showResultDialog(Activity activity, int correct, int incorrect) {
        try {
            if (this.resultDialog != null) {
                if (this.resultDialog.isShowing()) {
                    return;
                }
            }
            this.resultDialog = new Dialog(activity);
            this.resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View dialogView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.diaglog_show_result, null, false);
            // The dialog can't be closed by touching outside it, so the user leaves through OK or
            // the detail button.
            this.resultDialog.setCanceledOnTouchOutside(false);
            this.resultDialog.setContentView(dialogView);
            TextView correctCountTV = dialogView.findViewById(R.id.tv_number_correct);
            TextView incorrectCountTV = dialogView.findViewById(R.id.tv_number_incorrect);
            correctCountTV.setText("" + correct);
            incorrectCountTV.setText("" + incorrect);
            // Both buttons share resultDialogListener, which branches on the view id.
            this.detailButton = this.resultDialog.findViewById(R.id.btn_detail);
            this.detailButton.setOnClickListener(this.resultDialogListener);
            this.resultOkButton = this.resultDialog.findViewById(R.id.btn_OK);
            this.resultOkButton.setOnClickListener(this.resultDialogListener);
            this.resultDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when loading finishes, on refresh and return, after a language toggle and from the
     * reset menu item. It restarts the round but leaves questions as loaded.
     */
    void resetGame() {
        this.refreshButton.setVisibility(View.GONE);
        // Decides whether an interstitial is shown. The stored count starts at 1 and rises by one
        // per reset. When it has reached 7 an interstitial is tried, and the count goes back to 1
        // only if one was shown. Otherwise every later reset tries again.
        int count = PreferenceHelper.getInt2(this, "CNT_CLICK_FR", 1);
        if (count >= 7) {
            boolean show = InterstitialAdManager.getInstance().showInterstitial();
            if (show) {
                PreferenceHelper.putInt(this, "CNT_CLICK_FR", 1);
            }
        } else {
            PreferenceHelper.putInt(this, "CNT_CLICK_FR", count + 1);
        }
        // Scores and position go back to the first question. The game views are hidden until
        // btn_start shows them again.
        this.currentIndex = 0;
        this.correctCount = 0;
        this.wrongCount = 0;
        this.questionView.setVisibility(View.VISIBLE);
        this.percentView.setVisibility(View.GONE);
        this.scrollView.setVisibility(View.GONE);
        this.timeCounterView.setVisibility(View.GONE);
        this.timeRemainLabel.setVisibility(View.GONE);
        this.percentView.setVisibility(View.GONE);
        this.startButton.setVisibility(View.VISIBLE);
        this.answerHistory = new ArrayList<>();
        this.timeCounterView.setText("10:00");
        this.finished = false;
        this.questionView.setText("");
        this.percentView.setText("");
        // The old timer is cancelled so that its onFinish can't score into the new round.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        this.timeCounterView.setText(String.format("00:%02d", new Object[]{15000 / 1000}));
        // Each question allows 15000 ms, with a tick every 500 ms. onTick shows whole seconds
        // left, so 14500 ms left shows "00:14".
        this.countDownTimer = new CountDownTimer(15000, 500) {
            public void onFinish() {
                Activity_Select_Game.this.percentView.setBackgroundColor(Color.RED);
                // If currentIndex equals the list size, the result dialog opens and nothing is
                // scored.
                if (Activity_Select_Game.this.currentIndex == Activity_Select_Game.this.questions.size()) {
                    Activity_Select_Game.this.finished = true;
                    Activity_Select_Game.this.showResultDialog(Activity_Select_Game.this.activity, Activity_Select_Game.this.correctCount, Activity_Select_Game.this.wrongCount);
                    return;
                }
                Activity_Select_Game.this.timeCounterView.setText("00:00");
                Activity_Select_Game.this.timeCounterView.invalidate();
                Activity_Select_Game game = Activity_Select_Game.this;
                // time ran out: counted as a wrong (empty) answer
                game.checkAnswer(game.isFlagged, "", game.correctAnswer);
            }

            public void onTick(long millisUntilFinished) {
                String text = String.format("00:%02d", new Object[]{Long.valueOf(millisUntilFinished / 1000)});
                Activity_Select_Game.this.timeCounterView.setText(text);
            }
        };
    }

    /**
     * Both review buttons close the review dialog and show the banner again, which
     * showReviewDialog hid.
     */
    View.OnClickListener reviewDialogListener = new View.OnClickListener() {
        public void onClick(View view) {
            try {
                int id = view.getId();
                if (id != R.id.btnReturn) {
                    if (id == R.id.btn_OK) {
                        if (Activity_Select_Game.this.reviewDialog != null && Activity_Select_Game.this.reviewDialog.isShowing()) {
                            Activity_Select_Game.this.reviewDialog.dismiss();
                        }
                        AdView adView = Activity_Select_Game.this.findViewById(R.id.adView);
                        if (adView != null) {
                            adView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (Activity_Select_Game.this.reviewDialog != null && Activity_Select_Game.this.reviewDialog.isShowing()) {
                        Activity_Select_Game.this.reviewDialog.dismiss();
                    }
                    AdView adView = Activity_Select_Game.this.findViewById(R.id.adView);
                    if (adView != null) {
                        adView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Detail opens the review dialog first and then closes the result dialog. OK only closes the
     * result dialog. Dismiss errors are ignored in both cases.
     */
    View.OnClickListener resultDialogListener = new View.OnClickListener() {
        public void onClick(View view) {
            int id = view.getId();
            if (id != R.id.btn_OK) {
                if (id == R.id.btn_detail) {
                    Activity_Select_Game.this.showReviewDialog();
                    try {
                        if (Activity_Select_Game.this.resultDialog != null && Activity_Select_Game.this.resultDialog.isShowing()) {
                            Activity_Select_Game.this.resultDialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                try {
                    if (Activity_Select_Game.this.resultDialog != null && Activity_Select_Game.this.resultDialog.isShowing()) {
                        Activity_Select_Game.this.resultDialog.dismiss();
                    }
                } catch (Exception e2) {
                }
            }
        }
    };

    /**
     * Returns at once if a review is already showing. The banner stays hidden for as long as the
     * dialog is open.
     */
    synchronized void showReviewDialog() {
        try {
            if (this.reviewDialog != null) {
                if (this.reviewDialog.isShowing()) {
                    return;
                }
            }
            AdView adView = findViewById(R.id.adView);
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
            this.reviewDialog = new Dialog(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            this.reviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View dialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.diaglog_game_result_answer, null, false);
            this.reviewDialog.setCanceledOnTouchOutside(false);
            this.reviewDialog.setContentView(dialogView);
            this.reviewReturnButton = dialogView.findViewById(R.id.btnReturn);
            ImageButton refreshButton  = dialogView.findViewById(R.id.btnRefresh);
            TextView viewTitle = dialogView.findViewById(R.id.txtTitle);
            viewTitle.setText("Result");
            // The review layout's refresh button is hidden, so only the return and OK buttons act,
            // both through reviewDialogListener.
            refreshButton.setVisibility(View.GONE);

            this.reviewReturnButton.setOnClickListener(this.reviewDialogListener);
            ListView answers = dialogView.findViewById(R.id.listanswer);
            // The adapter is given the live answerHistory list. resetGame replaces that list
            // with a new one rather than clearing it, so an open review keeps its old entries.
            QuestionAdapter answerAdapter = new QuestionAdapter(this, R.layout.answer_item_list, this.answerHistory);
            answers.setAdapter(answerAdapter);
            this.reviewOkButton = this.reviewDialog.findViewById(R.id.btn_OK);
            this.reviewOkButton.setOnClickListener(this.reviewDialogListener);
            this.reviewDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single listener for the toolbar buttons, the start button and the four answer views. Any
     * exception from a branch is printed and the tap is dropped.
     */
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btnIsDone:
                    // Flips the completion state and writes it to the practice flag for this
                    // group. The button is hidden in bookmark mode, where groupNumber is 0.
                    if (this.isDone) {
                        this.isDone = false;
                        this.isDoneButton.setImageResource(R.drawable.incompleted);
                    } else {
                        this.isDone = true;
                        this.isDoneButton.setImageResource(R.drawable.completed);
                    }
                    VocabularyDatabase.getInstance().updateFlag("practice", this.isDone ? 1 : 0, this.groupNumber);
                    return;
                case R.id.btnTogleLanguage:
                    // Flips which side is asked. It also swaps the button's flag and reports the
                    // new choice in a toast.
                    boolean isDisplayInEnglish = PreferenceHelper.getBoolean2(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
                    try {
                        String message;
                        if (isDisplayInEnglish) {
                            PreferenceHelper.putBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", false);
                            FlagIconHelper.setFlagIcon(languageButton, languageCode);
                            String[] availableLanguages = this.getResources().getStringArray(R.array.languageAlias);
                            int i = 0;
                            // Finds the position of languageCode in languageAlias. If it is
                            // absent, i is stepped back to the last entry.
                            while (i < availableLanguages.length) {
                                if (availableLanguages[i].equals(languageCode)) {
                                    break;
                                }
                                i++;
                            }
                            if (i == availableLanguages.length) {
                                i--;
                            }
                            // The Language array is read at the same index, so it must list names
                            // in the same order as languageAlias.
                            message = "Question is set to " + this.getResources().getStringArray(R.array.Language)[i];
                        } else {
                            PreferenceHelper.putBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
                            languageButton.setImageResource(R.drawable.flag_pt);
                            message = "Question is set to English";
                        }
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                        // The running round is dropped, and the next start asks from the newly
                        // chosen side.
                        resetGame();
                    } catch (Exception ignored) {
                    }
                    return;
                case R.id.btnReturn:
                    finish();
                    // falls through: the game is reset as well
                case R.id.btnRefresh:
                    resetGame();
                    return;

                case R.id.btnTogleVoice:
                    // Flips audio for practice and stores it under the same key that onCreate
                    // reads.
                    if (this.audioEnabled) {
                        this.audioEnabled = false;
                        this.voiceButton.setImageResource(R.drawable.voicemute);
                        PreferenceHelper.putBoolean(this.context, "PREF_AUDIO_ENABLE_IN_PRACTICE", false);
                    } else {
                        this.audioEnabled = true;
                        this.voiceButton.setImageResource(R.drawable.voiceenable);
                        PreferenceHelper.putBoolean(this.context, "PREF_AUDIO_ENABLE_IN_PRACTICE", true);
                    }
                    return;
                case R.id.btn_start:
                    // The refresh button is made visible even when the size check below stops the
                    // start.
                    this.refreshButton.setVisibility(View.VISIBLE);
                    // At least five items are needed to start. Fewer would leave pickRandomIndexes
                    // unable to find four distinct indexes.
                    if (this.questions.size() <= 4) {
                        Toast.makeText(this.activity.getApplicationContext(), "The items in bookmark should greater than 4, please add more", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        this.questionView.setVisibility(View.VISIBLE);
                        this.percentView.setVisibility(View.VISIBLE);
                        this.scrollView.setVisibility(View.VISIBLE);
                        this.timeCounterView.setVisibility(View.VISIBLE);
                        this.timeRemainLabel.setVisibility(View.VISIBLE);
                        this.percentView.setVisibility(View.VISIBLE);
                        this.startButton.setVisibility(View.GONE);
                        // currentIndex is 0 here after resetGame. The question is shown before the
                        // timer starts, so the first question gets the full 15 seconds.
                        showQuestion(this.currentIndex);
                        this.finished = false;
                        this.countDownTimer.start();
                        return;
                    }
                case R.id.Answer_A:
                    // Once finished, a tap only reopens the result dialog. The same rule applies
                    // to B, C and D.
                    if (this.finished) {
                        showResultDialog(this.activity, this.correctCount, this.wrongCount);
                        return;
                    }
                    checkAnswer(this.isFlagged, this.optionA, this.correctAnswer);
                    return;
                case R.id.Answer_B:
                    if (this.finished) {
                        showResultDialog(this.activity, this.correctCount, this.wrongCount);
                        return;
                    }
                    checkAnswer(this.isFlagged, this.optionB, this.correctAnswer);
                    return;
                case R.id.Answer_C:
                    if (this.finished) {
                        showResultDialog(this.activity, this.correctCount, this.wrongCount);
                        return;
                    }
                    checkAnswer(this.isFlagged, this.optionC, this.correctAnswer);
                    return;
                case R.id.Answer_D:
                    if (this.finished) {
                        showResultDialog(this.activity, this.correctCount, this.wrongCount);
                        return;
                    }
                    checkAnswer(this.isFlagged, this.optionD, this.correctAnswer);
                    return;
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The theme must be set before setContentView. The views must be found before the loader
     * starts, since its onPostExecute writes to titleView and resetGame.
     */
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences sharedPref;
        String sql;
        super.onCreate(savedInstanceState);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        themePreference = sharedPref.getString("theme_preference_updated", "1");
        // A stored value of "2" picks the dark theme and its layout. Any other value, or none,
        // uses the default.
        if (themePreference.equals("2")) {
            setTheme(R.style.AppThemeDark);
            setContentView(R.layout.theme_dark_activity_game_select_answer);
        } else {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_game_select_answer);
        }
        this.context = this;
        this.returnButton = findViewById(R.id.btnReturn);
        this.refreshButton =  findViewById(R.id.btnRefresh);
        this.titleView = findViewById(R.id.txtTitle);
        this.languageButton = findViewById(R.id.btnTogleLanguage);
        this.isDoneButton = findViewById(R.id.btnIsDone);
        this.isDoneButton.setVisibility(View.VISIBLE);
        this.languageButton.setVisibility(View.VISIBLE);
        this.isDoneButton.setOnClickListener(this);
        this.languageButton.setOnClickListener(this);
        this.returnButton.setOnClickListener(this);
        this.refreshButton.setOnClickListener(this);
        // This code is used directly as a column name, both in the SELECT list and in the loader's
        // getColumnIndex.
        this.languageCode = sharedPref.getString("language_preference", "pt");
        this.activity = this;
        if (!PreferenceHelper.getBoolean2(this, "pref_PREF_DISPLAY_IN_REVIEW", true)) {
            FlagIconHelper.setFlagIcon(this.languageButton, this.languageCode);
        } else {
            this.languageButton.setImageResource(R.drawable.flag_pt);
        }
        this.voiceButton =  findViewById(R.id.btnTogleVoice);
        this.voiceButton.setVisibility(View.VISIBLE);
        this.voiceButton.setOnClickListener(this);
        this.audioEnabled = PreferenceHelper.getBoolean2(this.context, "PREF_AUDIO_ENABLE_IN_PRACTICE", true);
        if (this.audioEnabled) {
            this.voiceButton.setImageResource(R.drawable.voiceenable);
        } else {
            this.voiceButton.setImageResource(R.drawable.voicemute);
        }
        this.percentView = findViewById(R.id.text_percent);
        this.timeRemainLabel = findViewById(R.id.label_time_remain);
        this.percentView =  findViewById(R.id.text_percent);
        this.scrollView = findViewById(R.id.scrollview);
        this.startButton =  findViewById(R.id.btn_start);
        this.timeCounterView =  findViewById(R.id.time_counter);
        this.questionView =  findViewById(R.id.questionContentTextView);
        this.answerAView = findViewById(R.id.Answer_A);
        this.answerBView =  findViewById(R.id.Answer_B);
        this.answerCView =  findViewById(R.id.Answer_C);
        this.answerDView =  findViewById(R.id.Answer_D);
        this.answerAView.setTypeface(TypefaceCache.getTypeface(this, "fonts/RobotoCondensed-Regular.ttf"));
        this.answerBView.setTypeface(TypefaceCache.getTypeface(this, "fonts/RobotoCondensed-Regular.ttf"));
        this.answerCView.setTypeface(TypefaceCache.getTypeface(this, "fonts/RobotoCondensed-Regular.ttf"));
        this.answerDView.setTypeface(TypefaceCache.getTypeface(this, "fonts/RobotoCondensed-Regular.ttf"));
        this.questions = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        // Without extras both group and flag stay 0, which means bookmark mode shown as not done.
        int flag = 0;
        if (extras != null) {
            this.groupNumber = extras.getInt("group");
            flag = extras.getInt("flag");
        }
        if (flag == 0) {
            this.isDone = false;
            this.isDoneButton.setImageResource(R.drawable.incompleted);
        } else {
            this.isDone = true;
            this.isDoneButton.setImageResource(R.drawable.completed);
        }
        // each group covers ten consecutive ids
        int from = 1 + ((this.groupNumber - 1) * 10);
        // For group 3, from is 21 and end is 30. With group 0 the values come out as -9 and 0, but
        // they are only used when groupNumber > 0.
        int end = from + 9;

        if (this.groupNumber > 0) {
            // The range query returns up to ten rows ordered by _id, so questions follows id
            // order.
            sql = "SELECT _id, pt, " + this.languageCode + ", flag , isremember,data FROM " + "vocabulary" + " where  (_id >= " + from + ") AND  (_id <= " + end + ") ORDER by _id ASC";
        } else {
            this.isDoneButton.setVisibility(View.GONE);
            // Bookmark mode takes every row with flag = 1. There is no group to mark done, so its
            // button is hidden.
            sql = "SELECT _id, pt, " + this.languageCode + ", flag, isremember ,data FROM " + "vocabulary" + " where flag = " + 1 + " ORDER by _id ASC ";
        }
        // onPreExecute runs right away on this thread. onPostExecute is posted to the main thread
        // and so runs only after onCreate returns.
        new QuestionLoaderTask(this).execute(new String[]{sql});
        if (this.groupNumber > 0) {
            this.titleView.setText( " " + from + " to " + end);
        } else {
            this.titleView.setText( "Bookmark");
        }
        this.startButton.setOnClickListener(this);
        this.answerAView.setOnClickListener(this);
        this.answerBView.setOnClickListener(this);
        this.answerCView.setOnClickListener(this);
        this.answerDView.setOnClickListener(this);

        loadBanner();
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_game, menu);
        return true;
    }

    /**
     * The timer is cancelled so that onFinish can't fire and open a dialog after the activity is
     * gone.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
    }

    /**
     * Home closes the screen, the reset item restarts the round, and any other item goes to the
     * superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id != R.id.reset) {
            return super.onOptionsItemSelected(item);
        } else {
            resetGame();
            return true;
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }
}
