package pelvivo.video.player.threelovevideomaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

// Pink, warm: row j gives output channel j (r, g, b, a) from r, g, b, a.
public class IFNashvilleFilter extends GPUImageColorMatrixFilter {

    public IFNashvilleFilter(Context context) {
        super(1.0f, new float[] {
                1.2f, 0.0f, 0.1f, 0.0f,
                0.1f, 0.8f, 0.0f, 0.0f,
                0.2f, 0.0f, 0.95f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        });
    }
}
