/*
 * Builds absolute directory paths under the external storage root and fixes them when the class
 * loads. dbDir and recordDir end in "/", so file names can be appended directly.
 */
package com.bratedex.app.portuguesvocabulary.Utils;

import android.os.Environment;

public class StoragePaths {

    /**
     * The storage root is read once, during class initialization.
     */
    public static final String externalStorageDir = Environment.getExternalStorageDirectory().toString();
    public static final String dbDir = externalStorageDir + "/.BrightLeafGroup/App/portuguesvocabulary/db/";
    public static final String recordDir;

    static {
        String databasePath = dbDir + "ptwords";
        recordDir = externalStorageDir + "/.BrightLeafGroup/App/portuguesvocabulary/record/";
        String verbDir = externalStorageDir + "/.BrightLeafGroup/BrightLeaf/verb/PORTUGUES/data/";
    }

}
