/*
 * The sticker keeps its own geometry: its centre in the parent's coordinates and its size.
 * onMeasure reports the size, applyPosition turns the centre into translation, and the angle lives
 * in the View's rotation. The first measure picks a third of the parent's width, and the first
 * layout with a known size centres the sticker in its parent. Touch handling uses raw screen
 * coordinates, so the view's own translation and rotation do not distort finger movement. It
 * chooses between dragging and handle rotate/scale. Touching a sticker hides the handles of every
 * sibling sticker and shows its own.
 */
package seton.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A sticker on the preview. The view itself is the sticker: sized to it (scaling changes its size),
 * placed by translation, rotated with setRotation() around its centre. One finger drags it; the corner
 * handle ("push view") rotates and scales it about its centre. Its parent should place it at top|left.
 */
public class StickerTouchSingleFingerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is 12 dp in pixels. It also sets the smallest width, 3 radii, so the handle fits inside
     * the sticker.
     */
    private final float handleRadius;
    private Drawable drawable;
    private boolean pushVisible;
    private int imgW, imgH;      // current size, 0 until the first measure
    private float centreX, centreY; // centre in the parent's coordinates
    /**
     * This is set once the first usable layout has centred the sticker. Later layouts keep the
     * centre where dragging left it.
     */
    private boolean placed;

    private int mode;            // 0 none, 1 drag, 2 rotate/scale
    /**
     * These are the raw positions at ACTION_DOWN and at the previous event. Dragging uses the step
     * since the last event, and rotate/scale uses the total since down.
     */
    private float downRawX, downRawY, lastRawX, lastRawY;
    /**
     * This is the centre-to-finger vector at down, turned into screen axes, plus the rotation at
     * down.
     */
    private float v0x, v0y, rot0;
    /**
     * This is the size at down, which the scale factor multiplies.
     */
    private int w0, h0;

    public StickerTouchSingleFingerView(Context context) {
        this(context, null);
    }

    public StickerTouchSingleFingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
    }

    public void setDrawable(Drawable d) {
        drawable = d;
        // Before the first measure imgW is 0 and onMeasure sets both sizes. After that the width
        // is kept and the height follows the new drawable's aspect.
        if (imgW > 0) {
            imgH = heightFor(imgW);
        }
        requestLayout();
        invalidate();
    }

    public Drawable getBitmapDrawable() {
        return drawable;
    }

    public void showPushView() {
        pushVisible = true;
        invalidate();
    }

    public void hidePushView() {
        pushVisible = false;
        invalidate();
    }

    public int getImageWidth() {
        return imgW;
    }

    public int getImageHeight() {
        return imgH;
    }

    /** Left of the rotated sticker's bounding box in the parent: where its rotated bitmap is drawn. */
    public float getImageX() {
        double r = Math.toRadians(getRotation());
        // A 200×100 sticker rotated 90° has a box 100 wide, so the left edge is centreX − 50.
        return centreX - (float) (Math.abs(imgW * Math.cos(r)) + Math.abs(imgH * Math.sin(r))) / 2f;
    }

    /** Top of the rotated sticker's bounding box in the parent. */
    public float getImageY() {
        double r = Math.toRadians(getRotation());
        return centreY - (float) (Math.abs(imgW * Math.sin(r)) + Math.abs(imgH * Math.cos(r))) / 2f;
    }

    private int heightFor(int w) {
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // This uses integer maths: w 300 with a 200×100 drawable gives 300*100/200 = 150. The
            // result is kept at least 1.
            return Math.max(1, w * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        }
        // Without a drawable, or with no intrinsic size, the sticker is square.
        return w;
    }

    private void applyPosition() {
        // Translation is an offset from the layout position, so subtracting getLeft() puts the
        // view's middle on centreX. For example, centreX 500, imgW 200 and left 0 give a
        // translation of 400.
        setTranslationX(centreX - imgW / 2f - getLeft());
        setTranslationY(centreY - imgH / 2f - getTop());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentW = MeasureSpec.getSize(widthMeasureSpec);
        // Only the first measure with a known parent width picks the start size; a 1080 px parent
        // gives 360. Later measures report the size that touch handling set.
        if (imgW == 0 && parentW > 0) {
            imgW = Math.max(parentW / 3, (int) (3 * handleRadius));
            imgH = heightFor(imgW);
        }
        setMeasuredDimension(imgW, imgH);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // This waits until the size is known and centres the sticker only once.
        if (!placed && getParent() instanceof View && imgW > 0) {
            View parent = (View) getParent();
            centreX = parent.getWidth() / 2f;
            centreY = parent.getHeight() / 2f;
            placed = true;
        }
        // Every layout reapplies the translation, because getLeft/getTop and the size may have
        // changed.
        applyPosition();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable != null) {
            // The drawable is stretched to the view's bounds, which already keep its aspect.
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        if (pushVisible) {
            // The handle is inset by its radius into the bottom-right corner.
            float hx = getWidth() - handleRadius, hy = getHeight() - handleRadius;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(hx, hy, handleRadius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(handleRadius / 4);
            paint.setColor(Color.DKGRAY);
            canvas.drawCircle(hx, hy, handleRadius * 0.9f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float rawX = e.getRawX(), rawY = e.getRawY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = lastRawX = rawX;
                downRawY = lastRawY = rawY;
                mode = 1;
                // e.getX/Y are in the unrotated view's coordinates
                float lx = e.getX() - imgW / 2f, ly = e.getY() - imgH / 2f;
                float hx = imgW - handleRadius - e.getX(), hy = imgH - handleRadius - e.getY();
                // The grab area is twice the drawn radius. The second test refuses a touch within
                // 1 px of the centre, where the start vector would be too short to use as the
                // scale base at the move.
                if (pushVisible && Math.hypot(hx, hy) <= 2 * handleRadius && Math.hypot(lx, ly) >= 1) {
                    double r = Math.toRadians(getRotation());
                    // Rotating by the view's angle turns the vector into screen axes, matching the
                    // raw coordinates used while moving.
                    v0x = (float) (lx * Math.cos(r) - ly * Math.sin(r));
                    v0y = (float) (lx * Math.sin(r) + ly * Math.cos(r));
                    w0 = imgW;
                    h0 = imgH;
                    rot0 = getRotation();
                    mode = 2;
                }
                if (getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) getParent();
                    // At most one sticker in the parent shows its handle.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        if (parent.getChildAt(i) instanceof StickerTouchSingleFingerView) {
                            ((StickerTouchSingleFingerView) parent.getChildAt(i)).hidePushView();
                        }
                    }
                }
                showPushView();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    // Raw deltas do not depend on the translation, which changes as the sticker
                    // moves.
                    centreX += rawX - lastRawX;
                    centreY += rawY - lastRawY;
                    applyPosition();
                } else if (mode == 2) {
                    // The finger's travel since down is added to the start vector. This gives the
                    // current centre-to-finger vector while the centre stays fixed.
                    float vx = v0x + rawX - downRawX, vy = v0y + rawY - downRawY;
                    // This is the ratio of distances from the centre: moving the handle from 100
                    // px to 150 px away gives 1.5.
                    float scale = (float) (Math.hypot(vx, vy) / Math.hypot(v0x, v0y));
                    // The width stays at least 3 handle radii. The height is scaled from the size
                    // at down, which keeps the aspect without drift from rounding.
                    imgW = Math.max(Math.round(w0 * scale), (int) (3 * handleRadius));
                    imgH = Math.max(1, Math.round((float) h0 * imgW / w0));
                    // The change in angle between the start and current vectors is added to the
                    // rotation at down.
                    setRotation(rot0 + (float) Math.toDegrees(Math.atan2(vy, vx) - Math.atan2(v0y, v0x)));
                    applyPosition();
                    // The new size reaches the view at the next measure. applyPosition has already
                    // used it to keep the centre in place.
                    requestLayout();
                }
                lastRawX = rawX;
                lastRawY = rawY;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = 0;
                return true;
        }
        return false;
    }
}
