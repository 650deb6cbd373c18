/*
 * Fetches the list of frame URLs for a folder name from the SOAP service in the background and
 * hands the result to the hosting activity, which must implement onDataLoad or the constructor's
 * cast throws. Connectivity is sampled once in the constructor; when it is false, no request is
 * made and the activity is told through isInternetAvailable instead of receiving a list.
 */
package pelvivo.video.player.threelovevideomaker.webservice;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

public class PrefetchData extends AsyncTask<Void, Void, Void> {
    String[] imageUrls;
    onDataLoad loadInterface;
    boolean available;
    Activity activity;
    String folderName;
    public PrefetchData(Activity activity, String folderName) {
        this.activity = activity;
        available = isNetworkAvailable();
        loadInterface = (onDataLoad) activity;
        this.folderName = folderName;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        if(Looper.myLooper()==null) {
            Looper.prepare();
        }
        if(available) {
            URLsearch urlSearch = new URLsearch();
            // URLsearch returns an empty array rather than null when the call fails, so
            // onlistLoaded can receive zero URLs even though the network flag was true.
            imageUrls = urlSearch.get_url_as_asked(folderName);
        }


        return null;
    }


    @Override
    protected void onPostExecute(Void result) {

        super.onPostExecute(result);

        // The branch uses the flag captured at construction, so isInternetAvailable is only ever
        // called with false.
        if(available)
            loadInterface.onlistLoaded(imageUrls);
        else
            loadInterface.isInternetAvailable(available);

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

}
