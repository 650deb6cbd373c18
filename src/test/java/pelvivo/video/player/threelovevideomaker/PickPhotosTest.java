/*
 * Drives the gallery picker under Robolectric over three seeded JPEGs, two in DCIM/Camera and one
 * in Pictures/Screenshots. It checks the album list with counts, which photos each album's grid
 * shows, picking into the strip and counter, removing picks one at a time and all at once, and
 * that Next opens the arrange screen only with at least two picks. A second test adds a photo and
 * pauses and resumes the screen to check the rescan. start builds the activity and caches its
 * views, so it must run before the other helpers. shown maps grid items back to files through the
 * content resolver; openAlbum, tap and next click and then advance the main looper.
 */
package pelvivo.video.player.threelovevideomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import pelvivo.video.player.threelovevideomaker.Activity.GallaryPhotoListActivity;
import pelvivo.video.player.threelovevideomaker.Activity.ImageArrangeActivity;
import pelvivo.video.player.threelovevideomaker.host.Host;
import pelvivo.video.player.threelovevideomaker.model.Extend;

@RunWith(RobolectricTestRunner.class)
public class PickPhotosTest {
    /**
     * Set by start; null until it runs.
     */
    GallaryPhotoListActivity act;
    ListView albums;
    GridView grid;
    File c1, c2, s1;

    @Before
    public void setUp() throws Exception {
        Host.install();
        // Different sizes and colours make each seeded photo a distinct file.
        c1 = Host.photo("DCIM/Camera/c1.jpg", 200, 150, Color.RED);
        c2 = Host.photo("DCIM/Camera/c2.jpg", 150, 200, Color.GREEN);
        s1 = Host.photo("Pictures/Screenshots/s1.jpg", 100, 100, Color.BLUE);
    }

    /**
     * Returns the controller so a test can later pause and resume the same activity.
     */
    ActivityController<GallaryPhotoListActivity> start() {
        ActivityController<GallaryPhotoListActivity> c = Robolectric.buildActivity(GallaryPhotoListActivity.class).setup();
        act = c.get();
        albums = act.findViewById(R.id.listview);
        grid = act.findViewById(R.id.gridView);
        return c;
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Title and size text joined by a space, for example "Camera (2)".
     */
    String album(int pos) {
        return text(albums.getChildAt(pos), R.id.title_list) + " " + text(albums.getChildAt(pos), R.id.title_list_size);
    }

    String selected() {
        return text(act.getWindow().getDecorView(), R.id.textViewselected);
    }

    ViewGroup strip() {
        return act.findViewById(R.id.llHsList);
    }

    // The photos the grid shows, by file.
    Set<File> shown() {
        // Walks the adapter's count, not the grid's child views, and reads gridlist by the same
        // index, so it relies on gridlist matching the adapter order; each URI is resolved to a
        // path through its "_data" column.
        Set<File> files = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Uri u = GallaryPhotoListActivity.gridlist.get(i).getFile_imgUri();
            try (Cursor cur = act.getContentResolver().query(u, new String[]{"_data"}, null, null, null)) {
                cur.moveToFirst();
                files.add(new File(cur.getString(0)));
            }
        }
        // A set, so the check ignores the order of the grid.
        return files;
    }

    /**
     * Records the old adapter so the wait needs a new adapter with the album's count; the old grid
     * alone cannot satisfy it.
     */
    void openAlbum(int pos, int photos) {
        Object before = grid.getAdapter();
        albums.getChildAt(pos).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(Host.waitFor(() -> grid.getAdapter() != before && grid.getChildCount() == photos, 10000));
    }

    /**
     * Two seconds of main-looper time let the pick reach the strip and the counter.
     */
    void tap(int cell) {
        grid.getChildAt(cell).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    /**
     * With opens true, the next started activity must be ImageArrangeActivity; with false, the
     * toast must ask for two images and no activity may start.
     */
    void next(boolean opens) {
        act.findViewById(R.id.imageViewNext).performClick();
        if (opens) {
            assertEquals(ImageArrangeActivity.class.getName(),
                    shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        } else {
            assertEquals("Select At Least 2 Images ...", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(act).getNextStartedActivity());
        }
    }

    @Test
    public void albumsPicksStripAndNext() {
        start();
        // Two albums, and the grid already shows the first album's two photos without any album
        // tapped.
        assertTrue(Host.waitFor(() -> albums.getChildCount() == 2 && grid.getChildCount() == 2, 10000));
        assertEquals("Camera (2)", album(0));
        assertEquals("Screenshots (1)", album(1));
        assertEquals(Set.of(c1, c2), shown());

        openAlbum(1, 1);
        assertEquals(Set.of(s1), shown());
        openAlbum(0, 2);
        assertEquals(Set.of(c1, c2), shown());

        // With nothing picked, Next refuses.
        next(false);
        tap(0);
        // Counter text, then strip size: "1 1" means one pick and one thumbnail.
        assertEquals("1 1", selected() + " " + strip().getChildCount());
        next(false);
        tap(1);
        assertEquals("2 2", selected() + " " + strip().getChildCount());
        // The shared static list of picks matches the strip.
        assertEquals(2, Extend.Final_Selected_Image.size());

        // the first strip thumbnail's delete drops that pick
        String first = Extend.Final_Selected_Image.get(0);
        ((ViewGroup) ((ViewGroup) strip().getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        // Runs the deletion's posted work before the counter and strip are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("1 1", selected() + " " + strip().getChildCount());
        assertEquals(1, Extend.Final_Selected_Image.size());
        assertFalse(Extend.Final_Selected_Image.contains(first));

        // The all-clear button empties the counter, the strip and the static list together.
        act.findViewById(R.id.imageViewDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0 0", selected() + " " + strip().getChildCount());
        assertTrue(Extend.Final_Selected_Image.isEmpty());
        next(false);

        // Picking works again after a clear, and two picks let Next open the arrange screen.
        tap(0);
        tap(1);
        next(true);
    }

    // getMedia rebuilds the albums from scratch: after a rescan an album holds only its own photos.
    @Test
    public void rescanKeepsAlbumsApart() throws Exception {
        ActivityController<GallaryPhotoListActivity> c = start();
        assertTrue(Host.waitFor(() -> grid.getChildCount() == 2, 10000));
        File a1 = Host.photo("Pictures/Art/a1.jpg", 100, 100, Color.YELLOW); // sorts first
        Object before = grid.getAdapter();
        // Pausing and resuming the same activity triggers the rescan.
        c.pause().resume();
        // Waits for a new adapter, so the check cannot pass on the grid left over from the first
        // scan.
        assertTrue(Host.waitFor(() -> grid.getAdapter() != before && albums.getChildCount() >= 2, 10000));
        shadowOf(Looper.getMainLooper()).idle();
        // Art is the new first album, so the grid shows only a1 without any album tapped.
        assertEquals("Art (1)", album(0));
        assertEquals(Set.of(a1), shown());
        // Camera moves to index 1 and still holds only its own two photos.
        openAlbum(1, 2);
        assertEquals(Set.of(c1, c2), shown());
    }
}
