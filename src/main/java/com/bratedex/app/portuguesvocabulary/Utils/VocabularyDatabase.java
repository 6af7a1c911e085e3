/*
 * Keeps one SQLiteDatabase handle to the file "ptwords" in GeneralUtils' database directory,
 * opened read-write, and updates the flag and isremember columns of the vocabulary table.
 * openDatabase opens the file on first use, or again after it was closed, and returns the shared
 * handle. The update methods use that handle, so openDatabase must have succeeded first; before
 * that, the handle is null and the update throws. Every failure is printed and not thrown.
 */
package com.bratedex.app.portuguesvocabulary.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class VocabularyDatabase
{
    private static final VocabularyDatabase instance = new VocabularyDatabase();

    SQLiteDatabase database = null;

    private VocabularyDatabase()
    {
    }

    public static VocabularyDatabase getInstance() {
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase(Context context)
    {
        try
        {
            if (database == null) {
                // If opening fails, the previous value, null or a closed handle, is returned.
                database  = SQLiteDatabase.openDatabase(GeneralUtils.getDatabaseDir(context).toString() + "/ptwords", null, SQLiteDatabase.OPEN_READWRITE);
            } else if (!database.isOpen()) {
                database = SQLiteDatabase.openDatabase(GeneralUtils.getDatabaseDir(context).toString() + "/ptwords", null, SQLiteDatabase.OPEN_READWRITE);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return database;
    }

    public void resetFlags()
    {
        try
        {
            ContentValues rowValues = new ContentValues();
            rowValues.put("flag", 0);

            // Sets flag to 0 on every flagged row, leaving none for PhraseNotification's mode "2"
            // to pick from.
            database.update("vocabulary", rowValues, "flag = "+1, null);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void setFlag(int id, boolean flagged)
    {
        try
        {
            ContentValues rowValues = new ContentValues();
            rowValues.put("flag", flagged ? 1 : 0);
            // An id with no matching row updates nothing and raises no error.
            database.update("vocabulary", rowValues, "_id = " + id, null);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void updateFlag(String table, int flag, int id) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("flag", flag);
            // Unlike setFlag, this names the table and passes the id as a bound argument; "" + id
            // turns it into the string the argument array needs.
            database.update(table, cv, " _id = ? ", new String[]{"" + id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRemembered(int id, boolean remembered)
    {
        try
        {
            ContentValues rowValues = new ContentValues();
            // isremember is stored as 1 or 0, like flag.
            rowValues.put("isremember", remembered ? 1 : 0);
            database.update("vocabulary", rowValues, "_id = " + id, null);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
