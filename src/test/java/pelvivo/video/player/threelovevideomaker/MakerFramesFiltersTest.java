/*
 * Opens the maker on two photos and checks its frame and filter strips against the preview. Frame
 * thumbnails are matched to the assets in the frame folder by one border pixel. Choosing a frame
 * sets Utils.framePostion and the slide_frame overlay; choosing a filter sets Utils.filterIndex
 * and changes slide_1's pixels. An entry is always tapped by clicking the first child of its strip
 * item and then idling briefly, so the click's work has landed before views are read.
 */
package pelvivo.video.player.threelovevideomaker;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pelvivo.video.player.threelovevideomaker.host.Host;
import pelvivo.video.player.threelovevideomaker.utill.Utils;

@RunWith(RobolectricTestRunner.class)
public class MakerFramesFiltersTest {
    private BirthdayVideoMakerActivity maker;

    @Before
    public void setUp() throws Exception {
        Host.install();
        maker = Robolectric.buildActivity(BirthdayVideoMakerActivity.class, Host.arrange(
                Host.photo("DCIM/Camera/a.jpg", 640, 480, Color.RED),
                Host.photo("DCIM/Camera/b.jpg", 480, 640, Color.GREEN))).setup().get();
        Host.idle(300);
    }

    @Test
    public void chosenFrameOverlaysThePreview() throws IOException {
        ViewGroup strip = maker.findViewById(R.id.llFrameList);
        String[] frames = maker.getAssets().list("frame");
        assertEquals(4, frames.length);
        // Waiting on thumb 3 as well as the count makes sure the last entry's bitmap is set, not
        // just its view added.
        assertTrue(Host.waitFor(() -> strip.getChildCount() == 4 && thumb(strip, 3) != null, 5000));
        for (int i = 0; i < 4; i++) {
            // Pixel (1,1) lies in a frame's border, so equal values there show each strip item
            // uses the asset at the same index.
            assertEquals(border(asset(frames[i])), border(thumb(strip, i)));
        }
        // the first real frame can be chosen
        tap(strip, 1);
        Bitmap shown = bitmap(maker.findViewById(R.id.slide_frame));
        assertEquals(1, Utils.framePostion);
        assertEquals(border(asset("frame_01.png")), border(shown));
        // A fully transparent centre means the overlay leaves the slide beneath it visible.
        assertEquals(0, Color.alpha(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
        // item 0, the first asset, is "no frame"
        assertEquals("frame_00.png", frames[0]);
        tap(strip, 0);
        // Item 0 resets the position to -1 and leaves the overlay without a bitmap, which bitmap()
        // reports as null.
        assertEquals(-1, Utils.framePostion);
        assertNull(bitmap(maker.findViewById(R.id.slide_frame)));
    }

    @Test
    public void chosenFilterChangesThePreview() {
        ViewGroup strip = openFilters();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            names.add(((TextView) strip.getChildAt(i).findViewById(R.id.tvEffectName)).getText().toString());
        }
        assertEquals(Arrays.asList("none", "1977", "Amaro", "Hefe", "Hadson", "Inkwell", "Lomo", "Lord Kelvin",
                "Nashville", "Rise", "Sierra", "Toaster", "Valencia", "Walden", "Xp roll"), names);
        ImageView slide = maker.findViewById(R.id.slide_1);
        tap(strip, 0);
        int plain = middle(bitmap(slide));
        assertTrue(Color.red(plain) > 200 && Color.green(plain) < 60);
        tap(strip, 5);
        // Strip item 0 is "none", so item i maps to index i - 1: Inkwell at item 5 gives 4, and
        // "none" gives -1 as checked below.
        assertEquals(4, Utils.filterIndex);
        int inkwell = middle(bitmap(slide));
        assertNotEquals(plain, inkwell);
        // Inkwell output must be grey, with red, green and blue within 2 of each other.
        assertTrue(Math.abs(Color.red(inkwell) - Color.green(inkwell)) < 3
                && Math.abs(Color.green(inkwell) - Color.blue(inkwell)) < 3);
        tap(strip, 0);
        assertEquals(-1, Utils.filterIndex);
        // Choosing "none" again must bring back the exact unfiltered pixel, so no trace of Inkwell
        // stays in the preview.
        assertEquals(plain, middle(bitmap(slide)));
    }

    @Test
    public void fourteenFilterThumbsDifferFromTheImageAndEachOther() {
        ViewGroup strip = openFilters();
        Bitmap flower = ThumbnailUtils.extractThumbnail(
                BitmapFactory.decodeResource(maker.getResources(), R.drawable.flower_img1), 100, 100);
        // Items 1 to 14 are every filter except "none". Each is compared with the flower resource
        // scaled to 100x100 and with every later item, 91 pairs in all.
        for (int i = 1; i <= 14; i++) {
            assertFalse("filter " + i, thumb(strip, i).sameAs(flower));
            for (int j = i + 1; j <= 14; j++) {
                assertFalse("filters " + i + ", " + j, thumb(strip, i).sameAs(thumb(strip, j)));
            }
        }
    }

    private ViewGroup openFilters() {
        maker.findViewById(R.id.iv_filter).performClick();
        ViewGroup strip = maker.findViewById(R.id.linearLayoutFilter);
        assertTrue(Host.waitFor(() -> strip.getChildCount() == 15, 10000));
        return strip;
    }

    private static void tap(ViewGroup strip, int i) {
        ((ViewGroup) strip.getChildAt(i)).getChildAt(0).performClick();
        Host.idle(50);
    }

    private static Bitmap thumb(ViewGroup strip, int i) {
        return bitmap(strip.getChildAt(i).findViewById(R.id.ivThumb));
    }

    private static Bitmap bitmap(ImageView v) {
        // Returns null for an empty ImageView or for any drawable that is not a bitmap.
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }

    private Bitmap asset(String name) throws IOException {
        try (InputStream in = maker.getAssets().open("frame/" + name)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static int border(Bitmap b) {
        return b.getPixel(1, 1);
    }

    private static int middle(Bitmap b) {
        // Samples at three quarters of the width and height, not at the centre.
        return b.getPixel(b.getWidth() * 3 / 4, b.getHeight() * 3 / 4);
    }
}
