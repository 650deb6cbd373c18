package pelvivo.video.player.threelovevideomaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

// Pink, faded: row j gives output channel j (r, g, b, a) from r, g, b, a.
public class IF1977Filter extends GPUImageColorMatrixFilter {

    public IF1977Filter(Context context) {
        super(1.0f, new float[] {
                0.9f, 0.25f, 0.2f, 0.0f,
                0.1f, 0.7f, 0.15f, 0.0f,
                0.2f, 0.15f, 0.75f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        });
    }
}
