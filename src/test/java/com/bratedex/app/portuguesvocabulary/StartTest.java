package com.bratedex.app.portuguesvocabulary;

import static org.junit.Assert.assertNotNull;

import com.bratedex.app.portuguesvocabulary.Activity.MainActivity;
import com.bratedex.app.vn.portuguesvocabulary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainActivityStartsFromTheManifest() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertNotNull(activity.findViewById(R.id.drawer_layout));
    }

}
