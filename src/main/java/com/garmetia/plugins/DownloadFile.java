/*
 * Downloads one URL into a file under external storage or, in "getzipdata" mode, the app's
 * internal files directory, behind a cancelable progress dialog. Callers set the public fields and
 * call preExecute, which may open an existing PDF instead of downloading; otherwise the task runs
 * on the thread-pool executor. doInBackground streams into a "_dnld" temp file and swaps it in
 * only once complete, unzipping it for "getzipdata". It returns null on success or an error text
 * that onPostExecute shows as a toast.
 */
package com.garmetia.plugins;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.widget.Toast;

import com.garmetia.sfl.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFile extends AsyncTask<String, Integer, String> {

    /**
     * Progress dialog text; onPreExecute reads it, so set it before preExecute.
     */
    public String message = "";
    /**
     * Name relative to the target directory; names resolving outside it are rejected by
     * fileInside.
     */
    public String destinationFile = "";
    /**
     * Mode: "getzipdata" downloads into internal storage and unzips, "offline_cache" skips the
     * open-existing-file check, anything else targets external storage and may open an existing
     * PDF.
     */
    public String execute = "";
    /**
     * Used only on cancel: when webview and jscript_function are both set,
     * jscript_function(jscript_id) runs in the page.
     */
    public PlugInWebView webview;
    public String jscript_function = null;
    public String jscript_id = null;

    private Context context;
    ProgressDialog mProgressDialog;

    public DownloadFile(Context context) {
        this.context = context;
    }

    /**
     * Only sUrl[0] is used; returns null on success or cancel, and an error text otherwise.
     */
    @Override
    protected String doInBackground(String... sUrl) {
        // take CPU lock so the download goes on while the screen is off
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The wake lock is released in the finally block on every exit from the try, including
        // early error returns.
        PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        mWakeLock.acquire();
        int count;
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            File f = Environment.getExternalStorageDirectory();
            if(execute.compareTo("getzipdata") == 0) {
                f = context.getFilesDir();
            }

            // Both the final name and its "_dnld" temp must resolve inside f, so a name like
            // "../x" is refused before any byte is written.
            if (fileInside(f, destinationFile) == null || fileInside(f, destinationFile + "_dnld") == null) {
                return "Ungültiger Dateiname: " + destinationFile;
            }

            input = connection.getInputStream();
            // Writing to a temp file first leaves any earlier copy untouched if the download fails
            // or is cancelled.
            output = new FileOutputStream(f.getPath().toString() + "/" + destinationFile + "_dnld");

            byte data[] = new byte[4096];
            long total = 0;
            while ((count = input.read(data)) != -1) {
                // allow canceling with back button
                if (isCancelled()) {
                    // AsyncTask calls onCancelled instead of onPostExecute for a cancelled task,
                    // so no toast appears and the partial temp file stays.
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                {
                    // total is a long so total * 100 cannot overflow; e.g. 2048 of 8192 bytes
                    // publishes 25.
                    publishProgress((int) (total * 100 / fileLength));
                }


                output.write(data, 0, count);
            }
            output.close();

            // The old file is removed only once the new one is complete, just before it is
            // renamed in.
            new File(f.getPath().toString() + "/" + destinationFile).delete();
            new File(f.getPath().toString() + "/" + destinationFile + "_dnld").
                    renameTo(new File(f.getPath().toString() + "/" + destinationFile));

            if(execute.compareTo("getzipdata") == 0) {
                // The archive is unpacked into an offline_cache folder beside it in the files
                // directory.
                DownloadFileInBackground.unpackZip(f.getPath().toString() + "/offline_cache/", f.getPath().toString() + "/" + destinationFile);
            }
        } catch (Exception e) {
            // The exception text becomes the result shown after "Dateifehler: ".
            return e.toString();
        } finally {
            // Early returns and exceptions skip the close above, so the streams are closed here
            // too.
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
            }

            if (connection != null) {
                connection.disconnect();
            }
            mWakeLock.release();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Starts indeterminate since the length may be unknown; onProgressUpdate switches to a
        // 0–100 bar on the first value.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(message);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();

        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel(true) interrupts the worker; the read loop also checks isCancelled after
                // each chunk.
                DownloadFile.this.cancel(true);

                if (webview != null && jscript_function != null) {
                    // jscript_id is inserted verbatim between the parentheses, so it must already
                    // be a valid JavaScript argument such as a number or quoted string.
                    webview.loadUrl("javascript:" + jscript_function + "(" + jscript_id + ")");
                }
            }
        });
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        mProgressDialog.dismiss();
        if (result != null) {
            Toast.makeText(context, "Dateifehler: " + result, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "Datei heruntergeladen", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Use this instead of execute. Outside "offline_cache" and "getzipdata", an existing
     * destination file is opened in the PDF viewer and nothing is downloaded; otherwise the task
     * starts.
     */
    public void preExecute(String... sUrl) {
        if(execute.compareTo("offline_cache") != 0) {
            File f = Environment.getExternalStorageDirectory();
            if(execute.compareTo("getzipdata") == 0) {
                f = context.getFilesDir();
            } else {
                File file = fileInside(f, destinationFile);
                if (file != null && file.exists()) {

                    try {
                        Intent intent = new Intent();
                        // The intent targets one viewer package; if it is missing, the dialog
                        // below offers its store page.
                        intent.setPackage("com.adobe.reader");
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        MainActivity.instance.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
                        builder.setMessage("Der Adobe Reader zum betrachten von PDF-Dateien wurde nicht gerunden. Wollen Sie diesen kostenlos aus dem Play Store herunterladen?");
                        builder.setCancelable(true);
                        builder.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Uri uri = Uri.parse("market://details?id=" + "com.adobe.reader");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                MainActivity.instance.startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("Nein", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                }
            }
        }
        // The thread-pool executor lets downloads run in parallel instead of queuing on the serial
        // default.
        super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sUrl);
    }

    /**
     * Returns base/name only if its canonical path lies below base's canonical path; e.g. base
     * /sdcard with "../etc" resolves to /etc and gives null, as does any IOException.
     */
    private static File fileInside(File base, String name) {
        try {
            File file = new File(base, name);
            if (file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
                return file;
            }
        } catch (IOException ignored) {
        }
        return null;
    }
}
