// Start command (run only explicitly: mvn -B test -Dtest=StartApp): launches MainActivity under
// Robolectric with the media-store stand-in over a storage seeded with three photos in two albums and
// one audio file, and writes a PNG of the screen to target/main-screen.png.
package pelvivo.video.player.threelovevideomaker.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import pelvivo.video.player.threelovevideomaker.Activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        Host.install();
        Host.photo("DCIM/Camera/IMG_0001.jpg", 640, 480, Color.rgb(200, 60, 40));
        Host.photo("DCIM/Camera/IMG_0002.jpg", 480, 640, Color.rgb(40, 120, 200));
        Host.photo("Pictures/Trips/beach.jpg", 800, 600, Color.rgb(60, 170, 80));
        Host.audio("Music/tone.mp3", 10);

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle(200);

        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 360, 640);
        Bitmap screen = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        File png = new File(System.getProperty("user.dir"), "target/main-screen.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("main screen: " + png.getAbsolutePath());
    }
}
