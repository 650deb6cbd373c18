/*
 * Follows background music from pick to export. A short clip and a 10 s file whose first 3 s are
 * silent are placed in Music. The maker's add-music button starts AudioSelectActivity for a
 * result, and the picked path is fed back. The maker then shows the title and a trim range, plays
 * and pauses it through mPlayer, clears it, takes it again and has its start dragged past the
 * silence. Next then exports. The MP4's first second of sound is decoded to prove the music begins
 * at the trimmed start.
 */
package pelvivo.video.player.threelovevideomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import pelvivo.video.player.threelovevideomaker.Activity.AudioSelectActivity;
import pelvivo.video.player.threelovevideomaker.host.Host;
import pelvivo.video.player.threelovevideomaker.utill.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void pickedMusicPlaysIsTrimmedAndStartsTheVideosSound() throws Exception {
        // The row check below expects this file to list as 00:04.
        Host.audio("Music/beep.mp3", 4);
        // 10 s: silent for 3 s, then a tone
        File late = new File(Environment.getExternalStorageDirectory(), "Music/late_tone.wav");
        new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=10",
                "-af", "volume=enable='lt(t,3)':volume=0", late.getPath()).start().waitFor();
        BirthdayVideoMakerActivity maker = Robolectric.buildActivity(BirthdayVideoMakerActivity.class,
                Host.arrange(Host.photo("DCIM/a.jpg", 300, 300, Color.RED), Host.photo("DCIM/b.jpg", 300, 300, Color.BLUE)))
                .setup().get();
        maker.iv_music.performClick();
        maker.ivBtnAddMusic.performClick();
        ShadowActivity.IntentForResult request = shadowOf(maker).getNextStartedActivityForResult();
        assertEquals(AudioSelectActivity.class.getName(), request.intent.getComponent().getClassName());

        AudioSelectActivity select = Robolectric.buildActivity(AudioSelectActivity.class, request.intent).setup().get();
        ListView list = select.findViewById(R.id.recyclerView);
        Host.waitFor(() -> list.getChildCount() == 2, 5000);
        assertEquals("beep", text(list.getChildAt(0), R.id.tvDisplayName));
        assertEquals("Duration - 00:04", text(list.getChildAt(0), R.id.row_Duration));
        View row = list.getChildAt(1);
        assertEquals("late_tone", text(row, R.id.tvDisplayName));
        assertEquals("Duration - 00:10", text(row, R.id.row_Duration));
        assertEquals("Size - 0.84 MB", text(row, R.id.row_Size));
        row.findViewById(R.id.rlGridCell).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent picked = shadowOf(select).getResultIntent();
        assertEquals(late.getPath(), picked.getStringExtra("audiopath"));

        // receiveResult runs the maker's result handling as if the picker had returned. The right
        // end of the trim range, 10000, is the file's length in milliseconds.
        shadowOf(maker).receiveResult(request.intent, Activity.RESULT_OK, picked);
        assertTrue(Host.waitFor(() -> maker.seekMusic.getRightProgress() == 10000, 5000));
        assertEquals("late_tone", maker.tvMusicTitle.getText().toString());
        maker.ivBtnMusicPlay.performClick();
        assertTrue(maker.mPlayer.isPlaying());
        maker.ivBtnMusicPlay.performClick();
        assertFalse(maker.mPlayer.isPlaying());

        maker.ivBtnMusicClear.performClick();
        assertEquals(View.GONE, maker.llMusicView.getVisibility());
        assertEquals(View.VISIBLE, maker.ivBtnAddMusic.getVisibility());
        // Clearing also turns off the stored music flag, not just the views.
        assertFalse(PreferenceManager.getisMusic());

        shadowOf(maker).receiveResult(request.intent, Activity.RESULT_OK, picked);
        // The drag needs a laid-out bar, so this also waits for a non-zero width, not only the
        // reloaded range.
        assertTrue(Host.waitFor(() -> maker.seekMusic.getRightProgress() == 10000 && maker.seekMusic.getWidth() > 0, 5000));
        drag(maker.seekMusic, 0, maker.seekMusic.getWidth() * 0.36f); // left thumb to about 3.4 s
        // Dividing by 1000 keeps whole seconds, so any left progress from 3000 to 3999 passes.
        assertEquals(3, maker.seekMusic.getLeftProgress() / 1000);
        assertEquals("00:03", maker.tvSeekLeft.getText().toString());

        maker.ivBtnNext.performClick();
        // never advance the clock from here: the maker's System.exit(0) is due 2 s later
        assertTrue(Host.waitFor(() -> maker.pd != null && !maker.pd.isShowing(), 60000));
        File[] mp4 = new File(Environment.getExternalStorageDirectory(), "PhotoVideoMaker")
                .listFiles((d, n) -> n.endsWith(".mp4"));
        // the first second of the video's sound is the tone: it starts at the trimmed start, not in the silence
        byte[] pcm = new ProcessBuilder("ffmpeg", "-v", "error", "-i", mp4[0].getPath(), "-map", "0:a", "-t", "1",
                "-f", "s16le", "-ac", "1", "-ar", "8000", "-").start().getInputStream().readAllBytes();
        // At 8000 samples a second of 16-bit mono, one full second is 16000 bytes.
        assertTrue(pcm.length > 12000);
        double sum = 0;
        // Samples 800 to 7199 cover 0.1 s to 0.9 s, 6400 samples in all. Each is rebuilt
        // little-endian from a masked low byte and a sign-carrying high byte.
        for (int i = 800; i < 7200; i++) {
            short s = (short) ((pcm[2 * i] & 255) | (pcm[2 * i + 1] << 8));
            sum += (double) s * s;
        }
        // An RMS above 1000 rules out the silent lead-in, whose samples are all zero.
        assertTrue(Math.sqrt(sum / 6400) > 1000);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void drag(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        // All three events share one timestamp. The move takes the thumb straight to toX, and the
        // up ends the gesture there.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
