package pelvivo.video.player.threelovevideomaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

// Cool, blue: row j gives output channel j (r, g, b, a) from r, g, b, a.
public class IFHudsonFilter extends GPUImageColorMatrixFilter {

    public IFHudsonFilter(Context context) {
        super(1.0f, new float[] {
                0.8f, 0.0f, 0.05f, 0.0f,
                0.0f, 0.95f, 0.1f, 0.0f,
                0.05f, 0.1f, 1.3f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        });
    }
}
