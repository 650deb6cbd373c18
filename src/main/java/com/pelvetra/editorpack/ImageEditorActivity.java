/*
 * Loads the photo named by the URI extra and shows it in an editing area with the photo's aspect
 * ratio, with a DrawText overlay on top. The text box, font list, colour swatches and buttons all
 * act on that overlay. Save draws the overlay, scaled to the photo's own pixel size, onto a copy
 * of the photo. It then writes the copy as JPEG to the output path and finishes with RESULT_OK.
 * Any other way out sets no result.
 */
package com.pelvetra.editorpack;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.pelvetra.adapter.fontlistAdapter;
import com.pelvetra.cameraeffect.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

// Writes texts on a photo (extras: "imguri" to edit, "output" to save to)
public class ImageEditorActivity extends Activity {
	/**
	 * The decoded photo at full size; it is shown on screen and is also the base that Save copies.
	 */
	Bitmap photo;
	DrawText drawText;
	EditText edText;
	String outputPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_editor);
		outputPath = getIntent().getStringExtra("output");
		try {
			InputStream in = getContentResolver().openInputStream(
					Uri.parse(getIntent().getStringExtra("imguri")));
			photo = BitmapFactory.decodeStream(in);
			in.close();
			// decodeStream returns null instead of throwing when the bytes are no image, so null
			// is turned into an exception to share the catch below.
			if (photo == null)
				throw new IOException("not an image");
		} catch (Exception e) {
			// Any failure opening or decoding ends the activity before any view is wired, and the
			// return keeps the rest of onCreate from touching a null photo.
			Toast.makeText(this, "Image not found.", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// the editing area keeps the photo's shape, so the texts land where they are seen
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The largest scale at which the photo fits both the screen width and half the screen
		// height. For example, a 1080x1920 screen and a 640x480 photo give min(1.6875, 2.0) =
		// 1.6875, so the area is 1080x810.
		float scale = Math.min((float) metrics.widthPixels / photo.getWidth(),
				metrics.heightPixels / 2f / photo.getHeight());
		FrameLayout flEditor = (FrameLayout) findViewById(R.id.flEditor);
		flEditor.setLayoutParams(new LinearLayout.LayoutParams(Math.round(photo.getWidth() * scale),
				Math.round(photo.getHeight() * scale)));
		((ImageView) findViewById(R.id.ivEditImage)).setImageBitmap(photo);
		// The overlay fills the frame over the image view, so its size is the area's size; Save
		// relies on this to map view pixels to photo pixels.
		drawText = new DrawText(this);
		flEditor.addView(drawText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		edText = (EditText) findViewById(R.id.edText);
		edText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every change to the box, whether typed or set by code, is pushed to the overlay
				// as the current text.
				drawText.setTypeText(s.toString());
			}
		});
		drawText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The overlay's own touch handling runs first, so the check below sees the
				// selection as it stands after this touch. Loading edval into the box then fires
				// the watcher above, which calls setTypeText again.
				boolean handled = drawText.onTouchEvent(event);
				if (event.getAction() == MotionEvent.ACTION_DOWN && drawText.selectedTextObject != null) {
					edText.setText(drawText.edval);
				}
				return handled;
			}
		});

		ListView lvFonts = (ListView) findViewById(R.id.lvFonts);
		lvFonts.setAdapter(new fontlistAdapter(this));
		lvFonts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position goes on unchanged as the font index.
				drawText.setTextTypeface(position);
			}
		});

		LinearLayout llColors = (LinearLayout) findViewById(R.id.llColors);
		for (int i = 0; i < llColors.getChildCount(); i++) {
			// onclickColor casts each child's background to ColorDrawable, so every child of
			// llColors needs a plain colour background.
			llColors.getChildAt(i).setOnClickListener(onclickColor);
		}
		findViewById(R.id.btnAddText).setOnClickListener(onclickAddText);
		findViewById(R.id.btnRemoveText).setOnClickListener(onclickRemoveText);
		findViewById(R.id.btnSave).setOnClickListener(onclickSave);
		findViewById(R.id.ivBtnBack).setOnClickListener(onclickBack);
	}

	OnClickListener onclickColor = new OnClickListener() {
		@Override
		public void onClick(View v) {
			drawText.setTextColor(((ColorDrawable) v.getBackground()).getColor());
		}
	};

	OnClickListener onclickAddText = new OnClickListener() {
		@Override
		public void onClick(View v) {
			drawText.addText();
			// The new selection's text goes into the box and is selected in full, so typing
			// replaces it.
			edText.setText(drawText.selectedTextObject.typeString);
			edText.selectAll();
		}
	};

	OnClickListener onclickRemoveText = new OnClickListener() {
		@Override
		public void onClick(View v) {
			drawText.removeText();
		}
	};

	OnClickListener onclickBack = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	// Draws the photo and its texts into one bitmap and writes it to the output path
	OnClickListener onclickSave = new OnClickListener() {
		@Override
		public void onClick(View v) {
			drawText.refreshViewForDraw();
			// A mutable ARGB_8888 copy, since a Canvas can only draw into a mutable bitmap; photo
			// itself stays unchanged.
			Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas(result);
			// Scales view coordinates to photo pixels. With the 1080-wide area above and a
			// 640-wide photo, x is multiplied by 640/1080, about 0.59.
			canvas.scale((float) photo.getWidth() / drawText.getWidth(),
					(float) photo.getHeight() / drawText.getHeight());
			// Only the overlay is drawn, over the copy's pixels, so the photo keeps its full
			// resolution rather than the screen-sized image view's.
			drawText.draw(canvas);
			try {
				FileOutputStream out = new FileOutputStream(outputPath);
				// JPEG at quality 100; a failed write shows a message and leaves the editor open
				// with no result set.
				result.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			} catch (Exception e) {
				Toast.makeText(ImageEditorActivity.this, "Image not saved.", Toast.LENGTH_SHORT).show();
				return;
			}
			setResult(RESULT_OK);
			finish();
		}
	};
}
