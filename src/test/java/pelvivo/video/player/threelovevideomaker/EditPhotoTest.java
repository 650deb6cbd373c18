/*
 * Robolectric tests of ImageEditorActivity as reached from the arrange screen. edit() presses a
 * cell's edit button and builds the editor from the intent the arrange screen started for result.
 * text() adds a styled text, and Save or Back ends the editor. result() hands the code back and
 * waits for the grid to refresh. The checks cover texts drawn at the photo's scale in the written
 * slide, a save with no text that keeps the pixels, Back keeping the pick, the overlay's touch and
 * remove handling, and refusal of a file that is no image.
 */
package pelvivo.video.player.threelovevideomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pelvivo.video.player.threelovevideomaker.ArrangePhotosTest.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvetra.cameraeffect.R;
import com.pelvetra.editorpack.DrawText;
import com.pelvetra.editorpack.ImageEditorActivity;
import com.pelvetra.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import pelvivo.video.player.threelovevideomaker.Activity.ImageArrangeActivity;
import pelvivo.video.player.threelovevideomaker.host.Host;
import pelvivo.video.player.threelovevideomaker.model.Extend;
import pelvivo.video.player.threelovevideomaker.utill.SaveImageAsync;

@RunWith(RobolectricTestRunner.class)
public class EditPhotoTest {
    /**
     * ink() searches the slide for these swatch colours to find each text.
     */
    static final int BLUE = 0xff2962ff, YELLOW = 0xffffeb3b; // the third and fourth colour swatches
    /**
     * Its grid and activity fields feed the helpers here, so arrange.open must run before edit or
     * result.
     */
    ArrangePhotosTest arrange = new ArrangePhotosTest(); // its arrange-screen helpers
    ShadowActivity.IntentForResult request;
    ImageEditorActivity editor;

    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void secondPhotoGetsTwoTextsInTwoFontsAndColours() throws Exception {
        List<String> picks = arrange.open(Host.photo("DCIM/a.jpg", 640, 480, Color.RED),
                Host.photo("DCIM/b.jpg", 640, 480, Color.GRAY), Host.photo("DCIM/c.jpg", 640, 480, Color.BLUE));
        edit(1);
        // Child 0 is the image view and child 1 is the DrawText overlay added in onCreate.
        View drawText = ((FrameLayout) editor.findViewById(R.id.flEditor)).getChildAt(1);
        text(2, 2); // Mono, blue; then dragged from the middle to the top left
        View root = editor.getWindow().getDecorView(); // the phone draws the screen before the user touches it
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        // The drag pulls the first text towards the top left before the second one is added.
        drag(drawText, 160, 125, 12, 12);
        text(1, 3); // Serif, yellow; stays in the middle
        editor.findViewById(R.id.btnSave).performClick();
        assertTrue(editor.isFinishing());
        result(shadowOf(editor).getResultCode());
        // After Save, the arrange screen replaced only the second pick, with the edited file's
        // URI.
        String edited = Extend.Final_Selected_Image.get(1);
        assertEquals(List.of(picks.get(0), edited, picks.get(2)), Extend.Final_Selected_Image);
        assertNotEquals(picks.get(1), edited);

        arrange.next();
        // In Original mode the 640-wide photo is 640 wide in the slide too, so photo pixels equal
        // slide pixels.
        Bitmap slide = slide(2); // the 640x480 photo at y 80 of the 640 square
        at(slide, Color.GRAY, .75, .3);
        // The view-to-photo ratio that Save uses. For example, a 1080-wide overlay gives 640/1080,
        // about 0.59, so a text 60 pixels wide on screen is about 36 in the slide.
        float scale = 640f / drawText.getWidth();
        Rect mono = ink(slide, BLUE), serif = ink(slide, YELLOW);
        // Each text's ink width, scaled, must match its own font's width within 10 pixels, which
        // tells the Mono and Serif texts apart.
        assertEquals(width(2) * scale, mono.width(), 10);
        assertEquals(width(1) * scale, serif.width(), 10);
        // The dragged Mono text lies in the top-left quarter of the 640 square; the Serif one is
        // right of 300 and below 320.
        assertTrue(mono + " " + serif, mono.right < 320 && mono.bottom < 320 && serif.left > 300 && serif.top > 320);
    }

    @Test
    public void saveWithNoTextKeepsThePhotoAndBackKeepsThePick() throws Exception {
        File photo = Host.photo("DCIM/b.jpg", 640, 480, Color.RED);
        List<String> picks = arrange.open(Host.photo("DCIM/a.jpg", 480, 640, Color.GREEN), photo);
        edit(1);
        // Saving with no text still writes the output and returns RESULT_OK.
        editor.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Bitmap was = BitmapFactory.decodeFile(photo.getPath()), saved = BitmapFactory.decodeFile(output());
        assertEquals(was.getWidth() + "x" + was.getHeight(), saved.getWidth() + "x" + saved.getHeight());
        // Samples a 10 by 10 grid at .05, .15 up to .95; each point is mapped onto the 640x480
        // original for the expected colour.
        for (double y = .05; y < 1; y += .1) {
            for (double x = .05; x < 1; x += .1) {
                at(saved, was.getPixel((int) (x * 640), (int) (y * 480)), x, y);
            }
        }
        result(Activity.RESULT_OK);
        List<String> kept = List.copyOf(Extend.Final_Selected_Image);
        // The edited file's URI now stands in place of the second pick.
        assertNotEquals(picks, kept);

        // A second edit replaces request, so output() names the new target file.
        edit(1);
        text(0, 0);
        editor.findViewById(R.id.ivBtnBack).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        // Back sets no result and writes nothing, even after a text was added.
        assertFalse(new File(output()).exists());
        result(Activity.RESULT_CANCELED);
        assertEquals(kept, Extend.Final_Selected_Image);
    }

    @Test
    public void textsTakeATouchBeforeTheyAreDrawnAndGoFromAnIndexOn() throws Exception {
        arrange.open(Host.photo("DCIM/a.jpg", 640, 480, Color.RED), Host.photo("DCIM/b.jpg", 640, 480, Color.GRAY));
        edit(0);
        DrawText drawText = (DrawText) ((FrameLayout) editor.findViewById(R.id.flEditor)).getChildAt(1);
        for (int n = 0; n < 5; n++) {
            editor.findViewById(R.id.btnAddText).performClick();
        }
        drag(drawText, 5, 5, 6, 6); // no frame drawn yet, so no text has its resize handle
        Object first = drawText.text_objects.get(0);
        // On five texts, removeObject(1) is expected to leave only the first: the one at the index
        // and all after it go.
        drawText.removeObject(1);
        assertEquals(List.of(first), drawText.text_objects);
    }

    @Test
    public void aPhotoThatIsNoImageIsRefused() throws Exception {
        File notImage = new File(Environment.getExternalStorageDirectory(), "note.jpg");
        Files.write(notImage.toPath(), "no image".getBytes());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditorActivity.class)
                .putExtra("imguri", ImageArrangeActivity.getImageContentUri(RuntimeEnvironment.getApplication(), notImage).toString())
                .putExtra("output", new File(notImage.getParent(), "out.jpg").getPath());
        // Only create() runs, since onCreate finishes early.
        editor = Robolectric.buildActivity(ImageEditorActivity.class, intent).create().get();
        assertTrue(editor.isFinishing());
        assertEquals("Image not found.", ShadowToast.getTextOfLatestToast());
    }

    /** Presses the cell's edit button and opens the editor it asks for. */
    void edit(int position) {
        arrange.grid.getChildAt(position).findViewById(R.id.ivBtnEdit).performClick();
        request = shadowOf(arrange.activity).getNextStartedActivityForResult();
        // Both shadow queues record the start; reading both checks that they agree and empties
        // them before the later next() checks.
        assertSame(request.intent, shadowOf(arrange.activity).getNextStartedActivity());
        // setup() takes the editor through create, start and resume to visible, as a user would
        // see it.
        editor = Robolectric.buildActivity(ImageEditorActivity.class, request.intent).setup().get();
    }

    /** Gives the editor's result to the arrange screen and waits for its grid to show the second pick. */
    void result(int code) {
        // Delivers the code to the arrange screen's onActivityResult with no data intent.
        shadowOf(arrange.activity).receiveResult(request.intent, code, null);
        // An identity comparison: cell 1 must show exactly the preview object stored for the
        // current second pick, so a stale preview keeps the wait polling.
        assertTrue(Host.waitFor(() -> arrange.grid.getChildCount() > 1 && shown(arrange.grid.getChildAt(1))
                == SaveImageAsync.previews.get(Extend.Final_Selected_Image.get(1)), 10000));
    }

    String output() {
        return request.intent.getStringExtra("output");
    }

    /** Adds a text, types "iii" and picks its font and colour. */
    void text(int font, int color) {
        // Setting the box's text goes through the editor's watcher; the list click passes a null
        // view, with the font index as both position and id.
        editor.findViewById(R.id.btnAddText).performClick();
        ((EditText) editor.findViewById(R.id.edText)).setText("iii");
        ((ListView) editor.findViewById(R.id.lvFonts)).performItemClick(null, font, font);
        ((LinearLayout) editor.findViewById(R.id.llColors)).getChildAt(color).performClick();
    }

    static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp: down at the start point, then move and up at the
        // end point.
        float[][] events = {{MotionEvent.ACTION_DOWN, x0, y0}, {MotionEvent.ACTION_MOVE, x1, y1}, {MotionEvent.ACTION_UP, x1, y1}};
        for (float[] e : events) {
            MotionEvent ev = MotionEvent.obtain(t, t, (int) e[0], e[1], e[2], 0);
            v.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    /** The ink width of "iii" at the editor's text size in the font list's font. */
    static float width(int font) {
        Paint p = new Paint();
        p.setTextSize(80);
        p.setTypeface(Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), Utils.fontArray[font]));
        Rect r = new Rect();
        // getTextBounds gives the ink bounds, not the advance, so the result is comparable with
        // ink()'s pixel box.
        p.getTextBounds("iii", 0, 3, r);
        return r.width();
    }

    /** The bounds of the pixels near the colour. */
    static Rect ink(Bitmap b, int c) {
        // Starts empty; Rect.union with an empty rect takes the other rect, so the first match
        // sets it and an absent colour leaves it at 0,0,0,0.
        Rect r = new Rect();
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                // A tolerance of 90, tighter than at()'s 120, keeps nearby colours out of the box.
                if (Math.abs(Color.red(p) - Color.red(c)) + Math.abs(Color.green(p) - Color.green(c))
                        + Math.abs(Color.blue(p) - Color.blue(c)) < 90) {
                    r.union(new Rect(x, y, x + 1, y + 1));
                }
            }
        }
        return r;
    }
}
