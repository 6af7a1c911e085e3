/*
 * Checks the app as a launcher would start it: the running application class is TitanApplication,
 * the package's launch intent names MainActivity, and the activity built from that intent shows
 * its drawer and asks for a permission at start.
 */
package com.bratedex.app.portuguesvocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bratedex.app.portuguesvocabulary.Activity.MainActivity;
import com.bratedex.app.portuguesvocabulary.Application.TitanApplication;
import com.bratedex.app.vn.portuguesvocabulary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherFromTheManifestShowsTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(TitanApplication.class, app.getClass());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        // This is non-null only if the activity asked for some runtime permission while it was set
        // up; which permission is not checked.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }
}
