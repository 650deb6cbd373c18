package pelvivo.video.player.threelovevideomaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

// Soft warm: row j gives output channel j (r, g, b, a) from r, g, b, a.
public class IFRiseFilter extends GPUImageColorMatrixFilter {

    public IFRiseFilter(Context context) {
        super(1.0f, new float[] {
                1.1f, 0.08f, 0.05f, 0.0f,
                0.05f, 1.05f, 0.05f, 0.0f,
                0.05f, 0.05f, 0.88f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        });
    }
}
