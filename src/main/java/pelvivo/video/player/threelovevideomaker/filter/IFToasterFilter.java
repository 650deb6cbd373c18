package pelvivo.video.player.threelovevideomaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

// Warm: row j gives output channel j (r, g, b, a) from r, g, b, a.
public class IFToasterFilter extends GPUImageColorMatrixFilter {

    public IFToasterFilter(Context context) {
        super(1.0f, new float[] {
                1.3f, 0.05f, 0.0f, 0.0f,
                0.08f, 0.92f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.8f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        });
    }
}
