/*
 * Drives the whole export path. Three solid-colour photos of different shapes are arranged into
 * the maker, and a frame, a filter and 1 s per slide are chosen. Next then writes an MP4 under
 * PhotoVideoMaker. The ffprobe and ffmpeg command-line tools, which must be on the path, then
 * check the file from outside the app: no audio stream, about three seconds long, and every
 * decoded frame showing the border over grey slides in the arranged order.
 */
package pelvivo.video.player.threelovevideomaker;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pelvivo.video.player.threelovevideomaker.host.Host;

@RunWith(RobolectricTestRunner.class)
public class MakeVideoTest {
    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void nextWritesTheSlidesWithFrameAndFilterIntoAnMp4() throws Exception {
        File a = Host.photo("DCIM/Camera/a.jpg", 400, 300, Color.RED);
        File b = Host.photo("DCIM/Camera/b.jpg", 300, 400, Color.GREEN);
        File c = Host.photo("DCIM/Camera/c.jpg", 400, 400, Color.BLUE);
        BirthdayVideoMakerActivity maker =
                Robolectric.buildActivity(BirthdayVideoMakerActivity.class, Host.arrange(a, b, c)).setup().get();
        // Waits until the strip holds all four frame entries, so item 2 exists before it is
        // tapped.
        assertTrue(Host.waitFor(() -> maker.llFrameList.getChildCount() >= 4, 10000));
        maker.llFrameList.getChildAt(2).findViewById(R.id.llThumb).performClick(); // frame_02: blue border
        maker.iv_filter.performClick();
        assertTrue(Host.waitFor(() -> maker.linearLayoutFilter.getChildCount() == 15, 10000));
        maker.linearLayoutFilter.getChildAt(5).findViewById(R.id.llThumb).performClick(); // Inkwell
        maker.ivBtnDecrement.performClick(); // 1 s a slide
        maker.ivBtnNext.performClick();
        // never advance the clock from here: the maker's System.exit(0) is due 2 s later
        assertTrue(Host.waitFor(() -> maker.pd != null && !maker.pd.isShowing(), 60000));

        File[] mp4 = new File(Environment.getExternalStorageDirectory(), "PhotoVideoMaker")
                .listFiles((d, n) -> n.endsWith(".mp4"));
        assertEquals(1, mp4.length);
        assertTrue(mp4[0].getName(), mp4[0].getName().matches("video_\\d\\d_\\d\\d_\\d{4}_\\d\\d_\\d\\d_\\d\\d\\.mp4"));
        // With csv=p=0 the stream codec types print first and the format duration last. The parse
        // below keeps only the final number, so output ending "3.000000" gives 3.0.
        String probe = run("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=codec_type",
                "-of", "csv=p=0", mp4[0].getPath());
        assertFalse(probe, probe.contains("audio"));
        double seconds = Double.parseDouble(probe.replaceAll("(?s).*?([0-9.]+)\\s*$", "$1"));
        assertTrue("3 slides x 1 s: " + seconds, seconds >= 3 && seconds < 4);

        // every frame at 64x64: grey slides (Inkwell) under the frame's blue border, in the arranged order
        byte[] raw = new ProcessBuilder("ffmpeg", "-v", "error", "-i", mp4[0].getPath(), "-vf", "scale=64:64",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start().getInputStream().readAllBytes();
        List<Integer> order = new ArrayList<>();
        // Each rgb24 frame at 64x64 takes 64*64*3 = 12288 bytes, so integer division gives the
        // whole-frame count.
        for (int f = 0; f < raw.length / (64 * 64 * 3); f++) {
            int[] border = px(raw, f, 1, 32), main = px(raw, f, 48, 48);
            assertEquals(30, border[0], 25);
            assertEquals(136, border[1], 25);
            assertEquals(229, border[2], 25);
            assertEquals(main[0], main[1], 8);
            assertEquals(main[1], main[2], 8);
            int grey = Math.round(main[1] / 40f); // red 76 -> 2, green 150 -> 4, blue 29 -> 1
            // Consecutive equal grey levels collapse into one entry, so the list records the slide
            // sequence, not frame counts; levels 2,2,4,4,1 give [2, 4, 1].
            if (order.isEmpty() || order.get(order.size() - 1) != grey) {
                order.add(grey);
            }
        }
        assertEquals(List.of(2, 4, 1), order);
    }

    private static int[] px(byte[] raw, int frame, int x, int y) {
        // Rows hold 64 pixels of 3 bytes and frames hold 64 rows, so frame 1 at x 1, y 32 starts
        // at ((64+32)*64+1)*3 = 18435. The & 255 turns signed bytes into 0..255.
        int i = ((frame * 64 + y) * 64 + x) * 3;
        return new int[] {raw[i] & 255, raw[i + 1] & 255, raw[i + 2] & 255};
    }

    private static String run(String... cmd) throws Exception {
        // Stderr is merged into the returned text, so tool errors appear in the probe check's
        // failure message.
        return new String(new ProcessBuilder(cmd).redirectErrorStream(true).start().getInputStream().readAllBytes());
    }
}
