package pelvivo.video.player.threelovevideomaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

// Yellow: row j gives output channel j (r, g, b, a) from r, g, b, a.
public class IFWaldenFilter extends GPUImageColorMatrixFilter {

    public IFWaldenFilter(Context context) {
        super(1.0f, new float[] {
                1.0f, 0.12f, 0.0f, 0.0f,
                0.1f, 1.2f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.6f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        });
    }
}
