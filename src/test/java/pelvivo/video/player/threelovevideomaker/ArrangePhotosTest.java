/*
 * Robolectric tests of ImageArrangeActivity. Photos are picked by adding their content URIs to the
 * shared Extend.Final_Selected_Image list; then the activity opens and the test waits until
 * SaveImageAsync.previews has a preview for each pick. The tests check that a long-press drag
 * swaps photos in the grid and the list, and that mode controls change the previews' shape and
 * scale type. They also check that Next writes frame_%05d.jpg slides under PhotoVideoMaker/tmp
 * matching the mode, and that an unreadable photo stops Next with a message. EditPhotoTest reuses
 * the helpers through an instance and a static import.
 */
package pelvivo.video.player.threelovevideomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import org.askerov.dynamicgrid.DynamicGridView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pelvivo.video.player.threelovevideomaker.Activity.ImageArrangeActivity;
import pelvivo.video.player.threelovevideomaker.host.Host;
import pelvivo.video.player.threelovevideomaker.model.Extend;
import pelvivo.video.player.threelovevideomaker.utill.SaveImageAsync;
import pelvivo.video.player.threelovevideomaker.utill.Utils;

@RunWith(RobolectricTestRunner.class)
public class ArrangePhotosTest {
    /**
     * Y is the band colour drawn by banded(); K is the black expected outside the photo in
     * Original slides.
     */
    static final int Y = Color.YELLOW, K = Color.BLACK;
    ImageArrangeActivity activity;
    GridView grid;

    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void dragSwapsPhotosAndNextWritesSlidesInOrder() throws Exception {
        // Three photos of different shapes and distinct colours, so cells and slides can be told
        // apart by one sample at (.75, .75).
        List<String> picks = open(Host.photo("DCIM/a.jpg", 640, 480, Color.RED),
                Host.photo("DCIM/b.jpg", 480, 640, Color.GREEN), Host.photo("DCIM/c.jpg", 500, 500, Color.BLUE));
        assertGrid(Color.RED, Color.GREEN, Color.BLUE);

        // a finger held on the first photo past the long-press time, then moved onto the third
        touch(MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        // Advancing the main looper past the tap and long-press timeouts, with 100 ms spare, lets
        // the grid's long press fire and enter edit mode.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        assertTrue(((DynamicGridView) grid).isEditMode());
        // Moving onto the third cell's centre and lifting there swaps the first and third photos.
        touch(MotionEvent.ACTION_MOVE, grid.getChildAt(2));
        touch(MotionEvent.ACTION_UP, grid.getChildAt(2));
        Host.idle(100);
        // The middle photo stays where it is; the list is compared against the copy taken before
        // the drag.
        List<String> swapped = List.of(picks.get(2), picks.get(1), picks.get(0));
        assertEquals(swapped, Extend.Final_Selected_Image);
        assertGrid(Color.BLUE, Color.GREEN, Color.RED);

        assertEquals(BirthdayVideoMakerActivity.class.getName(), next().getComponent().getClassName());
        // Four frames for three photos: frames 0 and 1 both show the first photo, then one frame
        // follows per photo, and there is no frame 4.
        int[] colors = {Color.BLUE, Color.BLUE, Color.GREEN, Color.RED};
        for (int n = 0; n < 4; n++) {
            at(slide(n), colors[n], .75, .75);
        }
        assertFalse(new File(tmp(), "frame_00004.jpg").exists());
    }

    @Test
    public void eachModeChangesThePreviews() throws Exception {
        open(banded("a.jpg", 640, 480, Color.RED), banded("b.jpg", 480, 640, Color.GREEN));
        // Each step clicks a mode control and waits for that preview shape and scale type; the
        // popup entries are reached through btn_options.
        mode(activity.findViewById(R.id.lnr_square), true, ScaleType.CENTER_CROP);
        mode(popupEntry(R.id.txt_original), false, ScaleType.CENTER_INSIDE);
        mode(activity.findViewById(R.id.lnr_fill), true, ScaleType.FIT_XY);
        mode(activity.findViewById(R.id.imgbtn_original), false, ScaleType.CENTER_INSIDE);
        mode(popupEntry(R.id.txt_crop), true, ScaleType.CENTER_CROP);
    }

    @Test
    public void slidesOfEachMode() throws Exception {
        open(banded("a.jpg", 640, 480, Color.RED), banded("b.jpg", 480, 640, Color.GREEN));
        // Original: 640x480 at y 80..560 and 480x640 at x 80..560 on black (the background colour)
        next();
        // Frame 0 repeats the first photo, so the landscape photo is frame 1 and the portrait one
        // is frame 2.
        Bitmap land = slide(1), port = slide(2);
        assertSize(640, land, port);
        // Fractions .06 and .94 of 640 are pixels 38 and 601, outside the photo's rows 80..560, so
        // they are black. Pixel 38 across falls inside the 80-pixel yellow band.
        at(land, K, .5, .06, .5, .94);
        at(land, Y, .06, .5);
        at(land, Color.CYAN, .3, .3);
        at(land, Color.RED, .75, .3, .75, .75);
        at(port, K, .06, .5, .94, .5);
        // The portrait photo sits at x 80 with a band 480/8 = 60 wide, so the band covers x
        // 80..140; .17 of 640 is pixel 108, inside it.
        at(port, Y, .17, .75);
        at(port, Color.MAGENTA, .38, .25);
        at(port, Color.GREEN, .75, .25, .75, .75);

        // Square: the centre square, so the landscape photo loses its left band
        activity.findViewById(R.id.imgbtn_sqaure).performClick();
        next();
        squareSlides(Color.CYAN, Color.RED);

        // Fill: the whole photo stretched to the square
        activity.findViewById(R.id.imagbtn_fill).performClick();
        next();
        squareSlides(Y, Y);
    }

    @Test
    public void aPhotoThatNoLongerLoadsEndsNextWithAMessage() throws Exception {
        File gone = Host.photo("DCIM/b.jpg", 480, 640, Color.GREEN);
        open(Host.photo("DCIM/a.jpg", 640, 480, Color.RED), gone);
        // The file is overwritten after its preview exists, so only the load on Next fails.
        Files.write(gone.toPath(), "no image".getBytes());
        activity.findViewById(R.id.ivBtnNext).performClick();
        // Next must report the failure, close its latest dialog and start nothing.
        assertTrue(Host.waitFor(() -> "Image not found.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * In Square mode, the centre square of a 640x480 photo keeps x 80..560, so the left band is
     * gone and the left column shows landTop and landBottom. A portrait photo keeps its full
     * width, so its band stays at .06.
     */
    void squareSlides(int landTop, int landBottom) {
        Bitmap land = slide(1), port = slide(2);
        // Square and Fill slides are as wide as Utils.getScreenWidth(), unlike the 640 of
        // Original.
        assertSize(Utils.getScreenWidth(), land, port);
        at(land, landTop, .06, .25);
        at(land, landBottom, .06, .75);
        at(land, Color.CYAN, .35, .25);
        at(land, Color.RED, .75, .25, .75, .75);
        at(port, Y, .06, .75);
        at(port, Color.MAGENTA, .35, .25);
        at(port, Color.GREEN, .75, .25, .75, .75);
    }

    static void assertSize(int size, Bitmap... slides) {
        for (Bitmap b : slides) {
            // Comparing "WxH" strings makes a failure show both sizes.
            assertEquals(size + "x" + size, b.getWidth() + "x" + b.getHeight());
        }
    }

    /** A Host.photo with a yellow band down its left eighth: a centre crop of a landscape one loses it. */
    static File banded(String name, int w, int h, int color) throws Exception {
        // The JPEG is decoded and copied as mutable so the band can be drawn, then rewritten over
        // the same file at quality 90. For a 640-wide photo the band covers x 0..80.
        File f = Host.photo("DCIM/" + name, w, h, color);
        Bitmap b = BitmapFactory.decodeFile(f.getPath()).copy(Bitmap.Config.ARGB_8888, true);
        Paint p = new Paint();
        p.setColor(Y);
        new Canvas(b).drawRect(0, 0, w / 8f, h, p);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Picks the photos, opens the arrange screen and waits for its previews. */
    List<String> open(File... photos) {
        for (File f : photos) {
            Extend.Final_Selected_Image.add(
                    ImageArrangeActivity.getImageContentUri(RuntimeEnvironment.getApplication(), f).toString());
        }
        // A copy, since the activity and later steps reorder or replace the shared list.
        List<String> picks = new ArrayList<>(Extend.Final_Selected_Image);
        activity = Robolectric.buildActivity(ImageArrangeActivity.class).setup().get();
        grid = activity.findViewById(R.id.dynamic_grid);
        // Polls up to 10 s until previews has a key for every pick, so the grid is read only once
        // all of them exist.
        assertTrue(Host.waitFor(() -> SaveImageAsync.previews.keySet().containsAll(picks), 10000));
        return picks;
    }

    static Bitmap shown(View cell) {
        // Assumes the thumb holds a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.ivArrangeThumb)).getDrawable()).getBitmap();
    }

    void assertGrid(int... colors) {
        // getChildCount counts only the grid's child views, so this holds while all photos have a
        // cell on screen.
        assertEquals(colors.length, grid.getChildCount());
        for (int n = 0; n < colors.length; n++) {
            at(shown(grid.getChildAt(n)), colors[n], .75, .75);
        }
    }

    void touch(int action, View cell) {
        long now = SystemClock.uptimeMillis();
        // The point is the cell's centre in grid coordinates, since getLeft and getTop are
        // relative to the grid; down time and event time are the same instant.
        MotionEvent e = MotionEvent.obtain(now, now, action, cell.getLeft() + cell.getWidth() / 2f,
                cell.getTop() + cell.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(e);
        e.recycle();
    }

    View popupEntry(int id) {
        activity.findViewById(R.id.btn_options).performClick();
        // The options button shows a popup window, and the entry is looked up in the latest
        // popup's content.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** Clicks a mode and waits for the grid to show previews of that shape with that scale type. */
    void mode(View button, boolean square, ScaleType type) {
        button.performClick();
        // Waits until every visible cell's bitmap is square exactly when square is true and its
        // ImageView uses type; a single mismatch keeps it polling for up to 10 s.
        assertTrue(Host.waitFor(() -> {
            for (int n = 0; n < grid.getChildCount(); n++) {
                Bitmap b = shown(grid.getChildAt(n));
                if ((b.getWidth() == b.getHeight()) != square
                        || ((ImageView) grid.getChildAt(n).findViewById(R.id.ivArrangeThumb)).getScaleType() != type) {
                    return false;
                }
            }
            return true;
        }, 10000));
    }

    Intent next() {
        activity.findViewById(R.id.ivBtnNext).performClick();
        // A one-element array lets the lambda store the started intent while polling for up to 20
        // s.
        Intent[] next = new Intent[1];
        assertTrue("Next opened nothing", Host.waitFor(
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 20000));
        return next[0];
    }

    static File tmp() {
        return new File(Environment.getExternalStorageDirectory(), "PhotoVideoMaker/tmp");
    }

    static Bitmap slide(int n) {
        // decodeFile returns null for a missing or unreadable frame, which fails with the slide
        // number.
        Bitmap b = BitmapFactory.decodeFile(new File(tmp(), String.format("frame_%05d.jpg", n)).getPath());
        assertNotNull("no slide " + n, b);
        return b;
    }

    /** The colour at each (x, y), given as fractions of the size, is near want (JPEG colours). */
    static void at(Bitmap b, int want, double... xy) {
        for (int k = 0; k < xy.length; k += 2) {
            // Fractions must stay below 1 so the pixel is in range; .75 of 640 is pixel 480.
            int got = b.getPixel((int) (xy[k] * b.getWidth()), (int) (xy[k + 1] * b.getHeight()));
            // The sum of channel distances, with alpha ignored. For example, got (230,20,15)
            // against red (255,0,0) gives 25+20+15 = 60, under the 120 allowed for JPEG.
            int d = Math.abs(Color.red(got) - Color.red(want)) + Math.abs(Color.green(got) - Color.green(want))
                    + Math.abs(Color.blue(got) - Color.blue(want));
            assertTrue(String.format("at %.2f,%.2f: #%06x, want #%06x", xy[k], xy[k + 1], got & 0xffffff,
                    want & 0xffffff), d < 120);
        }
    }
}
