/*
 * Runs UnzipTask on zip archives built in memory, with a MainActivity as its context, extracting
 * into a TemporaryFolder. It checks that entries naming paths outside the target are skipped, and
 * that "pref_finish_copy_db" is set only when every entry is extracted. PermissionHelper.isGranted
 * is checked on result arrays.
 */
package com.bratedex.app.portuguesvocabulary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;

import com.bratedex.app.portuguesvocabulary.Activity.MainActivity;
import com.bratedex.app.portuguesvocabulary.Utils.PermissionHelper;
import com.bratedex.app.portuguesvocabulary.Utils.PreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.unzip.UnzipTask;

@RunWith(RobolectricTestRunner.class)
public class FirstStartRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void unzipSkipsEntriesOutsideTheTargetFolder() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // "../x" points at the parent folder. "../db2/y" points at a sibling whose path starts
            // with the target's path, so a check on the string prefix alone would let it through.
            // "ok" is a plain entry.
            for (String name : new String[]{"../x", "../db2/y", "ok"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        File target = new File(folder.getRoot(), "db");
        // db2 exists beforehand, so if y is not written, that comes from the task's check and not
        // from a missing folder.
        new File(folder.getRoot(), "db2").mkdirs();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // execute runs the task in the background; settle waits for it and its result on the main
        // looper.
        new UnzipTask(new ByteArrayInputStream(zip.toByteArray()), target.getPath(), activity).execute();
        AppTestSupport.settle();

        assertTrue(new File(target, "ok").exists());
        assertFalse(new File(folder.getRoot(), "x").exists());
        assertFalse(new File(folder.getRoot(), "db2/y").exists());
    }

    @Test
    public void unzipMarksTheCopyFinishedOnlyWhenEveryEntryIsExtracted() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File target = new File(folder.getRoot(), "db");
        byte[] hello = "hello".getBytes(StandardCharsets.UTF_8);
        CRC32 crc = new CRC32();
        crc.update(hello);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // A STORED entry needs its size and CRC set before putNextEntry. Its bytes sit
            // uncompressed in the archive, which lets the test alter them in place.
            ZipEntry stored = new ZipEntry("sub/a");
            stored.setMethod(ZipEntry.STORED);
            stored.setSize(hello.length);
            stored.setCrc(crc.getValue());
            out.putNextEntry(stored);
            out.write(hello);
            out.putNextEntry(new ZipEntry("b"));
            out.write(hello);
        }
        byte[] bytes = zip.toByteArray();

        new UnzipTask(new ByteArrayInputStream(bytes), target.getPath(), activity).execute();
        AppTestSupport.settle();
        assertTrue(new File(target, "sub/a").exists());
        // After a clean run the flag is true.
        assertTrue(PreferenceHelper.getBoolean2(activity, "pref_finish_copy_db", false));

        // The stored entry's data no longer matches its CRC.
        bytes[new String(bytes, StandardCharsets.ISO_8859_1).indexOf("hello")] = 'j';
        // Same target folder, and the flag is still true from the first run, so reading false
        // afterwards shows that the failing run reset it.
        new UnzipTask(new ByteArrayInputStream(bytes), target.getPath(), activity).execute();
        AppTestSupport.settle();
        assertFalse(PreferenceHelper.getBoolean2(activity, "pref_finish_copy_db", false));
    }

    @Test
    public void permissionIsGrantedOnlyWhenEveryResultIsGranted() {
        int yes = PackageManager.PERMISSION_GRANTED;
        int no = PackageManager.PERMISSION_DENIED;
        // An empty result array counts as not granted, a mixed one is not granted, and only all
        // granted gives true.
        assertFalse(PermissionHelper.isGranted(new int[0]));
        assertFalse(PermissionHelper.isGranted(new int[]{yes, no}));
        assertTrue(PermissionHelper.isGranted(new int[]{yes, yes}));
    }
}
