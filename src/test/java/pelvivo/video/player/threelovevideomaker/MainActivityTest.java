/*
 * Checks that the app's launcher entry is MainActivity and that its two buttons start the photo
 * gallery screen and the saved-videos screen. The activity is built from the package's own launch
 * intent, so the manifest's launcher entry is tested too.
 */
package pelvivo.video.player.threelovevideomaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pelvivo.video.player.threelovevideomaker.Activity.GallaryPhotoListActivity;
import pelvivo.video.player.threelovevideomaker.Activity.MainActivity;
import pelvivo.video.player.threelovevideomaker.Activity.MyCreationActivity;
import pelvivo.video.player.threelovevideomaker.host.Host;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void entriesOpenTheirScreens() {
        Context app = RuntimeEnvironment.getApplication();
        // The intent comes from the package manager's manifest data, so this check fails if the
        // launcher entry points at another activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        main.findViewById(R.id.btnCreateVideo).performClick();
        assertEquals(GallaryPhotoListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btnMyVideos).performClick();
        // getNextStartedActivity removes the intent it returns, so this check sees only the start
        // caused by the second click.
        assertEquals(MyCreationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
