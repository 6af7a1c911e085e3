/*
 * Shows phrase categories as an expandable list grouped by name and opens StudyPhraseActivity for
 * a tapped category with its id and name. getInstance hands out one shared fragment, which
 * setRetainInstance keeps across configuration changes; it must be attached to MainActivity, whose
 * default preferences choose the light or dark layout. Each onCreateView reloads the categories
 * from CategoryLoader, sorts the group names and builds a new adapter from the sorted names and
 * the map.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.adapter.WordExpandableAdapter;
import app.database.CategoryLoader;
import app.model.Category;

import com.bratedex.app.portuguesvocabulary.Activity.MainActivity;
import com.bratedex.app.portuguesvocabulary.Activity.StudyPhraseActivity;
import com.bratedex.app.portuguesvocabulary.Utils.GeneralUtils;
import com.bratedex.app.vn.portuguesvocabulary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class HomePhrasesFragment extends Fragment {

    MainActivity mainActivity;
    ExpandableListView expandableList;
    WordExpandableAdapter adapter;
    /**
     * Static, so the fragment outlives any single MainActivity; getInstance creates it on first
     * use and returns it afterwards.
     */
    static HomePhrasesFragment instance;

    Category selectedChild;

    /**
     * Maps a group name to its categories; groupNames holds the same keys in sorted order, and
     * group positions in the list index into it.
     */
    HashMap<String, List<Category>> childrenByGroup;
    List<String> groupNames;

    public static HomePhrasesFragment getInstance() {
        try {
            if (instance == null) {
                instance = new HomePhrasesFragment();
            }
        } catch (Exception ignored) {
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        // Inflate the layout for this fragment
        String theme = PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("theme_preference_updated", "1");
        // The theme was read through mainActivity, set in onAttach before onCreateView runs; "2"
        // picks the dark layout and anything else, including the unset default "1", the light one.
        int layout;
        if (theme.equals("2"))
            layout = R.layout.theme_dark_fragment_home_phrases_layout;
        else
            layout = R.layout.fragment_home_phrases_layout;

        View v = inflater.inflate(layout, container, false);

        expandableList = v.findViewById(R.id.expandableListView);
        // Null removes the default expand arrow.
        expandableList.setGroupIndicator(null);

        childrenByGroup = CategoryLoader.loadCategories(getActivity());


        // TreeSet orders the keys in natural String order, which is case-sensitive: "Zoo" comes
        // before "animals".
        TreeSet<String> sortedNames = new TreeSet<>(childrenByGroup.keySet());

        groupNames = new ArrayList<>();
        for (String group : sortedNames)
            groupNames.add(group);

        adapter = new WordExpandableAdapter(getActivity(), groupNames, childrenByGroup);
        // setting list adapter
        expandableList.setAdapter(adapter);

        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
            }
        });

        expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int i) {
            }
        });

        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                // The adapter maps the two positions to a Category; its id and name are the only
                // data passed to the study screen.
                selectedChild = adapter.getChild(groupPosition, childPosition);

                Intent intent = new Intent(getActivity(), StudyPhraseActivity.class);
                intent.putExtra("GROUP_ID", selectedChild.getId());
                intent.putExtra("GROUP_NAME", selectedChild.getName());

                startActivity(intent);

                // Returning false leaves the click to the list's default handling after the screen
                // is started.
                return false;
            }
        });

        //hide the keyboard when touch screen
        expandableList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                GeneralUtils.hideKeyboard(getActivity());

                // Returning false lets the list go on scrolling and handling clicks after the
                // keyboard is hidden.
                return false;
            }
        });

        return v;
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // Any other host fails at once, since onCreateView reads preferences through mainActivity.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        } else {
            throw new RuntimeException(context.toString() + " abc");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment skips onDestroy and onCreate across a rotation, so its fields
        // persist while the view is rebuilt.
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
