package pelvivo.video.player.threelovevideomaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

// Cyan-ish, contrast: row j gives output channel j (r, g, b, a) from r, g, b, a.
public class IFXprollFilter extends GPUImageColorMatrixFilter {

    public IFXprollFilter(Context context) {
        super(1.0f, new float[] {
                1.05f, -0.2f, -0.1f, 0.0f,
                -0.1f, 1.25f, 0.05f, 0.0f,
                -0.1f, 0.1f, 1.3f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        });
    }
}
