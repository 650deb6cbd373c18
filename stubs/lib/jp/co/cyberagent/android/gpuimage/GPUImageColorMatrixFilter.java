// Stand-in for GPUImage's colour matrix filter, on the CPU: row j of the 4x4 matrix gives
// output channel j (r, g, b, a) from the inputs r, g, b, a, blended with identity by intensity.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class GPUImageColorMatrixFilter extends GPUImageFilter {
    private final float intensity;
    private final float[] colorMatrix;

    public GPUImageColorMatrixFilter(float intensity, float[] colorMatrix) {
        this.intensity = intensity;
        this.colorMatrix = colorMatrix;
    }

    @Override
    Bitmap apply(Bitmap bitmap) {
        float[] m = new float[20];
        for (int j = 0; j < 4; j++) {
            for (int i = 0; i < 4; i++) {
                float identity = i == j ? 1f : 0f;
                m[j * 5 + i] = intensity * colorMatrix[j * 4 + i] + (1f - intensity) * identity;
            }
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(m)));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
}
