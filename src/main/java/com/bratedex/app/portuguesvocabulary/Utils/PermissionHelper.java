/*
 * Checks for and requests the RECORD_AUDIO permission. checkRecordAudioPermission returns true
 * when it is already granted. Otherwise it starts a request, after an explanation dialog if the
 * system asks for a rationale, and returns false. The answer reaches the activity's
 * onRequestPermissionsResult with request code 101, where isGranted reads grantResults. The
 * context is cast to Activity, so it must be one.
 */
package com.bratedex.app.portuguesvocabulary.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper
{

	public static boolean checkRecordAudioPermission(final Context context)
    {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
        {
            // The rationale is shown only after the user has already refused once without choosing
            // to be asked no further.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)context,
                    Manifest.permission.RECORD_AUDIO))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Permission to access the microphone is required for this app to record audio.")
                        .setTitle("Record Audio Permission required");

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        requestRecordAudioPermission(context);
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            } else
            {
                requestRecordAudioPermission(context);
            }

            // False is returned even while a request is pending, so the caller must act again once
            // the permission result arrives.
            return false;
        }

        return true;
    }

    public static boolean isGranted(int[] grantResults)
    {
        // An empty result array, which occurs when the request dialog is interrupted, counts as
        // denied.
        if (grantResults.length < 1) {
            return false;
        }

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }
        }
        return true;
    }


    private static void requestRecordAudioPermission(final Context context)
    {
        // Request code 101 is the value the activity must match in onRequestPermissionsResult.
        ActivityCompat.requestPermissions((Activity)context,
                new String[]{Manifest.permission.RECORD_AUDIO},
                101);
    }
}
