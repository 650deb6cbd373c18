/*
 * Custom view drawing a track with two draggable thumbs that mark a range between 0 and maxValue,
 * plus an optional vertical playing marker. On touch down the nearer thumb is picked, and each
 * move drags it. The setters clamp so that 0 ≤ left ≤ right, then repaint and report both values
 * to the listener. Progress and pixels convert through toX and toProgress, which keep one thumb
 * radius free at each end. setSliceBlocked turns touch handling off.
 */
package pelvivo.video.player.threelovevideomaker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Trim bar for the music: two thumbs (start and end, in the max value's units) and a playing marker. */
public class VideoSliceSeekBar extends View {

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxValue = 100;
    private int leftProgress;
    private int rightProgress;
    private int selectedThumb; // 0 none, 1 left, 2 right
    private boolean sliceBlocked;
    private boolean showVideoStatus;
    private int videoProgress;
    private int thumbRadius;
    private SeekBarChangeListener listener;

    public VideoSliceSeekBar(Context context) {
        super(context);
        setScreenSize(context.getResources().getDisplayMetrics().widthPixels);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScreenSize(context.getResources().getDisplayMetrics().widthPixels);
    }

    /** Sizes the thumbs from the screen width. */
    public void setScreenSize(int screenWidth) {
        // Example: a 1080 px wide screen gives a radius of 27 px. Narrow screens still get at
        // least 6 px.
        thumbRadius = Math.max(screenWidth / 40, 6);
        invalidate();
    }

    public void setSeekBarChangeListener(SeekBarChangeListener l) {
        listener = l;
    }

    public void setSliceBlocked(boolean blocked) {
        sliceBlocked = blocked;
    }

    public void setMaxValue(int max) {
        // A floor of 1 keeps toX and toProgress from dividing by zero. Existing thumb values are
        // not re-clamped to the new maximum.
        maxValue = Math.max(max, 1);
        invalidate();
    }

    /**
     * Left is clamped against the current right value, which starts at 0. Set right before left:
     * setLeftProgress(10) while right is still 0 stores 0.
     */
    public void setLeftProgress(int progress) {
        leftProgress = Math.max(0, Math.min(progress, rightProgress));
        changed();
    }

    public void setRightProgress(int progress) {
        // Right is clamped between left and maxValue. Example: with left 20 and max 100, 150
        // becomes 100 and 5 becomes 20.
        rightProgress = Math.max(leftProgress, Math.min(progress, maxValue));
        changed();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /** 1 = left thumb, 2 = right thumb, 0 = none (between touches). */
    public int getSelectedThumb() {
        return selectedThumb;
    }

    /**
     * The marker is drawn clamped into the left–right range, so a value outside it sits on the
     * nearer thumb.
     */
    public void videoPlayingProgress(int progress) {
        showVideoStatus = true;
        videoProgress = progress;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        showVideoStatus = false;
        invalidate();
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            listener.SeekBarValueChanged(leftProgress, rightProgress);
        }
    }

    /**
     * Example: width 540, radius 27 gives usable 486. Progress 50 of 100 maps to 27 + 243 = 270
     * px.
     */
    private float toX(int progress) {
        int usable = getWidth() - 2 * thumbRadius;
        return thumbRadius + (float) progress * usable / maxValue;
    }

    private int toProgress(float x) {
        // Before layout the width is 0, so usable is floored at 1 to avoid dividing by zero.
        int usable = Math.max(getWidth() - 2 * thumbRadius, 1);
        float p = (x - thumbRadius) * maxValue / usable;
        // Example with the same sizes: x = 270 gives (243 × 100) / 486 = 50. Touches past either
        // end clamp to 0 or maxValue.
        return Math.round(Math.max(0, Math.min(p, maxValue)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here lets the parent handle the gesture while the slice is blocked.
        if (sliceBlocked) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Both distances are measured in pixels from the finger to each thumb's centre.
                float dl = Math.abs(x - toX(leftProgress));
                float dr = Math.abs(x - toX(rightProgress));
                // equal distance (thumbs together): pick the side the finger is on
                selectedThumb = (dl < dr || (dl == dr && x < toX(leftProgress)))
                        ? 1 : 2;
                // fall through: the nearer thumb jumps to the finger
            case MotionEvent.ACTION_MOVE:
                if (selectedThumb == 1) {
                    setLeftProgress(toProgress(x));
                } else if (selectedThumb == 2) {
                    setRightProgress(toProgress(x));
                }
                // Returning true on ACTION_DOWN is what makes the view receive the following move
                // events.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the selection makes later moves do nothing until the next down event
                // picks a thumb again.
                selectedThumb = 0;
                return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is one thumb diameter plus vertical padding. resolveSize lets the
        // parent's measure spec override it.
        int h = resolveSize(thumbRadius * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float lx = toX(leftProgress);
        float rx = toX(rightProgress);
        // Stroke width is a third of the radius, at least 2 px.
        paint.setStrokeWidth(Math.max(thumbRadius / 3f, 2));
        paint.setColor(Color.GRAY);
        canvas.drawLine(thumbRadius, cy, getWidth() - thumbRadius, cy, paint);
        paint.setColor(Color.rgb(255, 64, 129));
        canvas.drawLine(lx, cy, rx, cy, paint);
        if (showVideoStatus) {
            // The marker is pinned between the two thumbs before it is converted to x.
            float vx = toX(Math.max(leftProgress, Math.min(videoProgress, rightProgress)));
            paint.setColor(Color.WHITE);
            canvas.drawLine(vx, cy - thumbRadius, vx, cy + thumbRadius, paint);
        }
        paint.setColor(Color.WHITE);
        // Thumbs are drawn last so they cover the line ends. The 0.8 factor keeps each circle
        // inside the measured height.
        canvas.drawCircle(lx, cy, thumbRadius * 0.8f, paint);
        canvas.drawCircle(rx, cy, thumbRadius * 0.8f, paint);
    }
}
