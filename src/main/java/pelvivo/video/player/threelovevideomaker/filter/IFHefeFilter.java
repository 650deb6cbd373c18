package pelvivo.video.player.threelovevideomaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

// High contrast, warm: row j gives output channel j (r, g, b, a) from r, g, b, a.
public class IFHefeFilter extends GPUImageColorMatrixFilter {

    public IFHefeFilter(Context context) {
        super(1.0f, new float[] {
                1.45f, -0.2f, -0.05f, 0.0f,
                -0.15f, 1.2f, -0.1f, 0.0f,
                -0.15f, -0.25f, 0.95f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        });
    }
}
