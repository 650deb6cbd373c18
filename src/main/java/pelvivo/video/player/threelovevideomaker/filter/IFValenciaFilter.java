package pelvivo.video.player.threelovevideomaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

// Warm, faded: row j gives output channel j (r, g, b, a) from r, g, b, a.
public class IFValenciaFilter extends GPUImageColorMatrixFilter {

    public IFValenciaFilter(Context context) {
        super(1.0f, new float[] {
                0.856f, 0.24f, 0.024f, 0.0f,
                0.064f, 0.914f, 0.022f, 0.0f,
                0.052f, 0.176f, 0.592f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        });
    }
}
