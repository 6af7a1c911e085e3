// Stands in for the microphone behind MediaRecorder: once recording starts, the output file it was given exists, silent and empty;
// as on a phone, a stop before any sound came in (in the first half second) fails.
package com.bratedex.app.portuguesvocabulary;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;

@Implements(MediaRecorder.class)
public class ShadowMediaRecorder extends org.robolectric.shadows.ShadowMediaRecorder {

    /**
     * Uptime of the last start; 0 before any start.
     */
    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = SystemClock.uptimeMillis();
        try {
            // createNewFile leaves an existing file as it is.
            new File(getOutputPath()).createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    @Override
    protected void stop() {
        // Within 500 ms of uptime the stop throws, and super.stop is skipped.
        if (SystemClock.uptimeMillis() - started < 500) {
            throw new RuntimeException("stop failed.");
        }
        super.stop();
    }
}
