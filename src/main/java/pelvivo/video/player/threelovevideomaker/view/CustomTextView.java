/*
 * A TextView subclass that adds no behaviour; both constructors pass straight to TextView, so
 * layouts can inflate it.
 */
package pelvivo.video.player.threelovevideomaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
