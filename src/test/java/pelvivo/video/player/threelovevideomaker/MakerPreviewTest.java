/*
 * Opens the maker on three photos and drives its preview with the main looper's clock. Slide
 * changes come from animation frames: with frames paused, step() feeds them one Choreographer
 * frame at a time. The seek bar runs in real time and is checked with frames unpaused. The tests
 * cover the default two-second slides, the seconds-per-slide controls and their limits, and
 * pausing and replaying. colour() reduces each shown bitmap to "red", "green", "blue" or a hex
 * pixel, so slide sequences can be compared.
 */
package pelvivo.video.player.threelovevideomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import pelvivo.video.player.threelovevideomaker.host.Host;

@RunWith(RobolectricTestRunner.class)
public class MakerPreviewTest {
    private BirthdayVideoMakerActivity maker;

    @Before
    public void setUp() throws Exception {
        Host.install();
        maker = Robolectric.buildActivity(BirthdayVideoMakerActivity.class, Host.arrange(
                Host.photo("DCIM/Camera/a.jpg", 640, 480, Color.RED),
                Host.photo("DCIM/Camera/b.jpg", 480, 640, Color.GREEN),
                Host.photo("DCIM/Camera/c.jpg", 500, 500, Color.BLUE))).setup().get();
        Host.idle(300);
        // animation frames then come only as the looper clock is advanced
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void previewPlaysEachSlideOnceForTwoSeconds() {
        // Three photos at the default 2 s per slide give the 6 s total.
        assertEquals("3 Slides", text(R.id.tvNoofSlide));
        assertEquals("6 Seconds", text(R.id.tvSlideDuration2));
        assertEquals("red", colour(R.id.ivPreview));
        click(R.id.ivBtnPreview);
        assertEquals("red", colour(R.id.slide_1));
        String[] seen = new String[5];
        for (int i = 0; i < seen.length; i++) {
            // The first step lands 1 s in, mid first slide, and each later step 2 s on, so every
            // sample falls mid-slide, away from the changeovers.
            step(i == 0 ? 1000 : 2000);
            seen[i] = colour(R.id.slide_1);
        }
        // at 1 s, 3 s, 5 s, 7 s and 9 s: the three slides, then back on the first and stopped there
        assertArrayEquals(new String[] {"red", "green", "blue", "red", "red"}, seen);
        assertEquals(View.VISIBLE, maker.findViewById(R.id.slide_1).getVisibility());
        // the seek bar runs in real time over the 6 s once, rewinds and shows play again
        SeekBar bar = maker.findViewById(R.id.sbVideo);
        // The maximum is the total length in milliseconds: 3 slides x 2000.
        assertEquals(6000, bar.getMax());
        ShadowChoreographer.setPaused(false); // a pending layout pass would hold back the timer's posts
        assertTrue(Host.waitFor(() -> icon() == R.drawable.play, 10000));
        assertEquals(0, bar.getProgress());
        assertEquals("00:00", text(R.id.tvStartVideo));
    }

    @Test
    public void secondsPerSlideControlsSetTheTotalAndThePace() {
        click(R.id.iv_time);
        HorizontalListView1 list = maker.findViewById(R.id.timelist_View);
        // Time-list item 0 is expected to set 1 s per slide, so 3 slides give "3 Seconds" and an
        // end time of 00:03.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertSlides("1", "3 Seconds");
        assertEquals("00:03", text(R.id.tvEndVideo));
        click(R.id.ivBtnDecrement);
        assertEquals("Minimum value Exceed.", ShadowToast.getTextOfLatestToast());
        assertSlides("1", "3 Seconds");
        ((SeekBar) maker.findViewById(R.id.seekslideincrese)).setProgress(4);
        assertSlides("5", "15 Seconds");
        // An entry of 0 and an empty entry both become 2 s. 99 is accepted (3 x 99 = 297 s), and
        // the increment button then refuses to go past it.
        customDialog("0");
        assertSlides("2", "6 Seconds");
        customDialog("99");
        assertSlides("99", "297 Seconds");
        click(R.id.ivBtnIncrement);
        assertEquals("Maximum value Exceed.", ShadowToast.getTextOfLatestToast());
        assertSlides("99", "297 Seconds");
        click(R.id.ivBtnDecrement);
        assertSlides("98", "294 Seconds");
        customDialog("");
        assertSlides("2", "6 Seconds");
        click(R.id.ivBtnIncrement);
        assertSlides("3", "9 Seconds");
        // the preview keeps each slide for the chosen 3 s
        click(R.id.ivBtnPreview);
        // At 2.5 s the first 3 s slide still shows; at 3.5 s the second has taken over.
        step(2500);
        assertEquals("red", colour(R.id.slide_1));
        step(1000);
        assertEquals("green", colour(R.id.slide_1));
        // pause stops the seek bar
        click(R.id.ivBtnPreview);
        assertEquals(R.drawable.play, icon());
        ShadowChoreographer.setPaused(false);
        Host.idle(300);
        SeekBar bar = maker.findViewById(R.id.sbVideo);
        int at = bar.getProgress();
        // Real time keeps running with frames unpaused, so progress unchanged after 400 ms shows
        // the seek bar's timer stopped with the pause.
        Host.idle(400);
        assertEquals(at, bar.getProgress());
        // played on past 3 s, paused and cut to 1 s a slide: played again, it stops at once
        ShadowChoreographer.setPaused(true);
        click(R.id.ivBtnPreview);
        for (int n = 0; n < 40; n++) { // the seek bar's 4 s in real time, the slides' 0.6 s
            step(16);
            Host.idle(100);
        }
        click(R.id.ivBtnPreview);
        // Two decrements take 3 s per slide down to 1 s, a 3 s total the seek bar has already
        // passed.
        click(R.id.ivBtnDecrement);
        click(R.id.ivBtnDecrement);
        assertSlides("1", "3 Seconds");
        click(R.id.ivBtnPreview);
        assertTrue(Host.waitFor(() -> {
            step(16);
            return icon() == R.drawable.play;
        }, 3000));
        assertEquals(0, bar.getProgress());
    }

    private void customDialog(String entry) {
        click(R.id.btn_alertdialog);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.alert_editslide)).setText(entry);
        dialog.findViewById(R.id.btn_dialog).performClick();
        assertFalse(dialog.isShowing());
    }

    private void assertSlides(String perSlide, String total) {
        assertEquals(perSlide, text(R.id.tvSlideCount));
        assertEquals(total, text(R.id.tvSlideDuration2));
    }

    /** Advances the looper clock by ms, one animation frame at a time. */
    private void step(long ms) {
        Duration frame = ShadowChoreographer.getFrameDelay();
        // Loops ceil(ms / frame) times, so ms is rounded up to whole frames; with a 16 ms frame,
        // 1000 ms becomes 63 frames, or 1008 ms.
        for (long t = 0; t < ms; t += frame.toMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(frame);
        }
    }

    private int icon() {
        // Reads the resource the button's current drawable was created from, telling the play icon
        // apart from any other.
        return shadowOf(((ImageView) maker.findViewById(R.id.ivBtnPreview)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        maker.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) maker.findViewById(id)).getText().toString();
    }

    /** The photo colour an ImageView shows (sampled away from the photo's contrasting corner block). */
    private String colour(int id) {
        Bitmap b = ((BitmapDrawable) ((ImageView) maker.findViewById(id)).getDrawable()).getBitmap();
        int c = b.getPixel(b.getWidth() * 3 / 4, b.getHeight() * 3 / 4);
        int r = Color.red(c), g = Color.green(c), bl = Color.blue(c);
        // One channel must be above 200 and the other two below 60. Anything else comes back as
        // the pixel's hex value, so a failed assertion shows the colour actually seen.
        return r > 200 && g < 60 && bl < 60 ? "red" : g > 200 && r < 60 && bl < 60 ? "green"
                : bl > 200 && r < 60 && g < 60 ? "blue" : Integer.toHexString(c);
    }
}
