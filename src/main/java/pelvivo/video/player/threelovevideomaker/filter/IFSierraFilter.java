package pelvivo.video.player.threelovevideomaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

// Faded: row j gives output channel j (r, g, b, a) from r, g, b, a.
public class IFSierraFilter extends GPUImageColorMatrixFilter {

    public IFSierraFilter(Context context) {
        super(1.0f, new float[] {
                0.614f, 0.306f, 0.031f, 0.0f,
                0.088f, 0.802f, 0.03f, 0.0f,
                0.086f, 0.29f, 0.524f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        });
    }
}
