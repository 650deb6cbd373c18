/*
 * Checks, under Robolectric, that the video maker lists frames from a local HTTP frames server
 * after its four asset frames, downloads and applies a tapped one, and copes when that server is
 * gone. setUp seeds two frame folders under "server" on the external storage, starts FramesServer
 * on that folder, and sends the JVM's HTTP traffic to it through the http.proxyHost and
 * http.proxyPort properties. tearDown stops the server and clears those properties so later tests
 * in the same JVM connect directly. Each test opens the maker with the intent Host.arrange returns
 * for two arranged photos.
 */
package pelvivo.video.player.threelovevideomaker;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import pelvivo.video.player.threelovevideomaker.host.FramesServer;
import pelvivo.video.player.threelovevideomaker.host.Host;
import pelvivo.video.player.threelovevideomaker.utill.Utils;

@RunWith(RobolectricTestRunner.class)
public class OnlineFramesTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own server object.
     */
    private final FramesServer server = new FramesServer();
    /**
     * True from a successful start until the first stop; the failure test stops the server itself,
     * and tearDown must then not stop it again.
     */
    private boolean serving;
    private File root;
    private Intent makerIntent;

    @Before
    public void setUp() throws IOException {
        // Must come first: install gives the test a new external storage directory, and root below
        // is resolved inside it.
        Host.install();
        root = new File(Environment.getExternalStorageDirectory(), "server");
        // Each folder's thumbnail colour differs from its frame colour, so the strip order can be
        // read from thumbnails and the applied frame shown to come from frame.png.
        serve("online_a", Color.MAGENTA, Color.CYAN);
        serve("online_b", Color.YELLOW, Color.DKGRAY);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // start binds a free loopback port (port 0), so the proxy port can only be set from its
        // return value.
        System.setProperty("http.proxyPort", String.valueOf(server.start(root)));
        serving = true;
        makerIntent = Host.arrange(Host.photo("DCIM/Camera/a.jpg", 640, 480, Color.RED),
                Host.photo("DCIM/Camera/b.jpg", 480, 640, Color.GREEN));
    }

    @After
    public void tearDown() {
        stopServer();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void onlineFrameIsListedDownloadedAndApplied() throws IOException {
        // FramesServer lists folders sorted by name, so online_a (magenta thumbnail) should be at
        // strip index 4 and online_b (yellow) at 5; thumbColour gives 0 until a thumbnail has
        // loaded, which keeps the wait polling.
        BirthdayVideoMakerActivity maker = open();
        ViewGroup strip = maker.findViewById(R.id.llFrameList);
        // after the 4 asset items, the server's two in its order
        assertTrue(Host.waitFor(() -> strip.getChildCount() == 6
                && thumbColour(strip, 4) == Color.MAGENTA && thumbColour(strip, 5) == Color.YELLOW, 15000));
        // Taps online_b, the second online item, so the later checks can show that it is not used
        // at its strip index.
        tap(strip, 5);
        ImageView frame = maker.findViewById(R.id.slide_frame);
        // The strip must still hold 6 items once the frame is shown, so applying a frame does not
        // add or drop an entry.
        assertTrue(Host.waitFor(() -> bitmap(frame) != null && strip.getChildCount() == 6, 15000));
        // Gives background work half a second to finish before the downloaded files are compared.
        Host.idle(500);
        File local = new File(maker.getFilesDir(), "VideoFrame/online_b");
        // All three served files must arrive byte for byte in VideoFrame/online_b under the app's
        // files folder.
        for (String name : new String[] {"frame.png", "thumb.png", "dimen.txt"}) {
            assertArrayEquals(name, Files.readAllBytes(new File(root, "online_b/" + name).toPath()),
                    Files.readAllBytes(new File(local, name).toPath()));
        }
        // Dark grey is online_b's frame.png colour; its thumbnail is yellow, so this rules out the
        // thumbnail being shown as the frame.
        assertEquals(Color.DKGRAY, bitmap(frame).getPixel(2, 2));
        // placed as dimen.txt says: 10% of frameWidth on each side
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) maker.findViewById(R.id.slide_1).getLayoutParams();
        // Integer arithmetic with the multiply first: for example, a frameWidth of 725 gives 7250
        // / 100 = 72, so margins of 72 and a size of 725 - 144 = 581.
        int side = maker.frameWidth * 10 / 100;
        assertEquals(side, p.leftMargin);
        assertEquals(side, p.topMargin);
        assertEquals(maker.frameWidth - 2 * side, p.width);
        assertEquals(maker.frameWidth - 2 * side, p.height);
        // now a local frame right after the asset ones, which the video takes; not listed twice
        assertEquals("file://" + local + "/frame.png", maker.list.get(Utils.framePostion).path);
        // online_b sat at strip index 5, yet its local copy becomes list item 4, the first after
        // the asset frames.
        assertEquals(4, Utils.framePostion);
        assertEquals(6, strip.getChildCount());
        // online_a moves down to list item 5 and is still an online entry.
        assertTrue(maker.list.get(5).path.contains("/online_a/"));
    }

    @Test
    public void serverDownKeepsTheLocalFramesAndAFailedDownloadIsReported() {
        BirthdayVideoMakerActivity maker = open();
        ViewGroup strip = maker.findViewById(R.id.llFrameList);
        assertTrue(Host.waitFor(() -> strip.getChildCount() == 6, 15000));
        // Stopped only after the first screen has listed both online frames, so that screen keeps
        // them while a newly opened one cannot reach the server.
        stopServer();
        ViewGroup down = open().findViewById(R.id.llFrameList);
        // Only the four asset frames are expected without the server.
        assertTrue(Host.waitFor(() -> down.getChildCount() == 4, 5000));
        // Waiting a further second and checking again catches an online list that arrives late.
        Host.idle(1000);
        assertEquals(4, down.getChildCount());
        // the first screen still lists online_a; fetching it now fails
        tap(strip, 4);
        // online_a was listed while the server ran, so tapping it now starts a download that
        // fails.
        assertTrue(Host.waitFor(() -> "Frame download failed.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        Host.idle(500); // no later word of a missing connection, and the download's dialog is gone
        // The latest toast is still the failure message, so nothing was shown after it.
        assertEquals("Frame download failed.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // and no frame is left chosen (Next would otherwise build the video from the missing one)
        assertNull(bitmap(maker.findViewById(R.id.slide_frame)));
        // -1 is the value for no frame chosen.
        assertEquals(-1, Utils.framePostion);
    }

    /**
     * setup() runs the activity through create, start, resume and visible; the 300 ms idle lets
     * its first posted work run.
     */
    private BirthdayVideoMakerActivity open() {
        BirthdayVideoMakerActivity maker = Robolectric.buildActivity(BirthdayVideoMakerActivity.class, makerIntent)
                .setup().get();
        Host.idle(300);
        return maker;
    }

    /**
     * Writes one frame folder under root: thumbnail, frame and a dimen.txt of four 10s, which the
     * test reads as 10% margins.
     */
    private void serve(String name, int thumb, int frame) throws IOException {
        File dir = new File(root, name);
        dir.mkdirs();
        png(new File(dir, "thumb.png"), thumb);
        png(new File(dir, "frame.png"), frame);
        Files.write(new File(dir, "dimen.txt").toPath(), "10 10 10 10".getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * A 40 x 40 single-colour PNG, so any sampled pixel such as (2, 2) gives the colour back; PNG
     * is lossless, and the quality value of 100 has no effect on it.
     */
    private static void png(File f, int colour) throws IOException {
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void stopServer() {
        if (serving) {
            server.stop();
            serving = false;
        }
    }

    /**
     * The click goes to the item's first child view, not to the item itself.
     */
    private static void tap(ViewGroup strip, int i) {
        ((ViewGroup) strip.getChildAt(i)).getChildAt(0).performClick();
    }

    /**
     * Returns 0 when no bitmap is loaded yet; none of the served thumbnail colours is 0, so 0
     * never counts as a match.
     */
    private static int thumbColour(ViewGroup strip, int i) {
        Bitmap b = bitmap(strip.getChildAt(i).findViewById(R.id.ivThumb));
        return b == null ? 0 : b.getPixel(2, 2);
    }

    /**
     * Gives null for an empty ImageView or any drawable that is not a BitmapDrawable.
     */
    private static Bitmap bitmap(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }
}
