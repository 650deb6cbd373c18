/*
 * Places two stickers from the "love" sticker list on the video maker's preview. The test drags
 * the first one, then turns and enlarges the second by pulling its corner handle. It then presses
 * Next and decodes one frame of the resulting mp4 with an external ffmpeg to check that both
 * stickers were drawn where they were left. place handles the round trip to StickerListActivity by
 * hand: it reads the started request, builds the list activity, picks the first item, and passes
 * its result back to the maker. drag sends one down, move and up sequence of touches to the
 * preview. pink tests one pixel of the 100 x 100 RGB frame.
 */
package pelvivo.video.player.threelovevideomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import pelvivo.video.player.threelovevideomaker.host.Host;
import seton.sticker.StickerListActivity;
import seton.sticker.StickerTouchSingleFingerView;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    /**
     * Set by the test before place and drag, which both use it.
     */
    private BirthdayVideoMakerActivity maker;

    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void placedMovedTurnedStickersAreDrawnIntoTheVideo() throws Exception {
        // Plain grey photos, so the pink of a sticker stands out in the decoded frame.
        maker = Robolectric.buildActivity(BirthdayVideoMakerActivity.class, Host.arrange(
                Host.photo("DCIM/a.jpg", 300, 300, Color.GRAY), Host.photo("DCIM/b.jpg", 300, 300, Color.GRAY)))
                .setup().get();
        StickerTouchSingleFingerView first = place();
        float[] c = centre(first);
        // Moves the sticker by (-100, -50) from its centre; the centre must follow within one
        // pixel.
        drag(c[0], c[1], c[0] - 100, c[1] - 50);
        float[] moved = centre(first);
        assertEquals(c[0] - 100, moved[0], 1);
        assertEquals(c[1] - 50, moved[1], 1);

        StickerTouchSingleFingerView second = place();
        assertNotSame(first, second);
        float[] c2 = centre(second);
        // The handle point is 10 px in from the bottom-right corner. For example, with w = h = 200
        // and centre (500, 500) it is (590, 590), and the target (365, 365) puts the offset (90,
        // 90) at (-135, -135): the opposite direction, 1.5 times as far.
        int w = second.getWidth(), h = second.getHeight();
        // its corner handle, pulled through the centre to 1.5 times the distance: half a turn, 1.5 times the size
        float hx = c2[0] + w / 2f - 10, hy = c2[1] + h / 2f - 10;
        drag(hx, hy, c2[0] - 1.5f * (hx - c2[0]), c2[1] - 1.5f * (hy - c2[1]));
        // Either sign of 180 is a half turn, hence the absolute value.
        assertEquals(180, Math.abs(second.getRotation()), 1);
        assertEquals(w * 1.5, second.getImageWidth(), 2);

        maker.ivBtnNext.performClick();
        // never advance the clock from here: the maker's System.exit(0) is due 2 s later
        assertTrue(Host.waitFor(() -> maker.pd != null && !maker.pd.isShowing(), 60000));
        File[] mp4 = new File(Environment.getExternalStorageDirectory(), "PhotoVideoMaker")
                .listFiles((d, n) -> n.endsWith(".mp4"));
        // Seeks to second 1 and writes one frame scaled to 100 x 100 as raw rgb24 to stdout: 30000
        // bytes, three per pixel, row by row.
        byte[] frame = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "1", "-i", mp4[0].getPath(), "-frames:v", "1",
                "-vf", "scale=100:100", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start().getInputStream().readAllBytes();
        // the video square is the preview's area
        float pw = maker.flPreview.getWidth() / 100f, ph = maker.flPreview.getHeight() / 100f;
        // pw and ph are preview pixels per frame pixel; for example, a 800 px wide preview gives
        // pw = 8, so a centre x of 400 maps to frame x 50.
        assertTrue(pink(frame, moved[0] / pw, moved[1] / ph));
        // the turned heart: a lobe low left (bare if it were not turned or not enlarged), its tip up (bare top left)
        float dx = 0.25f * 1.5f * w / pw, dy = 0.3f * 1.5f * h / ph;
        assertTrue(pink(frame, 50 - dx, 50 + dy));
        assertFalse(pink(frame, 50 - dx, 50 - dy));
        // Near the bottom-right corner nothing is drawn, so only the stickers are pink.
        assertFalse(pink(frame, 90, 90));
    }

    /**
     * Clicking the sticker button must start an activity for a result with folderName "love"; the
     * first of its three grid items is chosen, and the list must finish.
     */
    private StickerTouchSingleFingerView place() {
        maker.iv_sticker.performClick();
        ShadowActivity.IntentForResult request = shadowOf(maker).getNextStartedActivityForResult();
        assertEquals("love", request.intent.getStringExtra("folderName"));
        StickerListActivity list = Robolectric.buildActivity(StickerListActivity.class, request.intent).setup().get();
        GridView grid = list.findViewById(R.id.gridView);
        assertTrue(Host.waitFor(() -> grid.getChildCount() == 3, 5000));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(list.isFinishing());
        shadowOf(maker).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The sticker just received is the preview's last child.
        View last = maker.flPreview.getChildAt(maker.flPreview.getChildCount() - 1);
        Host.waitFor(() -> last.getWidth() > 0, 2000);
        return (StickerTouchSingleFingerView) last;
    }

    /**
     * Adds translation to the layout position, so a view moved by translation is measured where it
     * is drawn.
     */
    private static float[] centre(View v) {
        return new float[] {v.getLeft() + v.getTranslationX() + v.getWidth() / 2f,
                v.getTop() + v.getTranslationY() + v.getHeight() / 2f};
    }

    /**
     * The three events share one time stamp, and a single move jumps straight from start to end;
     * the 50 ms idle lets posted work run before the view is measured.
     */
    private void drag(float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        maker.flPreview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        maker.flPreview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y1, 0));
        maker.flPreview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
        Host.idle(50);
    }

    private static boolean pink(byte[] rgb, float x, float y) {
        // Truncates to whole pixels: x = 50.7, y = 20.2 gives (20 * 100 + 50) * 3 = 6150, the red
        // byte; x and y must lie in [0, 100).
        int i = ((int) y * 100 + (int) x) * 3;
        // Pink here means red above 180 and green below 100.
        return (rgb[i] & 255) > 180 && (rgb[i + 1] & 255) < 100;
    }
}
