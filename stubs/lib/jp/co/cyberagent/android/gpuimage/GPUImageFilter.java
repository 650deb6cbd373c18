// Stand-in for GPUImage's base filter: passes the image through unchanged.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageFilter {

    Bitmap apply(Bitmap bitmap) {
        return bitmap;
    }
}
