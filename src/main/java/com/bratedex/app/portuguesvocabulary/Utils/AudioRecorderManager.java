/*
 * Records microphone audio to a file for a limited time and reports a countdown through a
 * Callback. startRecording sets up the shared MediaRecorder and starts it, along with a
 * CountDownTimer that sends "00:ss" strings through onResult every 500 ms. When the timer ends, or
 * stopRecording is called, the recorder is stopped and released and the callback receives
 * onComplete and an empty result. Calling startRecording while a recording runs stops it instead,
 * without notifying the callback. The recording flag decides which path each call takes.
 */
package com.bratedex.app.portuguesvocabulary.Utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.CountDownTimer;

import app.callback.Callback;

import java.io.File;
import java.io.IOException;

public class AudioRecorderManager {

    MediaRecorder recorder = null;

    /**
     * True from a successful start until the timer finishes or a stop; startRecording uses it to
     * choose between starting and stopping.
     */
    boolean recording;

    CountDownTimer timer;
    Callback callback;

    private static final AudioRecorderManager instance = new AudioRecorderManager();

    private AudioRecorderManager() {
    }

    public static AudioRecorderManager getInstance() {
        return instance;
    }

    public synchronized void stopRecording() {
        if (recording) {
            synchronized (timer) {
                if (timer != null) {
                    timer.cancel();
                }
            }

            recording = false;
            try {
                // MediaRecorder.stop throws a RuntimeException when too little audio was captured;
                // it is swallowed so that release still runs.
                recorder.stop();
            } catch (RuntimeException stopException) {
            }

            try {
                recorder.release();
                recorder = null;
            } catch (Exception e) {

            }

            // This path sends onResult("") before onComplete, while the timer's onFinish sends
            // them in the opposite order.
            if (callback != null) {
                callback.onResult("");
                callback.onComplete();
                callback = null;
            }

        }
    }

    public synchronized void startRecording(Context context, File outputFile, final Callback callback) {
        if (!recording) {
            try {
                if (recorder == null) {
                    recorder = new MediaRecorder();
                }

                // MediaRecorder needs the audio source and the output format set before the file
                // and encoder, and prepare before start; changing this order throws
                // IllegalStateException.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setOutputFile(outputFile.getAbsolutePath());
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

                // The limit is in seconds: the default 7 gives a 7000 ms maximum duration and a
                // 7000 ms countdown.
                int maxRecordSeconds = PreferenceHelper.getInt2(context, "pref_maxrecord_time", 7);

                recorder.setMaxDuration(maxRecordSeconds * 1000);

                try {
                    recorder.prepare();
                } catch (IllegalStateException e2) {
                    e2.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }

                try {
                    recorder.start();
                } catch (IllegalStateException e) {
                }

                this.callback = callback;

                recording = true;

                final int timerInterval = 500;
                timer = new CountDownTimer(maxRecordSeconds * 1000, timerInterval) {
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates, so 6400 ms left gives 6 and the text
                        // "00:06"; a limit of 60 s or more prints the full count after "00:", such
                        // as "00:75".
                        int seconds = (int) (millisUntilFinished / 1000);

                        callback.onResult(String.format("00:%02d", seconds));
                    }

                    public void onFinish() {

                        recording = false;

                        // onComplete goes to the stored field, which stopRecording may already
                        // have cleared, and onResult("") goes to the callback captured when
                        // recording started.
                        if (AudioRecorderManager.this.callback != null) {
                            AudioRecorderManager.this.callback.onComplete();
                            callback.onResult("");
                        }

                        try {
                            recorder.stop();
                        } catch (RuntimeException stopException) {
                        }

                        try {
                            recorder.release();
                            recorder = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
        {
            // This stop path leaves the stored callback set and does not notify it.
            timer.cancel();
            recording = false;

            try
            {
                recorder.stop();
            } catch (RuntimeException e) {
            }

            try {
                recorder.release();
                recorder = null;

            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
