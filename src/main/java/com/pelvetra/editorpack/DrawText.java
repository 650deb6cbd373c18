/*
 * A view that keeps an ordered list of text objects, draws them in list order and tracks one
 * selected object by reference and by index. A touch goes to the topmost object whose frame
 * contains the point. The setters for text, colour and typeface change only that selection.
 */
package com.pelvetra.editorpack;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class DrawText extends View {
	public ArrayList<DragableMultilineTextObject> text_objects;
	public DragableMultilineTextObject selectedTextObject = null;
	Context context;
	int SelectedTextObjectNo = -1;
	public String edval = "";

	public DrawText(Context context) {
		super(context);
		this.context = context;
		// initialize set of text objects
		text_objects = new ArrayList<DragableMultilineTextObject>();
		selectedTextObject = null; // no currently selected text object
		SelectedTextObjectNo = -1;

		edval = "";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Later objects draw over earlier ones, and the selected object's frame is drawn right
		// after its text.
		for (DragableMultilineTextObject text_object : text_objects) {

			text_object.draw(canvas);

			if (text_object == selectedTextObject) {

				text_object.drawRect(canvas);
				// and now wait for next frame

				invalidate();
			}
		}
	}

	public void removeObject(int txtlength) {

		if (text_objects != null && text_objects.size() > 0) {
			int l = text_objects.size() - 1;
			// When txtlength is less than size minus 1, the first txtlength objects are kept. With
			// 5 objects and txtlength 2, index 2 is removed twice and then the last object is
			// removed, leaving 2. Otherwise only the last object is removed.
			for (int i = txtlength; i < l; i++) {
				text_objects.remove(txtlength);
			}
			text_objects.remove(text_objects.size() - 1);

		}
		invalidate();

	}

	/*------ Add Text Onview ------ */
	public void addText() {
		// The new object takes the view's current size, so this call needs the view to be laid
		// out. The new object becomes the selection.
		DragableMultilineTextObject obj = new DragableMultilineTextObject(
				context, getWidth(), getHeight());
		text_objects.add(obj);
		int length = text_objects.size() - 1;

		selectedTextObject = text_objects.get(length);
		SelectedTextObjectNo = length;
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int x = (int) event.getX();
		int y = (int) event.getY();

		// The list is scanned from the end, so the object drawn on top wins the hit.
		for (int i = text_objects.size() - 1; i >= 0; i--) {

			DragableMultilineTextObject text_object = text_objects.get(i);

			// Objects the touch misses still receive the event, so an ACTION_DOWN clears their
			// drag and resize flags. The selection stays cleared until a hit is found.
			if (text_object.grab(x, y) == false) {
				text_object.handleTouch(event);
				selectedTextObject = null;
				SelectedTextObjectNo = -1;

				continue;
			}

			selectedTextObject = text_object;
			SelectedTextObjectNo = i;

			edval = selectedTextObject.typeString;

			selectedTextObject.handleTouch(event);

			break;

		}

		// Returning false when nothing was hit means the rest of that gesture is not delivered to
		// this view.
		if (selectedTextObject == null)
			return false;

		invalidate();
		return true;
	}

	public void setTypeText(String txt) {

		if (selectedTextObject != null) {
			selectedTextObject.typeString = txt;
		}
		postInvalidate();
	}

	public void setTextColor(int txtcolor) {
		if (selectedTextObject != null) {
			selectedTextObject.setTextColor(txtcolor);

		}
		invalidate();
	}
	public void setTextTypeface(int position) {

		if (selectedTextObject != null) {

			selectedTextObject.setTextTypeface(position);
		}
		invalidate();
	}

	public void removeText() {

		if (SelectedTextObjectNo != -1)
			text_objects.remove(SelectedTextObjectNo);

		selectedTextObject = null; // no currently selected text object
		SelectedTextObjectNo = -1;

		postInvalidate();
	}

	public void refreshViewForDraw() {

		selectedTextObject = null; // no currently selected text object
		SelectedTextObjectNo = -1;

		postInvalidate();
	}

}
