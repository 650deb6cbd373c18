// Stand-in for the DynamicGrid library's DynamicGridView: a GridView with an edit mode in
// which a touch that moves onto another cell reports (start cell, that cell) to the listener.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Unlike the DynamicGrid library, which drags a floating copy of the cell and reorders the
 * adapter's items itself, this stub moves nothing: in edit mode it only reports each new cell
 * under the touch to the listener.
 */
public class DynamicGridView extends GridView {
    private OnDragListener dragListener;
    private boolean editMode;
    private int dragPosition = INVALID_POSITION;

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    public void startEditMode(int position) {
        editMode = true;
        dragPosition = position;
        if (dragListener != null) {
            dragListener.onDragStarted(position);
        }
    }

    public void stopEditMode() {
        editMode = false;
        dragPosition = INVALID_POSITION;
        invalidateViews();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (editMode && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)) {
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            if (position != INVALID_POSITION && position != dragPosition) {
                int from = dragPosition;
                dragPosition = position;
                if (dragListener != null) {
                    dragListener.onDragPositionsChanged(from, position);
                }
            }
            if (action == MotionEvent.ACTION_MOVE) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
