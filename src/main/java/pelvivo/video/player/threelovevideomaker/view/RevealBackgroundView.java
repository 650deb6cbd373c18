/*
 * Adds nothing to View but the two standard constructors, so it draws only its background.
 */
package pelvivo.video.player.threelovevideomaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RevealBackgroundView extends View {

    public RevealBackgroundView(Context context) {
        super(context);
    }

    public RevealBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
