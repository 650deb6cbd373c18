/*
 * Checks the saved-videos grid. Only MP4s under PhotoVideoMaker are listed, by title. Tapping a
 * cell opens VideoViewActivity with its path, and the delete button asks first: the negative
 * answer keeps the file, the positive one removes the file and its cell. Test files come from
 * WatchVideoTest.mp4; the static helpers read the shown titles and answer the latest dialog.
 */
package pelvivo.video.player.threelovevideomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import pelvivo.video.player.threelovevideomaker.Activity.MyCreationActivity;
import pelvivo.video.player.threelovevideomaker.Activity.VideoViewActivity;
import pelvivo.video.player.threelovevideomaker.host.Host;

@RunWith(RobolectricTestRunner.class)
public class MyVideosTest {
    @Before
    public void setUp() {
        Host.install();
    }

    static Set<String> titles(GridView grid) {
        // A set makes the check independent of the grid's order.
        Set<String> t = new HashSet<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            t.add(((TextView) grid.getChildAt(i).findViewById(R.id.tvVideoTitle)).getText().toString());
        }
        return t;
    }

    static void answer(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Idling the main looper lets work posted by the button's handler run before files or the
        // grid are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listOpenAndDelete() throws Exception {
        File a = WatchVideoTest.mp4("PhotoVideoMaker/video_a.mp4");
        File b = WatchVideoTest.mp4("PhotoVideoMaker/video_b.mp4");
        WatchVideoTest.mp4("Movies/other.mp4");
        MyCreationActivity act = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        GridView grid = act.findViewById(R.id.gridView);
        // Idles so any posted loading has run before the grid's children are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Set.of("video_a", "video_b"), titles(grid));

        View cell = grid.getChildAt(0);
        String name = ((TextView) cell.findViewById(R.id.tvVideoTitle)).getText().toString();
        // The grid's order is not assumed: the first cell's title decides which file it shows.
        File tapped = name.equals("video_a") ? a : b;
        File other = tapped == a ? b : a;
        cell.performClick();
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(tapped.getPath(), open.getStringExtra("videourl"));
        assertEquals("other", open.getStringExtra("fromactivity"));

        cell.findViewById(R.id.ivBtnDelete).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(tapped.isFile());
        // Cancelling keeps both cells as well as the file.
        assertEquals(2, grid.getChildCount());
        cell.findViewById(R.id.ivBtnDelete).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(tapped.exists());
        assertTrue(other.isFile());
        // After the delete only the untapped video remains, titled by its file name without
        // ".mp4".
        assertEquals(Set.of(other.getName().replace(".mp4", "")), titles(grid));
    }
}
