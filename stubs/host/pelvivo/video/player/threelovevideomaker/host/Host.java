// Test harness for this host (Robolectric stands in for the phone): registers the media-store
// stand-in, gives MediaPlayer real durations, seeds the storage with photos and audio, and waits for
// background work while running the main looper.
package pelvivo.video.player.threelovevideomaker.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import pelvivo.video.player.threelovevideomaker.Activity.ImageArrangeActivity;
import pelvivo.video.player.threelovevideomaker.R;
import pelvivo.video.player.threelovevideomaker.model.Extend;
import pelvivo.video.player.threelovevideomaker.utill.SaveImageAsync;
import pelvivo.video.player.threelovevideomaker.utill.Utils;

public final class Host {
    private static final Map<String, Long> durations = new ConcurrentHashMap<>();

    private Host() {
    }

    /**
     * Call in @Before: the media store for authority "media", MediaPlayer durations by ffprobe, and the
     * app's static state (which outlives a test in this JVM) as a fresh start of the app has it.
     */
    public static void install() {
        // a storage of its own: Robolectric hands each test the same path and empties it in the background
        try {
            ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("sdcard"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        Extend.Final_Selected_Image.clear();
        SaveImageAsync.previews.clear();
        Utils.clgstickerviewsList.clear();
        Utils.isFromOnlineFrame = false;
        ImageArrangeActivity.scaleMode = 0;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            String path = ReflectionHelpers.getField(ds, "dataSource");
            long ms = durationMs(new File(path));
            return ms < 0 ? null : new ShadowMediaPlayer.MediaInfo((int) ms, 0);
        });
    }

    /** A JPEG under the external storage: a colour fill with a contrasting block in its top-left quarter. */
    public static File photo(String relPath, int w, int h, int color) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), relPath);
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(color);
        Paint p = new Paint();
        p.setColor(Color.rgb(255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color)));
        c.drawRect(0, 0, w / 2f, h / 2f, p);
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        b.recycle();
        return f;
    }

    /** A 440 Hz tone of the given length under the external storage (.mp3, .m4a, ... by the name). */
    public static File audio(String relPath, int seconds) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), relPath);
        f.getParentFile().mkdirs();
        String out = run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=" + seconds, f.getAbsolutePath());
        if (!f.isFile()) {
            throw new IOException("ffmpeg made no " + f + ": " + out);
        }
        return f;
    }

    /** The media file's duration in ms (ffprobe, cached per path and mtime), or -1 if it has none. */
    public static long durationMs(File f) {
        if (!f.isFile()) {
            return -1;
        }
        return durations.computeIfAbsent(f.getAbsolutePath() + "@" + f.lastModified(), k -> {
            try {
                String out = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                        f.getAbsolutePath()).trim();
                return Math.round(Double.parseDouble(out) * 1000);
            } catch (IOException | NumberFormatException e) {
                return -1L;
            }
        });
    }

    /**
     * Picks the photos as the picker does, opens the arrange screen and presses Next: the slides are
     * written to the app's tmp folder. Returns the intent it starts (the video maker).
     */
    public static Intent arrange(File... photos) {
        Context context = RuntimeEnvironment.getApplication();
        for (File photo : photos) {
            Extend.Final_Selected_Image.add(ImageArrangeActivity.getImageContentUri(context, photo).toString());
        }
        ImageArrangeActivity arrange = Robolectric.buildActivity(ImageArrangeActivity.class).setup().get();
        idle(300);
        arrange.findViewById(R.id.ivBtnNext).performClick();
        ShadowActivity shadow = shadowOf(arrange);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null, 20000);
        return next[0];
    }

    /** Runs the main looper and lets other threads work until cond holds or ms pass; returns cond. */
    public static boolean waitFor(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            sleep(20);
        }
    }

    /** Runs the main looper for ms while other threads work. */
    public static void idle(long ms) {
        waitFor(() -> false, ms);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static String run(String... cmd) throws IOException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            p.waitFor();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return out;
    }
}
