package pelvivo.video.player.threelovevideomaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

// Strong orange: row j gives output channel j (r, g, b, a) from r, g, b, a.
public class IFLordKelvinFilter extends GPUImageColorMatrixFilter {

    public IFLordKelvinFilter(Context context) {
        super(1.0f, new float[] {
                1.4f, 0.15f, 0.0f, 0.0f,
                0.1f, 0.85f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.45f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        });
    }
}
