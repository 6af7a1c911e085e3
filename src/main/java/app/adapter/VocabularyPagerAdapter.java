/*
 * Supplies a fixed three-page pager whose pages are fragments obtained from getInstance calls and
 * titled from a list. instantiateItem and destroyItem keep a position-to-fragment map current, and
 * saveState returns null so no page state is saved.
 */
package app.adapter;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.fragments.HomePhrasesFragment;
import app.fragments.PracticeFragment;
import app.fragments.ReviewFragment;

import java.util.ArrayList;

public class VocabularyPagerAdapter extends FragmentStatePagerAdapter {

    ArrayList<String> titles;
    /**
     * Static, so every instance shares this map, and each constructor replaces it with an empty
     * one.
     */
    static SparseArray<Fragment> fragments;

    public VocabularyPagerAdapter(FragmentManager fm, ArrayList<String> titles, ArrayList<String> subtitles)  {
        super(fm);
        this.titles = titles;
        fragments = new SparseArray<>();

    }

    // number of pages
    @Override
        public int getCount() {
            return 3;
        }
        // page title
        @Override
        public CharSequence getPageTitle(int position) {
            // Positions beyond the end of the titles list get a null title.
            if(position < titles.size())
                return titles.get(position);
            else
                return null;
        }
    
        // creates the page and remembers its fragment
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
            // Records the fragment returned for this position, so the map tracks the pages
            // currently attached.
            fragments.put(position, createdFragment);
            return createdFragment;
        }
        // destroys the page and forgets its fragment
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // The entry is removed before the superclass call, so it is gone even when that
                // call throws IllegalStateException, which is ignored.
                fragments.remove(position);
                super.destroyItem(container, position, object);
            } catch (IllegalStateException  e) {

            }
        }

    // no state is saved
    @Override
    public Parcelable saveState() {
        return null;
    }

    // fragment for a page
    @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            // Positions 0 to 2 match getCount; any other index returns null.
            switch (i){
                case 0:
                    fragment = HomePhrasesFragment.getInstance();
                    break;
                case 1:
                    fragment = ReviewFragment.getInstance();
                    break;
                case 2:
                    fragment = PracticeFragment.getInstance();
                    break;
            }
            return fragment;
        }

}
