/*
 * Applies one of the app's fourteen colour filters to a stored bitmap, chosen by index. The
 * GPUImage library renders the result and returns it as a new bitmap.
 */
package pelvivo.video.player.threelovevideomaker.drawtext;

import android.content.Context;
import android.graphics.Bitmap;

import pelvivo.video.player.threelovevideomaker.filter.IF1977Filter;
import pelvivo.video.player.threelovevideomaker.filter.IFAmaroFilter;
import pelvivo.video.player.threelovevideomaker.filter.IFHefeFilter;
import pelvivo.video.player.threelovevideomaker.filter.IFHudsonFilter;
import pelvivo.video.player.threelovevideomaker.filter.IFInkwellFilter;
import pelvivo.video.player.threelovevideomaker.filter.IFLomoFilter;
import pelvivo.video.player.threelovevideomaker.filter.IFLordKelvinFilter;
import pelvivo.video.player.threelovevideomaker.filter.IFNashvilleFilter;
import pelvivo.video.player.threelovevideomaker.filter.IFRiseFilter;
import pelvivo.video.player.threelovevideomaker.filter.IFSierraFilter;
import pelvivo.video.player.threelovevideomaker.filter.IFToasterFilter;
import pelvivo.video.player.threelovevideomaker.filter.IFValenciaFilter;
import pelvivo.video.player.threelovevideomaker.filter.IFWaldenFilter;
import pelvivo.video.player.threelovevideomaker.filter.IFXprollFilter;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

// A photo with one of the app's filters applied, by the filter's number
public class PhotoThumb {
    private Context mContext;
    private Bitmap bitmap;

    public PhotoThumb(Context context, Bitmap bitmap) {
        this.mContext = context;
        this.bitmap = bitmap;
    }

    /**
     * All fourteen filters are built on every call, and the index picks one in array order. For
     * example, 0 is IF1977Filter, 4 is IFInkwellFilter (grey) and 13 is IFXprollFilter. A null
     * bitmap or an index outside 0–13 returns null instead of throwing. The filter is set before
     * the image, then the filtered copy is read back with getBitmapWithFilterApplied.
     */
    public Bitmap ApplyEfffectToImg(int index) {
        GPUImageFilter[] filters = {new IF1977Filter(mContext), new IFAmaroFilter(mContext),
                new IFHefeFilter(mContext), new IFHudsonFilter(mContext), new IFInkwellFilter(mContext),
                new IFLomoFilter(mContext), new IFLordKelvinFilter(mContext), new IFNashvilleFilter(mContext),
                new IFRiseFilter(mContext), new IFSierraFilter(mContext), new IFToasterFilter(mContext),
                new IFValenciaFilter(mContext), new IFWaldenFilter(mContext), new IFXprollFilter(mContext)};
        if (bitmap == null || index < 0 || index >= filters.length) {
            return null;
        }
        GPUImage gpuImage = new GPUImage(mContext);
        gpuImage.setFilter(filters[index]);
        gpuImage.setImage(bitmap);
        return gpuImage.getBitmapWithFilterApplied();
    }
}
