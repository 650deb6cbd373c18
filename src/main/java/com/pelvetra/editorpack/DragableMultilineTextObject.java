/*
 * Holds one movable, resizable block of text for a canvas: its position, paint and string, plus
 * the selection frame and resize handle around it. draw lays the string out at (text_x, text_y)
 * and records the frame in tempRect, twidth and theight. drawRect and grab read those values, so
 * draw must run first. handleTouch uses ACTION_DOWN to choose between resizing (a press inside the
 * handle rect r, which drawRect sets) and dragging (a press inside the frame), and then applies
 * ACTION_MOVE to the size or the position.
 */
package com.pelvetra.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.pelvetra.cameraeffect.R;
import com.pelvetra.utils.Utils;

public class DragableMultilineTextObject {
	Rect r;
	int rX, rY;
	int text_x = 0;
	int text_y = 0;
	int dx = 0;
	int dy = 0;
	float textSize = 80.0f;
	TextPaint mTextPaint = null;
	Rect tempRect = new Rect();
	Rect textRect = new Rect();
	boolean isTextTouched = false;
	String typeString = "Type...";
	int txtColor = Color.RED;
	Paint transparentPaint;
	int scaleX = 1;
	int scaleY = 1;
	int rotateSize = 0;
	int rectPlus = 0;
	int rectMinus = 0;
	boolean moveflag = true;
	int twidth = 0;
	int theight = 0;
	int Width;
	int Height;
	boolean isActionMove = false;
	boolean isRectTouch = false;
	Bitmap resize;
	Path path;
	Context ctx;

	public DragableMultilineTextObject(Context ctx, int w, int h) {
		this.ctx = ctx;
		Width = w;
		Height = h;

		mTextPaint = new TextPaint();
		mTextPaint.setTypeface(Typeface.SANS_SERIF);
		mTextPaint.setSubpixelText(true);
		mTextPaint.setTextSize(textSize);
		mTextPaint.setColor(txtColor);
		transparentPaint = new Paint();
		transparentPaint.setColor(Color.WHITE);
		transparentPaint.setStyle(Paint.Style.STROKE);
		transparentPaint.setStrokeWidth(5);

		this.text_x = Width / 2;
		this.text_y = Height / 2;
		resize = BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.resize_unpresed54);
		rotateSize = (int) ctx.getResources().getDimension(
				R.dimen.text_rotate_position);
		rectPlus = (int) ctx.getResources().getDimension(
				R.dimen.text_rotate_rectplus);
		rectMinus = (int) ctx.getResources().getDimension(
				R.dimen.text_rotate_rectminus);
	}

	public void setTextSize(float size) {
		textSize = size;
		mTextPaint.setTextSize(textSize);
	}

	public void setTextColor(int txtColor) {
		mTextPaint.setColor(txtColor);

	}
	public void setTextTypeface(int pos) {

		Typeface tf = Typeface.createFromAsset(ctx.getAssets(),
				Utils.fontArray[pos]);
		if (tf != null) {

			mTextPaint.setTypeface(tf);

		}

	}

	public void draw(Canvas c) {

		if (mTextPaint == null)
			return;

		// The string wraps at the full area width Width, with a line spacing multiplier of 1 and
		// 0.2 extra spacing. A new layout is built on every draw, so changes to the string, paint
		// or size show at once.
		DynamicLayout mTextLayout = new DynamicLayout(typeString, mTextPaint,
				Width, Layout.Alignment.ALIGN_NORMAL, 1, 0.2f, false);

		c.save();

		c.translate(text_x, text_y);
		mTextLayout.draw(c);

		// bounds of the text for the selection border
		twidth = (int) DynamicLayout.getDesiredWidth(typeString,
				mTextPaint) + text_x;
		// The right edge is capped to the area. For example, text_x 100 plus a desired width of
		// 300 gives 400; with Width 360 this is cut to 360, and the frame then spans x 95 to 365.
		if (twidth > Width) {
			twidth = Width;
		}
		theight = mTextLayout.getHeight() + text_y;
		tempRect.set(text_x - 5, text_y - 5, twidth + 5, theight + 5);
		c.restore();

	}

	public void drawRect(Canvas c) {
		RectF rf = new RectF(tempRect);

		c.drawRoundRect(rf, 10, 10, transparentPaint);
		// The handle hit area is centred on the frame's bottom-right corner (twidth, theight) and
		// reaches rectMinus before it and rectPlus past it. It is painted transparent, so only the
		// bitmap shows.
		r = new Rect(twidth - rectMinus, theight - rectMinus, twidth
				+ rectPlus, theight + rectPlus);
		Paint p = new Paint();
		p.setColor(Color.TRANSPARENT);
		c.drawRect(r, p);

		Matrix m = new Matrix();
		m.postTranslate(twidth - rotateSize, theight - rotateSize);
		c.drawBitmap(resize, m, null);
	}

	public boolean grab(int touchX, int touchY) {

		// Once a resize has started on the handle, grab stays true even outside the frame, so the
		// resize gesture stays captured.
		if (isRectTouch || tempRect.contains(touchX, touchY)) {
			return true;
		}
		return false;
	}

	public void handleTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			if (r != null && r.contains(x, y)) {
				isRectTouch = true;
				rX = x;
				rY = y;
			} else {
				isRectTouch = false;
			}

			if (grab(x, y)) {

				// The finger's offset from the text origin is kept so that dragging does not jump.
				// A touch at (150, 220) on text at (100, 200) stores (50, 20); a later move to
				// (300, 400) puts the text at (250, 380).
				dx = (int) event.getX() - this.text_x;
				dy = (int) event.getY() - this.text_y;
				isTextTouched = true;

			} else {
				isTextTouched = false;
			}

			break;

		case MotionEvent.ACTION_UP:
			if (isTextTouched) {
				isActionMove = false;

			}

			break;
		case MotionEvent.ACTION_MOVE:

			if (isRectTouch) {

				// Any increase in x or y grows the text by 1.5 for each move event, for example
				// from 80 to 81.5. Otherwise, a decrease in either one shrinks it by the same
				// step.
				if (x > rX || y > rY) {
					setTextSize(textSize + 1.5f);
					rX = x;
					rY = y;

				} else if (x < rX || y < rY) {
					setTextSize(textSize - 1.5f);
					rX = x;
					rY = y;
				}
			} else if (isTextTouched) {
				isActionMove = true;
				text_x = (int) (event.getX() - dx);
				text_y = (int) (event.getY() - dy);
			}

			break;
		default:
			break;
		}

	}
}
