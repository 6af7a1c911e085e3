/*
 * Extracts a zip stream into a folder on a background thread while a progress dialog shows a
 * percentage for the entry being written. The context must be the MainActivity, because every
 * callback casts it and checks isFinishing. onPreExecute shows the dialog and sets
 * pref_finish_copy_db to false. doInBackground runs unzip, which reports progress through
 * reportProgress. onPostExecute dismisses the dialog, sets the flag to true only on success, and
 * asks the activity to reopen its language dialog.
 */
package app.unzip;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bratedex.app.portuguesvocabulary.Activity.MainActivity;
import com.bratedex.app.portuguesvocabulary.Utils.PreferenceHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipTask extends AsyncTask<Void, Long, Boolean> {
    ProgressDialog dialog;
    InputStream input;
    String path;
    /**
     * Refers to this task; doInBackground passes it to unzip as the target for progress reports.
     */
    UnzipTask self;
    /**
     * The current entry's size, sent with each progress update; no percentage is shown while it is
     * not above 0.
     */
    long totalSize = 1;
    Context context;
    public UnzipTask(InputStream input, String path,Context context){
        this.input = input;
        this.path = path;
        this.self = this;
        this.context = context;
    }
    /**
     * Returns false when setup, an entry or closing fails; the error is logged and extraction
     * stops there.
     */
    private  boolean unzip(InputStream inputStream, String destPath, UnzipTask task)
    {
        try
        {
            int bufferSize = 1024;
            BufferedOutputStream fileOut = null;
            byte readBuffer[] = new byte[bufferSize];
            ZipInputStream zin = null;

            File destFolder = new File(destPath);       //create target location folder
            if (!destFolder.isDirectory())
            {
                destFolder.mkdirs();
            }

            zin = new ZipInputStream(new BufferedInputStream(inputStream, bufferSize));
            // The base folder used to check that each entry resolves inside the destination.
            File base = new File(destPath + "/");

            ZipEntry entry = null;

            try
            {
                while ((entry = zin.getNextEntry()) != null)
                {
                    String entryName = entry.getName();
                    String entryPath = destPath + "/" + entryName;
                    // Entries such as ../x resolve outside the destination; they are logged and
                    // skipped, and extraction continues with the next entry.
                    if (!isInside(base, new File(entryPath)))
                    {
                        Log.e("Exception", "Unzip skipped entry outside target folder: " + entryName);
                        zin.closeEntry();
                        continue;
                    }

                    // Progress is per entry: totalSize is reset for each entry and is -1 when the
                    // size is unknown, and then no percentage is shown.
                    totalSize = entry.getSize();
                    long bytesWritten = 0;
                    // number of reads, progress is reported every 1000 reads
                    long chunks = 0;
                    if (entry.isDirectory())
                    {
                        File entryDir = new File(entryPath);
                        if (!entryDir.isDirectory())
                        {
                            entryDir.mkdirs();
                        }
                    }
                    else
                    {
                        // Creates the parent folders, so a file is written even when the archive
                        // has no directory entry for its folder.
                        new File(entryPath).getParentFile().mkdirs();
                        // The false argument overwrites any existing file of the same name instead
                        // of appending to it.
                        FileOutputStream fos = new FileOutputStream(entryPath, false);
                        fileOut = new BufferedOutputStream(fos, bufferSize);
                        try
                        {
                            int count = 0;
                            while ((count = zin.read(readBuffer, 0, bufferSize)) != -1)
                            {
                                fileOut.write(readBuffer, 0, count);
                                bytesWritten += count;
                                chunks++;
                                // Each read returns at most 1024 bytes, so an update is sent after
                                // roughly 1 MB or less. The activity is checked first, so no
                                // update is posted once it is finishing.
                                if(chunks % 1000 == 0 && !((MainActivity) context).isFinishing()) {
                                    task.reportProgress(bytesWritten);
                                }
                            }
                            zin.closeEntry();
                        }
                        catch (Exception e)
                        {
                            Log.e("Exception", "Unzip exception 1:" + e.toString());
                            // The rethrow reaches the outer handler, which makes unzip return
                            // false after the stream is closed.
                            throw e;
                        }
                        finally
                        {
                            // Flushed and closed even after a read or flush error, so the partially
                            // written file is released.
                            try {
                                fileOut.flush();
                            } finally {
                                fileOut.close();
                            }
                        }
                    }

                }
            }
            catch (Exception e)
            {
                Log.e("Exception", "Unzip exception2 :" + e.toString());
                return false;
            }
            finally
            {
                // Runs on success and on failure; closing the ZipInputStream also closes the
                // wrapped input stream.
                zin.close();
            }
        }
        catch (Exception e)
        {
            Log.e("Exception", "Unzip exception :" + e.toString());
            return false;
        }
        return true;
    }
    /**
     * Compares canonical paths, so .. and symbolic links are resolved first. The separator is
     * appended so that a sibling such as /data/appx does not count as inside /data/app.
     */
    private static boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return target.getCanonicalPath().startsWith(basePath);
    }
    @Override
    protected Boolean doInBackground(Void... voids) {
        return unzip(input,path,self);
    }
    public void reportProgress(long progress){
        // The entry size is sent together with the byte count, so each percentage is computed
        // against the entry that was being written.
        this.publishProgress(progress, totalSize);
    }

    @Override
    protected void onPostExecute(Boolean done) {
        super.onPostExecute(done);
        try {
            // Only marks the copy finished, when every entry was extracted, and reopens the
            // language dialog while the activity is alive; exceptions are swallowed.
            if(!((MainActivity) context).isFinishing()) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (done) {
                    PreferenceHelper.putBoolean(context,"pref_finish_copy_db",true);
                }
                ((MainActivity) context).reopenLanguageDialog();
            }
        }
        catch(Exception e){

        }
    }
    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        // values[0] is the bytes written and values[1] the entry size: 2,048,000 of 8,192,000
        // shows "Extracting...25%".
        if(!((MainActivity) context).isFinishing() && values[1] > 0) {
            dialog.setMessage("Extracting..." + values[0] * 100 / values[1] + "%");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(!((MainActivity) context).isFinishing()) {
            // Indeterminate dialog; making it non-cancelable keeps the back key from dismissing it
            // while extraction runs.
            dialog = ProgressDialog.show(context, "", "Extracting...", true);
            dialog.setCancelable(false);
            // Cleared before extraction starts, so a run that ends early or fails leaves the flag
            // false.
            PreferenceHelper.putBoolean(context, "pref_finish_copy_db", false);
        }
    }
}
