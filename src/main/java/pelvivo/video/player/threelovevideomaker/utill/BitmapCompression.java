/*
 * Static bitmap helpers. They pick a power-of-two sample size from decoded bounds and decode
 * assets or files at that reduced size by reading bounds first, then pixels. They also rotate a
 * bitmap per its EXIF orientation, centre-crop to an exact size, and fit a bitmap inside the
 * screen-width square.
 */
package pelvivo.video.player.threelovevideomaker.utill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BitmapCompression {

    /**
     * Example: a 4000×3000 image with a 360×360 request halves to 2000×1500. The loop doubles the
     * sample size 1→2→4→8 and stops when 250 < 360, giving 8, which decodes at 500×375. Both sides
     * always stay at least the requested size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // An image already within the request in both dimensions keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    // Turns the bitmap upright as the photo's EXIF orientation says
    public static Bitmap adjustImageOrientation(File file, Bitmap bitmap) {
        int rotate = 0;
        try {
            int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (rotate == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        // This produces a new rotated bitmap. The passed-in bitmap is left to the caller.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // Scales the bitmap to cover newWidth x newHeight and cuts away what overflows, keeping the centre
    public static Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        // Example: a 400×300 source with a 200×200 target gives scale max(0.5, 0.667) = 0.667, so
        // the crop is 300×300. The x offset is (400 − 300) / 2 = 50 and the y offset is 0, then
        // the crop is scaled down to 200×200.
        float scale = Math.max((float) newWidth / sourceWidth, (float) newHeight / sourceHeight);
        int cropWidth = Math.round(newWidth / scale);
        int cropHeight = Math.round(newHeight / scale);
        Bitmap cropped = Bitmap.createBitmap(source, (sourceWidth - cropWidth) / 2, (sourceHeight - cropHeight) / 2,
                Math.min(cropWidth, sourceWidth), Math.min(cropHeight, sourceHeight));
        return Bitmap.createScaledBitmap(cropped, newWidth, newHeight, true);
    }

    // Fits the bitmap inside the screen-width square, keeping its shape
    public static Bitmap getResizedBitmap(Bitmap bitmap) {
        // Example: on a 1080 px screen, a 2000×1000 bitmap scales by 0.54 to 1080×540. Smaller
        // bitmaps are scaled up, e.g. 500×500 becomes 1080×1080.
        int size = Utils.getScreenWidth();
        float scale = Math.min((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
        // Each side is at least 1, since a zero size would make createScaledBitmap throw.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static Bitmap decodeSampledBitmapFromAssets(Context context, String path, int reqWidth, int reqHeight)
            throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        InputStream in = context.getAssets().open(path);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        in = context.getAssets().open(path);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }

    public static Bitmap decodeSampledBitmapFromLocal(Context context, String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // This returns null if the file can't be decoded.
        return BitmapFactory.decodeFile(path, options);
    }
}
