package pelvivo.video.player.threelovevideomaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

// Grey: row j gives output channel j (r, g, b, a) from r, g, b, a.
public class IFInkwellFilter extends GPUImageColorMatrixFilter {

    public IFInkwellFilter(Context context) {
        super(1.0f, new float[] {
                0.299f, 0.587f, 0.114f, 0.0f,
                0.299f, 0.587f, 0.114f, 0.0f,
                0.299f, 0.587f, 0.114f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        });
    }
}
