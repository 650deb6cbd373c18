/*
 * Downloads frame.png, thumb.png and dimen.txt from a base folder URL into the app's files
 * directory under VideoFrame/<last path segment>, then reports the outcome to the hosting
 * activity. The constructor checks connectivity once and casts the activity to MyDownloadListener,
 * so an activity that does not implement it makes construction throw ClassCastException.
 * onPreExecute shows a non-cancelable dialog, doInBackground copies the three files in order and
 * stops at the first failure, and onPostExecute picks one of three listener callbacks from the
 * available flag and the returned path before dismissing the dialog.
 */
package pelvivo.video.player.threelovevideomaker.webservice;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

@TargetApi(9)
public class DownloadData extends AsyncTask<Void, Void, String> {

    String[] imageUrls;
    ProgressDialog progressDialog;
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    boolean available;
    String folderPath;
    Activity activity;
    MyDownloadListener mListener;

    public DownloadData(Activity activity, String folderPath) {
        StrictMode.setThreadPolicy(policy);
        this.activity = activity;
        // Connectivity is sampled here, not when the task runs; if it is false, doInBackground
        // skips all work and returns null.
        this.available = isNetworkAvailable();
        mListener = (MyDownloadListener) activity;
        this.folderPath = folderPath;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Downloading file(s)..");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A max of 3 matches the three files; setProgress(i + 1) below marks file 1, 2 and 3 as
        // each one starts.
        progressDialog.setMax(3);
        progressDialog.setCancelable(false);
        progressDialog.show();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... arg0) {
        String dstPath = "";
        if(Looper.myLooper()==null) {
            Looper.prepare();
        }
        if(available) {
            // Remote and local names are paired by index, so imageUrls[i] is written to
            // opPaths[i]; both arrays must keep the same length and order.
            imageUrls = new String[]{folderPath+ "/frame.png", folderPath + "/thumb.png", folderPath + "/dimen.txt"};

            File folder = new File(folderPath);
            // Only the last segment of folderPath names the local folder, e.g. a folderPath ending
            // in /rose saves into <filesDir>/VideoFrame/rose.
            String dirName = folder.getName();
            dstPath = activity.getFilesDir() + "/VideoFrame/" + dirName;
            File dirFile = new File(dstPath);
            if(!dirFile.exists()) {
                // mkdirs also creates VideoFrame itself if it does not exist yet.
                dirFile.mkdirs();
            }
            String[] opPaths = {dstPath + "/frame.png", dstPath + "/thumb.png", dstPath + "/dimen.txt"};
            long total = imageUrls.length;
            for (int i = 0; i < total; i++) {
                try {
                    progressDialog.setProgress(i + 1);
                    Log.d("main", "input url: " + imageUrls[i]);
                    //create a URL and get its connection
                    URL url = new URL(imageUrls[i]);
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    Log.d("main", "output url: " + opPaths[i]);

                    //this will be used to read the downloaded data, and this is the file where we will save it
                    try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                            OutputStream output = new FileOutputStream(opPaths[i])) {

                        byte data[] = new byte[1024];
                        int count;
                        //write bytes to file (output stream)
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }

                        //flushing output
                        output.flush();
                    }
                }catch (Exception e) {
                    // Any failure clears available and ends the loop, leaving earlier files on
                    // disk and dstPath non-null, which onPostExecute reports as an interruption.
                    available = false;
                    break;
                }
            }
        } else {
            // A null path is how onPostExecute tells that the network was missing when the task
            // was built.
            dstPath = null;
        }
        return dstPath;
    }


    @Override
    protected void onPostExecute(String dstPath) {

        super.onPostExecute(dstPath);

        // available true means all three files were copied; false with a path means a download
        // failed; false with null means no network.
        if(available) {
            mListener.onDownloadCompleted(dstPath);
        } else if (dstPath != null)
            mListener.onDownloadInterrupted();
        else
            mListener.isInternetNotAvailable();

        progressDialog.dismiss();

    }

    private boolean isNetworkAvailable() {
        // A network counts as available only when an active network exists and reports itself
        // connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }
}
