package pelvivo.video.player.threelovevideomaker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** The slide-seconds strip: a horizontal list with item clicks (a framework Gallery). */
@SuppressWarnings("deprecation")
public class HorizontalListView1 extends Gallery {

    public HorizontalListView1(Context context) {
        super(context);
    }

    public HorizontalListView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
