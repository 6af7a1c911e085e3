/*
 * Lists the rows of the practice table and, for a tapped row, offers four practice modes that each
 * start an activity for that row's _id. onActivityCreated binds a ReviewRowCursorAdapter to the
 * ListView that onCreateView found, and onResume queries again once the database copy is marked
 * finished and the ptwords file exists, swapping in the new cursor. The cursor field holds the
 * latest query so onDestroy can detach and close it. The fragment is retained, must be attached to
 * MainActivity and keeps that activity in a static field.
 */
package app.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.adapter.ReviewRowCursorAdapter;

import com.bratedex.app.portuguesvocabulary.Activity.Actitivy_Input_Game;
import com.bratedex.app.portuguesvocabulary.Activity.ActivityRememberWord;
import com.bratedex.app.portuguesvocabulary.Activity.Activity_Select_Game;
import com.bratedex.app.portuguesvocabulary.Activity.MainActivity;
import com.bratedex.app.portuguesvocabulary.Activity.PracticeWithReview;
import com.bratedex.app.portuguesvocabulary.Utils.GeneralUtils;
import com.bratedex.app.portuguesvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.portuguesvocabulary.Utils.VocabularyDatabase;
import com.bratedex.app.vn.portuguesvocabulary.R;

import java.io.File;

public class PracticeFragment extends Fragment {

    /**
     * The adapter's own cursor, moved to the tapped row by getItemAtPosition.
     */
    Cursor selectedItem;
    ReviewRowCursorAdapter cursorAdapter;
    ListView listView;
    /**
     * Opened by whichever of onActivityCreated or onResume runs first, then reused by both.
     */
    SQLiteDatabase database = null;
    String query = "SELECT * FROM  practice ";
    /**
     * Static, so every instance sees the activity attached most recently.
     */
    static MainActivity mainActivity;
    static PracticeFragment instance;
    Cursor cursor;

    /**
     * The first call creates the fragment; later calls return the same object.
     */
    public static PracticeFragment getInstance() {
        try {
            if (instance == null) {
                instance = new PracticeFragment();
            }
        } catch (Exception ignored) {

        }

        return instance;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            if (database == null) {
                database = VocabularyDatabase.getInstance().openDatabase(getContext());
            }
            // A new cursor is queried on every create and handed to an existing adapter, which closes
            // the cursor it had.
            cursor = database.rawQuery(query, null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                }

                if (cursorAdapter == null) {
                    cursorAdapter = new ReviewRowCursorAdapter(mainActivity, cursor, 0);
                } else {
                    cursorAdapter.changeCursor(cursor);
                }

                // listView is set in onCreateView; if the view has not been created yet this throws and
                // is caught below.
                listView.setAdapter(cursorAdapter);

                // Each tap reads the row's _id and flag and passes them to the mode dialog; any
                // failure is printed and the tap does nothing.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            selectedItem = (Cursor) adapterView.getItemAtPosition(i);
                            int groupId = selectedItem.getInt(selectedItem.getColumnIndex("_id"));
                            int flag = selectedItem.getInt(selectedItem.getColumnIndex("flag"));
                            showPracticeDialog(groupId, flag);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Registered even when the query returned null, so touching the list still hides the
            // keyboard; returning false keeps normal list handling.
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    GeneralUtils.hideKeyboard(mainActivity);

                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tapped index picks the practice activity; the first three modes get the extras group and
     * flag, while Remember words gets GROUP_ID with REQUEST_FROM 4 and LISTPOSITION 0 and no flag.
     */
    private void showPracticeDialog(final int group, final int flag) {

        // Items and switch cases share an order, 0 Input Answer, 1 Quizzes 1, 2 Quizzes 2, 3
        // Remember words, so changing one without the other starts the wrong activity.
        final CharSequence[] items = new CharSequence[]{
                "Input Answer", "Quizzes 1", "Quizzes 2", "Remember words"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select type of practice");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                Intent intent = null;
                Bundle bundle;

                switch (item) {

                    case 0:
                        intent = new Intent(getActivity(), Actitivy_Input_Game.class);
                        bundle = new Bundle();
                        bundle.putInt("group", group);
                        bundle.putInt("flag", flag);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(getActivity(), Activity_Select_Game.class);
                        bundle = new Bundle();
                        bundle.putInt("group", group);
                        bundle.putInt("flag", flag);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(getActivity(), PracticeWithReview.class);
                        bundle = new Bundle();
                        bundle.putInt("group", group);
                        bundle.putInt("flag", flag);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(getActivity(), ActivityRememberWord.class);

                        bundle = new Bundle();
                        bundle.putInt("REQUEST_FROM", 4);
                        bundle.putInt("LISTPOSITION", 0);
                        bundle.putInt("GROUP_ID", group);

                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }

                // Dismissal failures are ignored, since the chosen activity has already been
                // started.
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
            }
        });

        // Cancel only closes the dialog.
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Because the fragment is retained, this runs when it is really removed rather than on
        // each rotation; the adapter is detached first so it no longer holds the cursor closed
        // next.
        if (cursor != null && !cursor.isClosed()) {
            cursorAdapter.changeCursor(null);
            cursor.close();
            cursor = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setMenuVisibility(true);

        // The path is the app's database directory plus /ptwords; until the copy flag is true and
        // that file exists, resume leaves the list as it was.
        File databasedir = new File(GeneralUtils.getDatabaseDir(getContext()).toString());
        File dbFile = new File(databasedir.toString() + "/ptwords");
        if (PreferenceHelper.getBoolean2(getActivity(), "pref_finish_copy_db", false)
                && dbFile.exists()) {

            try {
                if (database == null) {
                    database = VocabularyDatabase.getInstance().openDatabase(getContext());
                }

                // Queried again on each resume so rows changed while another screen was in front
                // are shown.
                Cursor c = database.rawQuery(query, null);

                c.moveToFirst();

                // An adapter first made here must also be set on the list; an existing one is
                // already set, and changeCursor closes the cursor it held.
                if (cursorAdapter == null) {
                    cursorAdapter = new ReviewRowCursorAdapter(mainActivity, c, 0);
                    listView.setAdapter(cursorAdapter);
                } else {
                    cursorAdapter.changeCursor(c);
                }
                // Stored so onDestroy closes this newest cursor.
                cursor = c;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only inflates and keeps the ListView; binding waits for onActivityCreated, which runs
        // after this.
        View v = inflater.inflate(R.layout.fragment_review_layout, container, false);

        listView = v.findViewById(R.id.listview);

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host fails at once; the static mainActivity serves as adapter context and for
        // hiding the keyboard.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        } else {
            throw new RuntimeException(context.toString() + " abc");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so the database, adapter and cursor survive a rotation without onCreate and
        // onDestroy running again.
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outstate)
    {
        // Adds an entry so the saved bundle is never empty.
        outstate.putString("DO NOT CRASH", "OK");
        super.onSaveInstanceState(outstate);
    }
}
