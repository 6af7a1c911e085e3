/*
 * Lists the rows of the Review table and opens ReviewPhraseActivity for a tapped row, passing its
 * _id and flag as the group and flag extras. The cursor's life is split: onActivityCreated queries
 * and binds the adapter to the ListView that onCreateView found, onResume queries again once the
 * ptwords database copy is finished and swaps the cursor in, and onDestroy detaches and closes the
 * latest one. The fragment is retained and only MainActivity may host it.
 */
package app.fragments;

import android.content.Context;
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

import app.adapter.ReviewCursorAdapter;

import com.bratedex.app.portuguesvocabulary.Activity.MainActivity;
import com.bratedex.app.portuguesvocabulary.Activity.ReviewPhraseActivity;
import com.bratedex.app.portuguesvocabulary.Utils.GeneralUtils;
import com.bratedex.app.portuguesvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.portuguesvocabulary.Utils.VocabularyDatabase;
import com.bratedex.app.vn.portuguesvocabulary.R;

import java.io.File;

public class ReviewFragment extends Fragment {

    Cursor selectedItem;
    /**
     * Created by whichever of onActivityCreated or onResume runs first; later queries reach it
     * through changeCursor.
     */
    ReviewCursorAdapter adapter;
    ListView listView;
    SQLiteDatabase database = null;
    String query = "SELECT * FROM  Review ";
    MainActivity mainActivity;
    static ReviewFragment instance;
    /**
     * Latest queried cursor, replaced on every query so onDestroy closes the one in use.
     */
    Cursor cursor;

    /**
     * The first call creates the fragment; later calls return the same object, held in a static
     * field.
     */
    public static ReviewFragment getInstance() {
        try {
            if (instance == null) {
                instance = new ReviewFragment();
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
            // A fresh cursor is queried here; an adapter that already exists takes it and closes its
            // older cursor.
            cursor = database.rawQuery(query, null);

            if (cursor != null) {
                // A non-empty result is put on its first row; an empty one is bound as it is.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                }

                if (adapter == null) {
                    adapter = new ReviewCursorAdapter(mainActivity, cursor, 0);
                } else {
                    adapter.changeCursor(cursor);
                }

                // Needs the view from onCreateView; before that listView is null and the catch absorbs
                // the failure.
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            // getItemAtPosition returns the adapter's cursor moved to row i; _id
                            // and flag are read from it before the screen starts.
                            selectedItem = (Cursor) adapterView.getItemAtPosition(i);
                            int groupid = selectedItem.getInt(selectedItem.getColumnIndex("_id"));
                            int flag = selectedItem.getInt(selectedItem.getColumnIndex("flag"));
                            Intent intent = new Intent(mainActivity, ReviewPhraseActivity.class);
                            Bundle b = new Bundle();
                            b.putInt("group", groupid);
                            b.putInt("flag", flag);
                            intent.putExtras(b);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Registered even if the query returned null, so touches still hide the keyboard;
            // returning false keeps normal list handling.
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

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Runs only when the retained fragment is finally destroyed; detaching first keeps the
        // adapter from holding the cursor closed next.
        if (cursor != null && !cursor.isClosed()) {
            adapter.changeCursor(null);
            cursor.close();
            cursor = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setMenuVisibility(true);

        File databasedir = new File(GeneralUtils.getDatabaseDir(getContext()).toString());
        // Until the copy flag is set and the ptwords file exists in the database directory, resume
        // leaves the list as it was.
        File dbFile = new File(databasedir.toString() + "/ptwords");
        if (PreferenceHelper.getBoolean2(getActivity(), "pref_finish_copy_db", false)
                && dbFile.exists()) {

            try {
                if (database == null) {
                    database = VocabularyDatabase.getInstance().openDatabase(getContext());
                }

                // Each resume queries again so the list shows rows changed by other screens.
                Cursor c = database.rawQuery(query, null);

                c.moveToFirst();

                // An adapter made here has to be set on the list; an existing one already is, and
                // changeCursor closes its previous cursor.
                if (adapter == null) {
                    adapter = new ReviewCursorAdapter(mainActivity, c, 0);
                    listView.setAdapter(adapter);
                } else {
                    adapter.changeCursor(c);
                }
                // Kept so onDestroy closes this newest cursor.
                cursor = c;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_review_layout, container, false);

        // Data is bound later, in onActivityCreated, which runs after this method.
        listView = v.findViewById(R.id.listview);


        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Other hosts fail at once; mainActivity is needed as adapter context and by the click and
        // touch handlers.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        } else {
            throw new RuntimeException(context.toString() + " abc");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so the database, adapter and cursor fields survive rotations.
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outstate)
    {
        // Keeps the saved bundle from being empty.
        outstate.putString("DO NOT CRASH", "OK");
        super.onSaveInstanceState(outstate);
    }
}
