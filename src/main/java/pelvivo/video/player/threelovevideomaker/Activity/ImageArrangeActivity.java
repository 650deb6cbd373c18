/*
 * Shows the images in the shared list Extend.Final_Selected_Image in a reorderable grid, lets the
 * user choose how each image is fitted into a frame, and on Next renders every image into numbered
 * JPEG frames before starting BirthdayVideoMakerActivity. The fit is held in the static scaleMode:
 * 0 letterboxes onto a colored 640x640 canvas, 1 centre-crops to a screen-width square, and 2
 * stretches to that square. Rendering is a callback-driven loop: prepareImage loads image idx,
 * saveImage or saveImageBackground writes it, and callIntent advances idx until loopcount, then
 * SaveExtraBitmap adds frame_00000 and opens the video maker. The loop steps share the fields
 * bitmap, idx, cnti and loopcount, so only one render may run at a time. Editing goes through
 * callEditIntent, and onActivityResult swaps the edited file into the list and rebuilds the grid.
 */
package pelvivo.video.player.threelovevideomaker.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import pelvivo.video.player.threelovevideomaker.BirthdayVideoMakerActivity;
import pelvivo.video.player.threelovevideomaker.R;
import pelvivo.video.player.threelovevideomaker.adapter.CheeseDynamicAdapter;
import pelvivo.video.player.threelovevideomaker.model.Extend;
import pelvivo.video.player.threelovevideomaker.utill.BitmapCompression;
import pelvivo.video.player.threelovevideomaker.utill.PreferenceManager;
import pelvivo.video.player.threelovevideomaker.utill.SaveImageAsync;
import pelvivo.video.player.threelovevideomaker.utill.SaveImageAsync.onUpdateAdapter;
import pelvivo.video.player.threelovevideomaker.utill.Utils;
import pelvivo.video.player.threelovevideomaker.view.CustomTextView;

import com.animoto.android.views.DraggableGridView;
import com.pelvetra.editorpack.ImageEditorActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.askerov.dynamicgrid.DynamicGridView;
import org.askerov.dynamicgrid.DynamicGridView.OnDragListener;

public class ImageArrangeActivity extends Activity {
	Context mContext;
	/**
	 * Request code that callEditIntent passes to startActivityForResult and that onActivityResult
	 * checks before it applies an edited image.
	 */
	private static final int RESULT_FROM_MOVE_ACTIVITY = 99;
	ImageView ivBtnBack, ivBtnNext, ivBtnAdd;
	ProgressDialog pdProcess;
	CustomTextView toolbarTitle;
	/**
	 * Set in onCreate. pxFromDp and getRealPathFromURI read resources and the content resolver
	 * through it, so they need an activity to have been created first.
	 */
	public static Activity act;
	/**
	 * Singleton loader configured by initImageLoader; prepareImage loads through it and
	 * SaveExtraBitmap clears its caches once rendering ends.
	 */
	public static ImageLoader imageLoader;
	LinearLayout lnr_original, lnr_square, lnr_fill;
	ImageButton imgbtn_original, imgbtn_sqaure, imagbtn_fill;
	Button btn_options;
	private static final String TAG = ImageArrangeActivity.class.getName();
	public static DraggableGridView dragGridView;
	public static int new_PO;
	public static int old_PO;

	@Override
	protected void onPause() {
		super.onPause();
	}

	private DynamicGridView gridView;
	CheeseDynamicAdapter adapter;
	/**
	 * Static root folder for frames and edits. onCreate sets it, and saveImage and SaveExtraBitmap
	 * rebuild it if it is still null.
	 */
	private static String folderPath = null;
	/**
	 * When null, frames go to folderPath/tmp and SaveExtraBitmap starts the video maker; any other
	 * value names a subfolder of folderPath, and then no activity is started.
	 */
	String saveFolder = null;
	/**
	 * loopcount is the number of images in the current render and idx the index being processed;
	 * the Next handler sets both and callIntent advances idx.
	 */
	int loopcount = 0, idx = 0;
	/**
	 * Popup built by initiatePopupWindow and closed by cancel_button_click_listener.
	 */
	private PopupWindow pwindo;

	/**
	 * The adapter is not built here: onResume, which runs after onCreate, creates it before the
	 * user can touch any of the listeners registered below.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_albumarrage);
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mContext = this;
		// The loader must be initialised before prepareImage calls loadImage on it.
		initImageLoader();
		// Makes sure VideoMaker/temp exists under external storage; any missing parent folders are
		// created too.
		createFolderProject("temp");
		final Display display = getWindowManager().getDefaultDisplay();
		final int width = display.getWidth();
		Utils.width = width;
		FindByID();
		act = this;
		gridView = (DynamicGridView) findViewById(R.id.dynamic_grid);
		folderPath = Environment.getExternalStorageDirectory().getPath() + "/"
				+ getResources().getString(R.string.app_folder_name);
		// scaleMode is static and would otherwise keep the last mode from an earlier instance, so
		// each new screen starts in original (letterbox) mode.
		scaleMode = 0;

		gridView.setOnDragListener(new OnDragListener() {
			@Override
			public void onDragStarted(int position) {
				Log.d(TAG, "drag started at position " + position);
			}

			@Override
			public void onDragPositionsChanged(int oldPosition, int newPosition) {
				Log.d(TAG, String.format("drag item position changed from %d to %d", oldPosition, newPosition));
				Log.e("", "size of array" + Extend.Final_Selected_Image.size());
				Log.e("", "Old Position " + oldPosition);
				Log.e("", "new Position " + newPosition);
				String oldposition_url, newPosition_url;
				oldposition_url = Extend.Final_Selected_Image.get(oldPosition);
				newPosition_url = Extend.Final_Selected_Image.get(newPosition);
				Extend.Final_Selected_Image.set(oldPosition, newPosition_url);
				Extend.Final_Selected_Image.set(newPosition, oldposition_url);
				gridView.stopEditMode();
			}
		});

		gridView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				gridView.startEditMode(position);
				return true;
			}
		});

		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		btn_options = (Button) findViewById(R.id.btn_options);
		btn_options.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new popup is built on each tap. The background drawable, outside-touchable and
				// focusable settings let a tap outside the popup close it.
				final PopupWindow pWindow = new PopupWindow(act);
				final View view = getLayoutInflater().inflate(R.layout.screen_popup, null);
				pWindow.setContentView(view);
				pWindow.setBackgroundDrawable(new BitmapDrawable());
				pWindow.setOutsideTouchable(true);
				pWindow.setFocusable(true);
				view.findViewById(R.id.txt_original).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.e("", "Original");
						scaleMode = 0;
						pWindow.dismiss();
						adapter.setScaleType(ScaleType.CENTER_INSIDE);
						SaveImageAsync saveTask = new SaveImageAsync(ImageArrangeActivity.this, false);
						saveTask.execute();
						// When SaveImageAsync reports a saved bitmap, the grid is invalidated so
						// every cell is redrawn.
						saveTask.onUpdateListener(new onUpdateAdapter() {
							@Override
							public void onBitmapSaved() {
								adapter.notifyDataSetInvalidated();
							}
						});
					}
				});
				view.findViewById(R.id.txt_crop).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.e("", "Crop");
						scaleMode = 1;
						adapter.setScaleType(ScaleType.CENTER_CROP);
						SaveImageAsync saveTask = new SaveImageAsync(ImageArrangeActivity.this, true);
						saveTask.execute();
						saveTask.onUpdateListener(new onUpdateAdapter() {
							@Override
							public void onBitmapSaved() {
								adapter.notifyDataSetInvalidated();
							}
						});
						pWindow.dismiss();
					}
				});
				// The width is 160dp converted to pixels, while the height of 200 and the -5/5
				// drop-down offsets are raw pixels.
				pWindow.setWidth((int) pxFromDp(160));
				pWindow.setHeight(200);
				pWindow.showAsDropDown(btn_options, -5, 5);

			}

		});
		// Each of the three modes has a row and a button that do the same thing: highlight the
		// chosen button, set scaleMode and the cell scale type, then run SaveImageAsync and
		// invalidate the grid once it finishes.
		lnr_original = (LinearLayout) findViewById(R.id.lnr_original);
		lnr_square = (LinearLayout) findViewById(R.id.lnr_square);
		lnr_fill = (LinearLayout) findViewById(R.id.lnr_fill);
		imgbtn_original = (ImageButton) findViewById(R.id.imgbtn_original);
		imgbtn_sqaure = (ImageButton) findViewById(R.id.imgbtn_sqaure);
		imagbtn_fill = (ImageButton) findViewById(R.id.imagbtn_fill);
		imgbtn_original.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				imgbtn_original.setBackgroundResource(R.drawable.arrange_checkbox);
				imagbtn_fill.setBackgroundResource(R.drawable.arrange_checkbox_outline);
				imgbtn_sqaure.setBackgroundResource(R.drawable.arrange_checkbox_outline);
				scaleMode = 0;
				adapter.setScaleType(ScaleType.CENTER_INSIDE);
				SaveImageAsync saveTask = new SaveImageAsync(ImageArrangeActivity.this, false);
				saveTask.execute();
				saveTask.onUpdateListener(new onUpdateAdapter() {
					@Override
					public void onBitmapSaved() {
						adapter.notifyDataSetInvalidated();
					}
				});
			}
		});
		imgbtn_sqaure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imagbtn_fill.setBackgroundResource(R.drawable.arrange_checkbox_outline);
				imgbtn_original.setBackgroundResource(R.drawable.arrange_checkbox_outline);
				imgbtn_sqaure.setBackgroundResource(R.drawable.arrange_checkbox);
				scaleMode = 1;
				adapter.setScaleType(ScaleType.CENTER_CROP);
				SaveImageAsync saveTask = new SaveImageAsync(ImageArrangeActivity.this, true);
				saveTask.execute();
				saveTask.onUpdateListener(new onUpdateAdapter() {
					@Override
					public void onBitmapSaved() {
						adapter.notifyDataSetInvalidated();
					}
				});
			}
		});
		lnr_original.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imagbtn_fill.setBackgroundResource(R.drawable.arrange_checkbox_outline);
				imgbtn_original.setBackgroundResource(R.drawable.arrange_checkbox);
				imgbtn_sqaure.setBackgroundResource(R.drawable.arrange_checkbox_outline);
				scaleMode = 0;
				adapter.setScaleType(ScaleType.CENTER_INSIDE);
				SaveImageAsync saveTask = new SaveImageAsync(ImageArrangeActivity.this, false);
				saveTask.execute();
				saveTask.onUpdateListener(new onUpdateAdapter() {
					@Override
					public void onBitmapSaved() {
						adapter.notifyDataSetInvalidated();
					}
				});
			}
		});
		lnr_square.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imagbtn_fill.setBackgroundResource(R.drawable.arrange_checkbox_outline);
				imgbtn_original.setBackgroundResource(R.drawable.arrange_checkbox_outline);
				imgbtn_sqaure.setBackgroundResource(R.drawable.arrange_checkbox);
				scaleMode = 1;
				adapter.setScaleType(ScaleType.CENTER_CROP);
				SaveImageAsync saveTask = new SaveImageAsync(ImageArrangeActivity.this, true);
				saveTask.execute();
				saveTask.onUpdateListener(new onUpdateAdapter() {
					@Override
					public void onBitmapSaved() {
						adapter.notifyDataSetInvalidated();
					}
				});
			}
		});
		lnr_fill.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgbtn_original.setBackgroundResource(R.drawable.arrange_checkbox_outline);
				imgbtn_sqaure.setBackgroundResource(R.drawable.arrange_checkbox_outline);
				imagbtn_fill.setBackgroundResource(R.drawable.arrange_checkbox);
				scaleMode = 2;
				adapter.setScaleType(ScaleType.FIT_XY);
				SaveImageAsync saveTask = new SaveImageAsync(ImageArrangeActivity.this, true);
				saveTask.execute();
				saveTask.onUpdateListener(new onUpdateAdapter() {
					@Override
					public void onBitmapSaved() {
						adapter.notifyDataSetInvalidated();
					}
				});
			}
		});
		imagbtn_fill.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgbtn_original.setBackgroundResource(R.drawable.arrange_checkbox_outline);
				imgbtn_sqaure.setBackgroundResource(R.drawable.arrange_checkbox_outline);
				imagbtn_fill.setBackgroundResource(R.drawable.arrange_checkbox);
				scaleMode = 2;
				adapter.setScaleType(ScaleType.FIT_XY);
				SaveImageAsync saveTask = new SaveImageAsync(ImageArrangeActivity.this, true);
				saveTask.execute();
				saveTask.onUpdateListener(new onUpdateAdapter() {
					@Override
					public void onBitmapSaved() {
						adapter.notifyDataSetInvalidated();
					}
				});
			}
		});

	}

	/**
	 * Multiplies by the screen density, for example 160dp at density 2.0 gives 320 pixels. It
	 * needs act to be set.
	 */
	public static float pxFromDp(final float dp) {
		return dp * act.getResources().getDisplayMetrics().density;
	}

	/**
	 * Inflates the popup layout into a 300x370 pixel window that does not take focus, shown 150
	 * pixels up from the bottom. Any failure is printed and ignored, leaving pwindo as it was.
	 */
	private void initiatePopupWindow() {
		try {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.screen_popup, (ViewGroup) findViewById(R.id.popup_element));
			pwindo = new PopupWindow(layout, 300, 370, false);

			pwindo.setFocusable(false);
			pwindo.setOutsideTouchable(true);

			pwindo.showAtLocation(layout, Gravity.BOTTOM, 0, 150);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the toolbar. The add icon shares the back handler, so both call onBackPressed.
	 */
	private void FindByID() {
		toolbarTitle = (CustomTextView) findViewById(R.id.toolbar_title);
		toolbarTitle.setText("" + getResources().getString(R.string.editphoto_title));
		ivBtnBack = (ImageView) findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(onclickBack);
		ivBtnNext = (ImageView) findViewById(R.id.ivBtnNext);
		ivBtnNext.setOnClickListener(onclickNext);
		ivBtnAdd = (ImageView) findViewById(R.id.ivBtnAdd);
		ivBtnAdd.setOnClickListener(onclickBack);
	}

	private OnClickListener cancel_button_click_listener = new OnClickListener() {
		public void onClick(View v) {
			// pwindo must already exist, which means initiatePopupWindow has to have run first.
			pwindo.dismiss();
		}

	};

	/**
	 * RGB_565 uses two bytes per pixel instead of four, the weak memory cache lets loaded bitmaps
	 * be collected under memory pressure, and images fade in over 400 ms.
	 */
	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	OnClickListener onclickBack = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	OnClickListener onclickNext = new OnClickListener() {
		@Override
		public void onClick(View v) {
			loopcount = Extend.Final_Selected_Image.size();
			if (loopcount == 0) {
				Toast.makeText(mContext, "Select At Least 2 Images ..", Toast.LENGTH_SHORT).show();
			} else if (loopcount == 1) {
				Toast.makeText(mContext, "Select At Least 2 Images..", Toast.LENGTH_SHORT).show();
			} else {
				idx = 0;
				// The dialog cannot be cancelled, so the user cannot start a second render while
				// the loop shares idx, cnti and bitmap. It runs from 0 to 100, and its window is
				// set to 120dp high and centred after show.
				pdProcess = new ProgressDialog(mContext, R.style.AppDialogTheme);
				pdProcess.setMax(100);
				pdProcess.setProgress(0);
				pdProcess.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pdProcess.setCancelable(false);
				pdProcess.show();
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				Window window = pdProcess.getWindow();
				lp.copyFrom(window.getAttributes());
				lp.height = Utils.dpToPx(120);
				lp.gravity = Gravity.CENTER;
				window.setAttributes(lp);
				// Resetting cnti makes the first image frame_00001.jpg, leaving frame_00000 for
				// SaveExtraBitmap.
				cnti = 1;
				prepareImage(idx);
			}
		}
	};

	@Override
	public void onBackPressed() {
		if (gridView.isEditMode()) {
			gridView.stopEditMode();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Rebuilds the grid from the shared list using the column-count resource, then reapplies the
	 * cell scale type for the current scaleMode and refreshes it through SaveImageAsync.
	 * onActivityResult calls it after an edit.
	 */
	public void callBucketDisplay() {
		Log.e("", "===Size of Array " + Extend.Final_Selected_Image.size());
		Log.e("", "Original scale mode " + scaleMode);
		adapter = new CheeseDynamicAdapter(this, Extend.Final_Selected_Image, getResources().getInteger(R.integer.column_count));
		gridView.setAdapter(adapter);
		if (scaleMode == 0) {
			adapter.setScaleType(ScaleType.CENTER_INSIDE);
			SaveImageAsync saveTask = new SaveImageAsync(ImageArrangeActivity.this, false);
			saveTask.execute();
			saveTask.onUpdateListener(new onUpdateAdapter() {
				@Override
				public void onBitmapSaved() {
					adapter.notifyDataSetInvalidated();
				}
			});

		} else if (scaleMode == 1) {
			adapter.setScaleType(ScaleType.CENTER_CROP);
			SaveImageAsync saveTask = new SaveImageAsync(ImageArrangeActivity.this, true);
			saveTask.execute();
			saveTask.onUpdateListener(new onUpdateAdapter() {
				@Override
				public void onBitmapSaved() {
					adapter.notifyDataSetInvalidated();
				}
			});
		} else if (scaleMode == 2) {
			adapter.setScaleType(ScaleType.FIT_XY);
			SaveImageAsync saveTask = new SaveImageAsync(ImageArrangeActivity.this, true);
			saveTask.execute();
			saveTask.onUpdateListener(new onUpdateAdapter() {
				@Override
				public void onBitmapSaved() {
					adapter.notifyDataSetInvalidated();
				}
			});

		}

	}

	/**
	 * Working bitmap shared by the render steps: prepareImage decodes it, saveImageBackground
	 * replaces it with the canvas, saveImage writes it, and SaveExtraBitmap reuses the field and
	 * finally recycles it.
	 */
	Bitmap bitmap = null;
	/**
	 * Number of the next frame file; saveImage increments it after building each name, so frames
	 * are numbered 1 to loopcount in list order.
	 */
	int cnti = 1;

	/**
	 * The loader is used to reach each list entry, but the pixels are decoded again from the file
	 * path behind the URI, so each entry must be a content URI with a DATA column. On a load
	 * failure the dialog is closed and the loop stops without calling callIntent.
	 */
	private void prepareImage(int index) {
		Log.e("", "====prepare image ===Size" + Extend.Final_Selected_Image.size());
		String url = Extend.Final_Selected_Image.get(index);
		imageLoader.loadImage(url, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				Log.e("", "==== image  1 ==");
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Log.e("", "=== image 2 ==");
				pdProcess.dismiss();
				Toast.makeText(mContext, "Image not found.", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				Log.e("", "===  image  3==");
				Log.e("Path =====(((=", imageUri + view);
				int width = Utils.getScreenWidth();
				String realPath = getRealPathFromURI(Uri.parse(imageUri));
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// A bounds-only decode fills outWidth and outHeight without allocating pixels, so
				// the sample size can be chosen before the real decode.
				opts.inJustDecodeBounds = true;
				bitmap = BitmapFactory.decodeFile(realPath, opts);
				opts.inSampleSize = BitmapCompression.calculateInSampleSize(opts, width, width);
				opts.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(realPath, opts);
				// Rotates the decoded image to match the file's orientation before any cropping or
				// scaling, so the square is cut from the upright picture.
				bitmap = BitmapCompression.adjustImageOrientation(new File(realPath), bitmap);
				if (scaleMode == 1) {
					Log.e("", "=== Size " + scaleMode);
					bitmap = BitmapCompression.scaleCenterCrop(bitmap, width, width);
				}
				if (scaleMode == 2)
					bitmap = Bitmap.createScaledBitmap(bitmap, width, width, true);
				// Mode 0 composites on a background AsyncTask; modes 1 and 2 save at once on the
				// loader callback. Both paths end in callIntent, which keeps the loop going.
				if (scaleMode == 0)
					new saveImageBackground().execute();
				else {
					saveImage();
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	/**
	 * Writes bitmap as JPEG at quality 70 to folderPath/tmp or folderPath/saveFolder, naming it
	 * with a five-digit padded cnti, for example cnti 3 gives frame_00003.jpg. A write failure
	 * closes the dialog and ends the loop; success moves on through callIntent.
	 */
	private void saveImage() {
		if (folderPath == null) {
			folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
		}
		File f = null;
		if (saveFolder == null) {
			f = new File(folderPath + "/tmp");
		} else {
			f = new File(folderPath + "/" + saveFolder);
		}
		if (!f.exists())
			f.mkdirs();
		File file = new File(f, "frame_" + String.format(Locale.US, "%05d", cnti) + ".jpg");
		Log.e("", "File name ====>>" + file);
		cnti++;
		try (FileOutputStream fos = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			pdProcess.dismiss();
			Toast.makeText(mContext, "Image not saved.", Toast.LENGTH_SHORT).show();
			return;
		}
		callIntent();
	}

	void callIntent() {
		// Progress uses idx before it is incremented, with integer division: with 4 images it
		// shows 0, 25, 50 and 75; with 3 images it shows 0, 33 and 66.
		int dl_progress = (((idx) * 100) / loopcount);
		pdProcess.setProgress(dl_progress);
		++idx;
		// Loads the next image while any remain; after the last one it writes the extra frame and
		// finishes.
		if (idx < loopcount) {
			prepareImage(idx);
		} else {
			new SaveExtraBitmap().execute();
		}
	}

	/**
	 * Builds the folder under VideoMaker on external storage, not under folderPath, and creates
	 * any missing parents.
	 */
	void createFolderProject(String name) {
		String imgpath = Environment.getExternalStorageDirectory().getPath() + "/VideoMaker/" + name;
		File f = new File(imgpath);
		if (!f.exists())
			f.mkdirs();
	}

	// Writes a copy of the first frame as frame_00000.jpg, then opens the video maker
	class SaveExtraBitmap extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {
				File file = null;
				if (folderPath == null) {
					folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
				}
				File f = null;
				if (saveFolder == null) {
					f = new File(folderPath + "/tmp");
				} else {
					f = new File(folderPath + "/" + saveFolder);
				}
				if (!f.exists())
					f.mkdirs();

				file = new File(f, "frame_" + String.format(Locale.US, "%05d", 0) + ".jpg");

				try (FileOutputStream fos = new FileOutputStream(file)) {
					bitmap = BitmapFactory.decodeFile(folderPath + "/tmp" + "/frame_" + String.format(Locale.US, "%05d", 1) + ".jpg");
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
					fos.flush();
				} catch (Exception e) {
					e.printStackTrace();

				}
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			idx = 0;
			if (pdProcess != null && pdProcess.isShowing())
				pdProcess.dismiss();
			try {
				if (bitmap != null)
					bitmap.recycle();
			} catch (Exception e) {
			}
			if (imageLoader != null) {
				imageLoader.clearDiskCache();
				imageLoader.clearMemoryCache();
			}
			if (saveFolder != null) {
				Log.e("", "===Main Activity");
			} else {
				Log.e("", "===Video Maker");
				Intent intent = new Intent(ImageArrangeActivity.this, BirthdayVideoMakerActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Log.e("", "=== OK === ");
			if (requestCode == RESULT_FROM_MOVE_ACTIVITY) {
				Log.e("", "====Call");
				for (int i = 0; i < Extend.Final_Selected_Image.size(); i++) {
					Log.e("", "==Above==" + Extend.Final_Selected_Image.get(i));
				}
				Log.e("", "File Path=======AAAAA" + getImageContentUri(mContext, new File(Extend.Temp_URL)));
				Extend.Final_Selected_Image.set(Extend.Temp_Position, getImageContentUri(mContext, new File(Extend.Temp_URL)).toString());
				scanFile(Extend.Temp_URL);
				for (int i = 0; i < Extend.Final_Selected_Image.size(); i++) {
					Log.e("", "==Below==" + Extend.Final_Selected_Image.get(i));
				}
				callBucketDisplay();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("", "=== OK call=== ");
		for (int i = 0; i < Extend.Final_Selected_Image.size(); i++) {
			Log.e("", "Value of url on Resume " + Extend.Final_Selected_Image.get(i));
		}
		adapter = new CheeseDynamicAdapter(this, Extend.Final_Selected_Image, getResources().getInteger(R.integer.column_count));
		adapter.setScaleType(ScaleType.CENTER_INSIDE);
		gridView.setAdapter(adapter);
		if (scaleMode == 0) {
			adapter.setScaleType(ScaleType.CENTER_INSIDE);
			SaveImageAsync saveTask = new SaveImageAsync(ImageArrangeActivity.this, false);
			saveTask.execute();
			saveTask.onUpdateListener(new onUpdateAdapter() {
				@Override
				public void onBitmapSaved() {
					adapter.notifyDataSetInvalidated();
				}
			});

		} else {
			// Any non-zero mode other than 1 is treated as fill here, so 2 gives FIT_XY.
			adapter.setScaleType(scaleMode == 1 ? ScaleType.CENTER_CROP : ScaleType.FIT_XY);
			SaveImageAsync saveTask = new SaveImageAsync(ImageArrangeActivity.this, true);
			saveTask.execute();
			saveTask.onUpdateListener(new onUpdateAdapter() {
				@Override
				public void onBitmapSaved() {
					adapter.notifyDataSetInvalidated();
				}
			});

		}
	}

	/**
	 * Looks up the MediaStore row whose DATA column equals the absolute path; for example id 42
	 * gives EXTERNAL_CONTENT_URI/42. With no row, an existing file gets a new row holding that
	 * path and its insert URI is returned; a missing file gives null. The cursor is closed on
	 * every path.
	 */
	public static Uri getImageContentUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
		} else {
			if (cursor != null)
				cursor.close();
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}

	/**
	 * Broadcasts ACTION_MEDIA_MOUNTED with the file's URI and logs the path; unlike scanFile, it
	 * gives no completion callback.
	 */
	private void scanMedia(String path) {
		File file = new File(path);
		Uri uri = Uri.fromFile(file);
		Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, uri);
		sendBroadcast(scanFileIntent);
		Log.e("", "Scan File Path" + path);
	}

	private void scanFile(String path) {

		// A null MIME type lets the scanner work out the type from the file; completion is only
		// logged, and the caller does not wait for it.
		MediaScannerConnection.scanFile(ImageArrangeActivity.this, new String[] { path }, null, new MediaScannerConnection.OnScanCompletedListener() {

			@Override
			public void onScanCompleted(String path, Uri uri) {
				Log.i("TAG", "Finished scanning " + path);
			}
		});
	}

	/**
	 * Sends the chosen entry and a fresh output path, crop_<current millis>.jpg in
	 * folderPath/edittmp, to the editor. The path and position are stored in Extend, where
	 * onActivityResult reads them. folderPath must already be set by onCreate.
	 */
	public void callEditIntent(int position) {
		Intent in = new Intent(mContext, ImageEditorActivity.class);
		in.putExtra("imguri", Extend.Final_Selected_Image.get(position));
		File file = new File(folderPath, "/edittmp");
		if (!file.exists()) {
			file.mkdirs();
		}
		String output_Path = file.getAbsolutePath() + "/crop_" + System.currentTimeMillis() + ".jpg";
		Extend.Temp_URL = output_Path;
		Extend.Temp_Position = position;
		Log.e("", "=== File Path ===" + output_Path);
		in.putExtra("output", output_Path);
		this.startActivityForResult(in, RESULT_FROM_MOVE_ACTIVITY);
	}

	/**
	 * Returns the DATA column of the first row, or null when the query finds no row. Callers
	 * decode from this path.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String path = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = act.getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor.moveToFirst()) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			path = cursor.getString(column_index);
		}
		cursor.close();
		return path;
	}

	/**
	 * Fit mode shared by the listeners, the grid refresh and the render loop: 0
	 * original/letterbox, 1 square crop, 2 stretch.
	 */
	public static int scaleMode;

	// Letterboxes the current bitmap onto a 640x640 canvas filled with the background color
	class saveImageBackground extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			Paint colorPaint = new Paint();
			Log.e("", "=====Get Color " + PreferenceManager.getBackgroundColor());
			if (PreferenceManager.getBackgroundColor() == Color.BLACK) {
				colorPaint.setColor(Color.parseColor("#000000"));
			} else if (PreferenceManager.getBackgroundColor() == Color.WHITE) {
				colorPaint.setColor(Color.parseColor("#FFFFFF"));
			} else if (PreferenceManager.getBackgroundColor() == Color.BLUE) {
				colorPaint.setColor(Color.parseColor("#0000FF"));
			} else if (PreferenceManager.getBackgroundColor() == Color.RED) {
				colorPaint.setColor(Color.parseColor("#ff0000"));
			} else if (PreferenceManager.getBackgroundColor() == Color.GREEN) {
				colorPaint.setColor(Color.parseColor("#008000"));
			} else if (PreferenceManager.getBackgroundColor() == 0xff800080) {
				colorPaint.setColor(Color.parseColor("#800080"));
			} else if (PreferenceManager.getBackgroundColor() == 0xffffa500) {
				colorPaint.setColor(Color.parseColor("#ffa500"));
			} else if (PreferenceManager.getBackgroundColor() == 0xffffff00) {
				colorPaint.setColor(Color.parseColor("#ffff00"));
			} else if (PreferenceManager.getBackgroundColor() == 0xffFF69B4) {
				colorPaint.setColor(Color.parseColor("#FF69B4"));
			} else if (PreferenceManager.getBackgroundColor() == 0xffEE82EE) {
				colorPaint.setColor(Color.parseColor("#EE82EE"));
			} else if (PreferenceManager.getBackgroundColor() == 0xffFA8072) {
				colorPaint.setColor(Color.parseColor("#FA8072"));
			} else if (PreferenceManager.getBackgroundColor() == 0xffF0E68C) {
				colorPaint.setColor(Color.parseColor("#F0E68C"));
			} else if (PreferenceManager.getBackgroundColor() == 0xff9ACD32) {
				colorPaint.setColor(Color.parseColor("#9ACD32"));
			} else if (PreferenceManager.getBackgroundColor() == 0xff20B2AA) {
				colorPaint.setColor(Color.parseColor("#20B2AA"));
			} else if (PreferenceManager.getBackgroundColor() == 0xffF0E68C) {
				colorPaint.setColor(Color.parseColor("#F0E68C"));
			} else if (PreferenceManager.getBackgroundColor() == 0xff8B4513) {
				colorPaint.setColor(Color.parseColor("#8B4513"));
			} else {
				colorPaint.setColor(PreferenceManager.getBackgroundColor());
			}
			
			int imgwidth = bitmap.getWidth();
			int imgheight= bitmap.getHeight();
			int window_Width =Utils.getScreenWidth();
			Utils.getScreenHeight();
			int num_360=0;
			int new_ImgWidth;
			int new_ImgHeight;
			int new_width;
			int new_height;
			int _x;
			int _y;
			Log.e("", "");
			Log.e("", "width"+imgwidth);
			Log.e("", "width"+imgheight);
			// Landscape images are scaled to width 640 and centred vertically, for example
			// 1280x720 becomes 640x360 at y (640-360)/2 = 140. Since num_360 is 0, _x comes out 0.
			if(imgwidth>imgheight){
				Log.e("", "case1");
				new_width = 640;
				new_height = imgheight * 640 / imgwidth;
				if (640 == new_width) {
					_x = num_360;
				} else {
					_x = num_360 / 2;
				}
				_y = (640 - new_height) / 2;
				new_ImgWidth = new_width;
				new_ImgHeight = new_height;
				Log.e("", "imgheight" + imgheight);
				Log.e("", "imgwidth" + imgwidth);
				Log.e("", "device width" + window_Width);
				Log.e("", "final height" + new_height);
				Log.e("", "new Width" + new_width);

			}else{
				// Portrait and square images are scaled to height 640 and centred horizontally,
				// for example 720x1280 becomes 360x640 at x 140; a square image fills the canvas
				// at 0,0.
				Log.e("", "case2");
				new_height = 640;
				new_width = imgwidth * 640 / imgheight;
				if (640 == new_height) {
					_y = num_360;
				} else {
					_y = num_360 / 2;
				}
				_x = (640 - new_width) / 2;
				new_ImgWidth = new_width;
				new_ImgHeight = new_height;
				Log.e("", "X POS" + _x);
				Log.e("", "Y POS" + _y);
				Log.e("", "width" + new_width);
				Log.e("", "height" + new_height);
			}
			
			// The fixed 640x640 ARGB_8888 canvas is filled with the chosen color, then the resized
			// image is drawn unfiltered at the offset and becomes the new working bitmap.
			Bitmap overlay = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(overlay);
			canvas.drawRect(0, 0, 640, 640, colorPaint);
			canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, new_ImgWidth, new_ImgHeight, false), _x, _y, null);
			bitmap = overlay;
			return bitmap != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result)
				saveImage();
			else
				callIntent();
		}

	}

	/**
	 * Logs each entry of Extend.Final_POS in order.
	 */
	public void display_Array() {
		for (int i = 0; i < Extend.Final_POS.size(); i++) {
			Log.e("", "after POS" + Extend.Final_POS.get(i));
		}
	}

	public void display_Array2() {
		for (int i = 0; i < Extend.Final_Selected_Image.size(); i++) {
			Log.e("", "before path" + Extend.Final_Selected_Image.get(i));
		}
	}

	/**
	 * Moves one entry from index from to index to and shifts the entries in between by one place.
	 * Example with [A,B,C,D]: from 3 to 1 gives [A,D,B,C], and from 0 to 2 gives [B,C,A,D]. Equal
	 * indices leave the list unchanged.
	 */
	void draggableRearrangeAdapter(int from, int to) {
		if (from != to) {
			if (from > to) {
				ArrayList<String> temp = new ArrayList<String>();
				temp.add(Extend.Final_Selected_Image.get(from));
				for (int i = from; i > to; i--) {
					Extend.Final_Selected_Image.set(i, Extend.Final_Selected_Image.get(i - 1));
				}
				Extend.Final_Selected_Image.set(to, temp.get(0));
			} else {
				ArrayList<String> temp = new ArrayList<String>();
				temp.add(Extend.Final_Selected_Image.get(from));
				for (int i = from; i < to; i++) {
					Extend.Final_Selected_Image.set(i, Extend.Final_Selected_Image.get(i + 1));
				}
				Extend.Final_Selected_Image.set(to, temp.get(0));
			}
		}
	}

}
