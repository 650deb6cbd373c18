/*
 * Lists the app's saved videos in a grid and lets the user play or delete them. Each onResume
 * rebuilds the list by querying the MediaStore for videos whose path contains the app folder name,
 * keeping only rows whose file still exists, and binding them to a new MyCreationGridAdapter.
 * callIntent opens a path in VideoViewActivity, and callDelete confirms before deleting a file and
 * its grid entry. An interstitial ad is reloaded on every resume and shown after opening a video
 * or leaving, only once it has loaded.
 */
package pelvivo.video.player.threelovevideomaker.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;

import pelvivo.video.player.threelovevideomaker.R;
import pelvivo.video.player.threelovevideomaker.adapter.MyCreationGridAdapter;
import pelvivo.video.player.threelovevideomaker.model.CreatedGridviewItem;
import pelvivo.video.player.threelovevideomaker.view.CustomTextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyCreationActivity extends Activity {

	/**
	 * Public static and null until initImageLoader runs in onCreate; each onCreate calls init
	 * again on the same singleton.
	 */
	public static ImageLoader imgLoader = null;
	/**
	 * Holds the cursor from the latest Display_Grid query; because it comes from managedQuery, the
	 * activity manages its lifecycle.
	 */
	public static Cursor ecursor = null;
	/**
	 * Refilled by Display_Grid on each resume after onResume clears it, so entries are not
	 * duplicated.
	 */
	private List<CreatedGridviewItem> mItems;
	private MyCreationGridAdapter mAdapter;
	GridView gridView;
	ImageButton ivBtnBack,ivBtnNext;
	CustomTextView toolbarTitle; 
	/**
	 * Replaced with a fresh instance on every resume, so callIntent and onBackPressed test
	 * whichever ad was requested most recently.
	 */
	private InterstitialAd iad;
	OnClickListener onclickBack = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myvideolist);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initImageLoader();
		FindByID();

		// The list and grid must exist before onResume, which always follows onCreate and calls
		// Display_Grid.
		mItems = new ArrayList<CreatedGridviewItem>();
		gridView = (GridView) findViewById(R.id.gridView);
		
	}

	@Override
	protected void onResume() {
		iad = new InterstitialAd(this);
	    iad.setAdUnitId(getString(R.string.interestial1));
		 // Create ad request.
	    AdRequest adRequest = new AdRequest.Builder().build();
	    iad.loadAd(adRequest);
		//Banner
		AdView adView = (AdView) this.findViewById(R.id.adView);

		// Request for Ads
		AdRequest adRequest1 = new AdRequest.Builder().build();

		// Load ads into Banner Ads
		adView.loadAd(adRequest1);
		
		super.onResume();
		// Clearing before the re-query makes the grid reflect current storage, so files deleted or
		// added while away show up correctly.
		mItems.clear();

		Display_Grid();

	}

	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();

		imgLoader = ImageLoader.getInstance();

		imgLoader.init(config);
	}

	public void Display_Grid() {

		// The pattern %folder% matches the folder name anywhere in the path, so a file at
		// .../Movies/folder/a.mp4 is included.
		String where = MediaColumns.DATA + " like ? ";
		String[] whereVal = { "%" + getResources().getString(R.string.app_folder_name) + "%" };
		
		String[] projection = { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.DATE_ADDED };

		// Sorting by descending _ID puts the most recently inserted rows first.
		ecursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				projection, where, whereVal,
				MediaStore.Video.Media._ID + " DESC");
		ecursor.moveToFirst();

		if (ecursor.moveToFirst()) {
			
			do {

				// Appending the row id gives the item's content URI, for example id 42 becomes
				// EXTERNAL_CONTENT_URI/42.
				Uri uri = Uri.withAppendedPath(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						getVideoId(ecursor));

				int TITLE = ecursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
				String data_title = ecursor.getString(TITLE);
				Log.e("", "==Selected Data==" + data_title);

				// Each row costs an extra query, since getRealPathFromURI resolves the URI back to
				// its DATA path.
				File c = new File(getRealPathFromURI(
						getApplicationContext(), uri));

				Log.e("", "File Exist Or not"+String.valueOf(c.exists()));
				
				// Only list videos whose file is still on disk
				if (c.exists()) {

					Log.e("", "==Title==" + data_title);
					Log.e("", "==uri==" + uri.toString());
					Log.e("",
							"==Original Path=="
									+ getRealPathFromURI(
											getApplicationContext(), uri));

					// Each item stores the display name, the content URI string and the file path.
					mItems.add(new CreatedGridviewItem(data_title, uri
							.toString(), getRealPathFromURI(
							getApplicationContext(), uri)));

				}

			} while (ecursor.moveToNext());

		}
		
		mAdapter = new MyCreationGridAdapter(MyCreationActivity.this, mItems);

		gridView.setAdapter(mAdapter);
	}

	public void callIntent(String path) {
		Intent intent =new Intent(MyCreationActivity.this, VideoViewActivity.class);
		intent.putExtra("videourl", path);
		intent.putExtra("fromactivity", "other");
		startActivity(intent);
		
		// The video screen starts first and the ad is shown only if loading has finished;
		// otherwise nothing is shown.
		if(iad.isLoaded())
		    iad.show();
	}
	
	private void FindByID()
	{
		toolbarTitle = (CustomTextView) findViewById(R.id.toolbar_title);
		toolbarTitle.setText(" My Videos ");
		
		ivBtnBack=(ImageButton)findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(onclickBack);
		ivBtnNext=(ImageButton)findViewById(R.id.ivBtnNext);
		ivBtnNext.setVisibility(View.GONE);
	}
	private String getVideoId(Cursor cursor) {
		int INDEX = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
		// The long id is turned into a decimal string because Uri.withAppendedPath takes a string
		// segment.
		String s = cursor.getLong(INDEX) + "";
		return s;

	}

	/**
	 * Reads the DATA column of the first row at the URI; the finally block closes the cursor even
	 * though the try block returns.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {

		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Video.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null,
					null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * pos is the adapter index. The entry is removed only if the file existed and delete returned
	 * true; otherwise the grid stays unchanged. The MediaStore row is left alone, but the exists
	 * check hides it on the next resume.
	 */
	public void callDelete(final String videopath, final int pos) {
		Log.e("", "===Grid View Path " + videopath);
		AlertDialog.Builder builder = new AlertDialog.Builder(MyCreationActivity.this,
						R.style.AppDialogTheme);
		builder.setMessage("Are you sure to delete this video?");

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {

				File file = new File(videopath);
				if (file.exists()) {
					if (file.delete()) {
						
						mAdapter.remove(pos);
						mAdapter.notifyDataSetChanged();
						
					}
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				
				dialog.dismiss();

			}
		});
		Dialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	public void onBackPressed() {
	    // After the activity finishes, a loaded interstitial is still shown on the way out.
	    super.onBackPressed();
	    finish();
	    
	    if(iad.isLoaded())
		    iad.show();
		}
	
}
