package pelvivo.video.player.threelovevideomaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

// Saturated, contrast: row j gives output channel j (r, g, b, a) from r, g, b, a.
public class IFLomoFilter extends GPUImageColorMatrixFilter {

    public IFLomoFilter(Context context) {
        super(1.0f, new float[] {
                1.472f, -0.429f, -0.043f, 0.0f,
                -0.128f, 1.171f, -0.043f, 0.0f,
                -0.128f, -0.429f, 1.557f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        });
    }
}
