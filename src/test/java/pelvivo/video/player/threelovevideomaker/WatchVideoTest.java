/*
 * Tests the video viewer screen against real 2-second mp4 files made by ffmpeg. The first test
 * checks that preparing the player sets the seek range and time labels, and that the preview
 * button toggles playing and its icon. It also checks seeking, that share pauses and sends a file
 * URI, and that completion resets the screen. The second test checks that delete asks first,
 * removes both the file and its media-store row, and closes the screen about two seconds later.
 * After such a delete, MainActivity opens next only when the screen came from "vmaker". open
 * passes the path and origin as the "videourl" and "fromactivity" extras.
 */
package pelvivo.video.player.threelovevideomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;

import pelvivo.video.player.threelovevideomaker.Activity.MainActivity;
import pelvivo.video.player.threelovevideomaker.Activity.VideoViewActivity;
import pelvivo.video.player.threelovevideomaker.host.Host;

@RunWith(RobolectricTestRunner.class)
public class WatchVideoTest {
    /**
     * Made again in each setUp inside that test's fresh storage.
     */
    File video;

    @Before
    public void setUp() throws Exception {
        Host.install();
        video = mp4("PhotoVideoMaker/video_x.mp4");
    }

    /**
     * Runs ffmpeg on a lavfi colour source, red 64 x 64 for 2 s; -y overwrites an existing file,
     * and the assert fails the test if ffmpeg wrote nothing.
     */
    static File mp4(String rel) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), rel);
        f.getParentFile().mkdirs();
        new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=64x64:d=2",
                "-pix_fmt", "yuv420p", f.getPath()).inheritIO().start().waitFor();
        assertTrue(f.isFile());
        return f;
    }

    VideoViewActivity open(File f, String from) {
        Intent i = new Intent().putExtra("videourl", f.getPath()).putExtra("fromactivity", from);
        return Robolectric.buildActivity(VideoViewActivity.class, i).setup().get();
    }

    static String text(VideoViewActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Compares icons by the resource id their drawable was created from, so play and pause can be
     * told apart.
     */
    static int button(VideoViewActivity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.ivBtnPreview)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playSeekAndShare() throws Exception {
        VideoViewActivity a = open(video, "other");
        VideoView vv = a.findViewById(R.id.vvScreen);
        SeekBar seek = a.findViewById(R.id.seekVideo);
        ShadowVideoView sv = shadowOf(vv);
        assertEquals(video.getPath(), sv.getVideoPath());
        // Preparing a MediaPlayer on the same file gives it a 2000 ms duration from the media-info
        // provider that Host.install sets; it is then handed to the activity's own prepared
        // listener.
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(video.getPath());
        mp.prepare();
        sv.getOnPreparedListener().onPrepared(mp);
        // The seek range is the duration in ms, and the labels are mm:ss, so 2000 ms shows as
        // 00:02.
        assertEquals(2000, seek.getMax());
        assertEquals("00:00 00:02", text(a, R.id.tvSeekLeft) + " " + text(a, R.id.tvSeekRight));
        assertEquals(R.drawable.play, button(a));

        a.findViewById(R.id.ivBtnPreview).performClick();
        assertTrue(vv.isPlaying());
        assertEquals(R.drawable.pause, button(a));
        // A user seek to 1500 ms moves the player there; the label truncates it to 00:01.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 1500, true);
        assertEquals(1500, vv.getCurrentPosition());
        assertEquals("00:01", text(a, R.id.tvSeekLeft));
        // After 200 ms of looper time the bar still matches the player's position, 1500.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1500, seek.getProgress()); // follows the player while it plays

        a.findViewById(R.id.ivBtnNext).performClick(); // share pauses
        assertFalse(vv.isPlaying());
        assertEquals(R.drawable.play, button(a));
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals(Uri.parse("file://" + video.getPath()), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Starts playing again so that completion is tested from the playing state.
        a.findViewById(R.id.ivBtnPreview).performClick();
        sv.getOnCompletionListener().onCompletion(mp);
        assertEquals(0, seek.getProgress());
        assertEquals("00:00", text(a, R.id.tvSeekLeft));
        assertEquals(R.drawable.play, button(a));
    }

    /**
     * The dialog text is checked before the button is clicked; idling runs what the click posts.
     */
    static void answer(int which) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to delete this video?", shadowOf(d).getMessage().toString());
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts the media-store rows whose _data equals the path, in the provider that Host.install
     * registers.
     */
    static int rows(File f) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{f.getPath()}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void deleteAfterConfirm() throws Exception {
        VideoViewActivity a = open(video, "other");
        // The file starts with one media-store row, so its removal can be seen.
        assertEquals(1, rows(video));
        a.findViewById(R.id.imgDeleteVideo).performClick();
        // Cancelling keeps the file and leaves the screen open.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(video.isFile());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.imgDeleteVideo).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(video.exists());
        assertEquals(0, rows(video));
        // Closing falls between 1.9 s and 2.1 s after the confirmed delete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(a.isFinishing());
        // With the origin "other", no activity is started on closing.
        assertNull(shadowOf(a).getNextStartedActivity());

        File made = mp4("PhotoVideoMaker/video_y.mp4"); // just made by the video maker
        a = open(made, "vmaker");
        a.findViewById(R.id.imgDeleteVideo).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(made.exists());
        // Opened from "vmaker", the closing screen starts MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
