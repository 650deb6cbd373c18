/*
 * Background task that fills the static previews map with one bitmap per URI in
 * Extend.Final_Selected_Image, each sized for one grid cell. When crop is set, each preview is
 * centre-cropped to an exact square. Afterwards it calls the listener on the main thread. Entries
 * stay in the static map between runs. A URI whose read or scaling throws is skipped, so any
 * earlier entry for it remains.
 */
package pelvivo.video.player.threelovevideomaker.utill;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import pelvivo.video.player.threelovevideomaker.R;
import pelvivo.video.player.threelovevideomaker.model.Extend;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

// Prepares the arrange grid's preview of each picked photo: whole, or a centre-cropped square
public class SaveImageAsync extends AsyncTask<Void, Void, Void> {
    /**
     * CheeseDynamicAdapter reads this map by the same URI strings.
     */
    public static HashMap<String, Bitmap> previews = new HashMap<String, Bitmap>();
    private Activity activity;
    private boolean crop;
    private onUpdateAdapter listener;

    public interface onUpdateAdapter {
        void onBitmapSaved();
    }

    public SaveImageAsync(Activity activity, boolean crop) {
        this.activity = activity;
        this.crop = crop;
    }

    public void onUpdateListener(onUpdateAdapter listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The cell size is screen width divided by the column_count resource, e.g. 1080 / 3 = 360
        // px.
        int size = Utils.getScreenWidth() / activity.getResources().getInteger(R.integer.column_count);
        // The loop runs over a snapshot of the list, so changes to the shared list during the loop
        // can't break iteration.
        for (String uri : new ArrayList<String>(Extend.Final_Selected_Image)) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                decode(uri, options);
                // The sample size keeps both decoded sides at least one cell wide before any crop.
                options.inSampleSize = BitmapCompression.calculateInSampleSize(options, size, size);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = decode(uri, options);
                if (crop) {
                    // scaleCenterCrop takes height, then width; both are the cell size here.
                    bitmap = BitmapCompression.scaleCenterCrop(bitmap, size, size);
                }
                previews.put(uri, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private Bitmap decode(String uri, BitmapFactory.Options options) throws IOException {
        // The stream is opened anew for each pass because the bounds pass consumes it.
        InputStream in = activity.getContentResolver().openInputStream(Uri.parse(uri));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        // onPostExecute runs on the main thread after every URI has been tried, so the listener
        // can refresh the grid.
        if (listener != null) {
            listener.onBitmapSaved();
        }
    }
}
