/*
 * Plays one saved video, whose path arrives in the launching Intent, with a play/pause button, a
 * seek bar and elapsed/total time labels, and lets the user share or delete that file. onCreate
 * picks the screen orientation from the path, inflates the layout, loads a banner ad, binds the
 * views and registers the VideoView listeners. Playback moves forward only through the preview
 * button, which starts seekrunnable polling the position every 100 ms until playback stops. The
 * seek bar works in milliseconds. Leaving depends on fromActivity: "other" finishes, while other
 * values bring MainActivity back to the top of the task.
 */
package pelvivo.video.player.threelovevideomaker.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import pelvivo.video.player.threelovevideomaker.R;
import pelvivo.video.player.threelovevideomaker.utill.PreferenceManager;
import pelvivo.video.player.threelovevideomaker.utill.Utils;
import pelvivo.video.player.threelovevideomaker.view.CustomTextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class VideoViewActivity  extends Activity implements SeekBar.OnSeekBarChangeListener
{
	VideoView videoview;
	ImageView imgDeleteVideo, ivBtnNext, ivBtnPreview;
	ImageView ivBtnBack;
	RelativeLayout VideoViewRelative, rlScreenView;
	String videoPath;
	SeekBar seekVideo;
	/**
	 * Created while the activity is constructed, so it posts to the main thread. Both seekrunnable
	 * and the post-delete runnable go through it, and removeCallbacks on it cancels their pending
	 * runs.
	 */
	Handler handler = new Handler();
	ProgressDialog pd = null;
	Context mContext;
	CustomTextView tvSeekLeft, tvSeekRight;
	/**
	 * Total length in milliseconds from the prepared MediaPlayer. It also becomes the seek bar
	 * maximum, so seek bar progress is measured in milliseconds.
	 */
	int duration = 0;
	/**
	 * Read from the "fromactivity" extra and compared against "vmaker" and "other" in the delete
	 * runnable and in onBackPressed.
	 */
	String fromActivity = "";
	ImageButton ivBtnShareOnInstagram;
	/**
	 * Set true when the player prepares and false when it reports an error.
	 */
	boolean isVgood = true;
	/**
	 * Request code shared by the targeted share intent and the store intent, so onActivityResult
	 * reacts the same way after either one returns.
	 */
	private final static int RESULT_FROM_SHARE = 99;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Log.e("", "==Video View ==");
		
		// Keeps the display on while this activity's window is showing. onDestroy clears the flag
		// again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		videoPath = getIntent().getStringExtra("videourl");
		fromActivity = getIntent().getStringExtra("fromactivity");

		// Orientation follows the folder name, otherwise the character before the file extension
		if (videoPath.indexOf("/Square/") == -1 && videoPath.indexOf("/Portrait/") == -1) {
			if(videoPath.indexOf("/Landscape/") != -1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				Log.e("", " ==2= ");
			} else {
				Log.e("", " ==3= ");
				// When the path has no orientation folder, the character just before a
				// four-character extension decides the orientation. For "clip_l.mp4", length minus
				// 5 lands on 'l', so the screen goes landscape. Any other character gives
				// portrait.
				int vurlLen = videoPath.length();
				if (videoPath.charAt(vurlLen-5) == 'l') {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Log.e("", " ==1= ");
		}

		setContentView(R.layout.activity_view);
		
		AdView adView = (AdView)this.findViewById(R.id.adView);
    	AdRequest adRequest1 = new AdRequest.Builder().build();
        adView.loadAd(adRequest1);

		mContext = this;

		// Views must be bound before initVideoView, because its listeners write to the seek bar
		// and the time labels.
		FindByID();
		setvideoview();
		initVideoView();

	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	private void FindByID()
	{
		ivBtnBack = (ImageView) findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(onclickBack);

		ivBtnNext = (ImageView) findViewById(R.id.ivBtnNext);
		ivBtnNext.setOnClickListener(onclickShare);

		imgDeleteVideo = (ImageView) findViewById(R.id.imgDeleteVideo);
		imgDeleteVideo.setOnClickListener(onclickDelete);

		VideoViewRelative = (RelativeLayout) findViewById(R.id.VideoViewRelative);

		videoview = (VideoView) findViewById(R.id.vvScreen);

		ivBtnPreview = (ImageView) findViewById(R.id.ivBtnPreview);
		ivBtnPreview.setOnClickListener(onclickPreview);

		seekVideo = (SeekBar) findViewById(R.id.seekVideo);
		seekVideo.setOnSeekBarChangeListener(this);

		tvSeekLeft = (CustomTextView) findViewById(R.id.tvSeekLeft);
		tvSeekRight = (CustomTextView) findViewById(R.id.tvSeekRight);

	}

	private void setvideoview()
	{
	}

	private void initVideoView()
	{
		// Setting the path starts asynchronous preparation. The listeners below are registered
		// right after it and fire later on the main thread.
		videoview.setVideoPath(videoPath);
		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				// Seeking to 100 ms makes the VideoView show a frame instead of a blank surface
				// before the user presses play.
				videoview.seekTo(100);
				ivBtnPreview.setImageResource(R.drawable.play);

				seekVideo.setProgress(0);
				tvSeekLeft.setText("00:00");

				duration = mp.getDuration();
				// Using the millisecond duration as the maximum lets positions from
				// getCurrentPosition go straight into setProgress without scaling.
				seekVideo.setMax(duration);

				try {
					tvSeekRight.setText(""+formatTimeUnit(duration));
				} catch (Exception e) {
					
				}

				isVgood = true;
			}
		});

		videoview.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				isVgood  = false;
				Toast.makeText(mContext, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
				try {
					
					handler.removeCallbacks(seekrunnable);
				} catch (Exception e) {
				}
				// Returning true tells VideoView the error was handled, so it does not show its
				// own error dialog.
				return true;
			}
		});

		videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// Resets the view to its prepared state: frame at 100 ms, play icon, progress zero
				// and "00:00", and it stops the position polling.
				videoview.seekTo(100);
				ivBtnPreview.setImageResource(R.drawable.play);

				seekVideo.setProgress(0);
				tvSeekLeft.setText("00:00");
				handler.removeCallbacks(seekrunnable);
			}
		});
	}

	/**
	 * Splits milliseconds into whole minutes and leftover seconds, with no hour field. For example
	 * 125000 ms gives 2 minutes and 125 − 120 = 5 seconds, so "02:05". 3725000 ms gives "62:05".
	 */
	public static String formatTimeUnit(long millis) throws ParseException
	{
		String formated = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis)
				- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));

		return formated;
	}

	Runnable seekrunnable = new Runnable()
	{

		@Override
		public void run()
		{
			// Reposts itself every 100 ms only while the video is playing. The first tick after
			// playback stops ends the loop, even if nothing removed the callback.
			if (videoview != null) {
				if (videoview.isPlaying()) {
					int curPos = videoview.getCurrentPosition();
					seekVideo.setProgress(curPos);
					try {
						tvSeekLeft.setText(""+formatTimeUnit(curPos));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					handler.postDelayed(seekrunnable, 100);
				}
			}
		}
	};

	View.OnClickListener onclickPreview = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (videoview != null) {
				// Toggles playback. Starting posts seekrunnable and pausing removes it, so only
				// one polling chain runs.
				if (videoview.isPlaying()) {
					videoview.pause();
					ivBtnPreview.setImageResource(R.drawable.play);
					handler.removeCallbacks(seekrunnable);
				} else {
					videoview.start();
					ivBtnPreview.setImageResource(R.drawable.pause);
					handler.postDelayed(seekrunnable, 100);
				}
			}
		}
	};

	View.OnClickListener onclickShare = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Log.e("", "==== share ====");
			// Pauses first so the video does not keep playing behind the chooser. The plain
			// startActivity call means onActivityResult does not run for this share.
			if (videoview != null && videoview.isPlaying()) {
				videoview.pause();
				ivBtnPreview.setImageResource(R.drawable.play);
			}

			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			try {
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + videoPath));
			} catch (Exception e) {
				e.printStackTrace();
			}
			shareIntent.setType("video/*");
			startActivity(shareIntent);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
       // Any return from a RESULT_FROM_SHARE request, whatever its resultCode, brings MainActivity
       // to the front and clears the activities above it.
       if(requestCode == RESULT_FROM_SHARE){
           Intent in = new Intent(VideoViewActivity.this, MainActivity.class);
   		   in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		   startActivity(in);
	    }
	}
	
	View.OnClickListener onclickShareOnInstagram = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Log.e("", "==Share Video");
			if (videoview != null) {
				if (videoview.isPlaying()) {
					videoview.pause();
				}
			}

			// A null launch intent means that package is not installed. In that case a toast is
			// shown instead of a send intent being started.
			Intent intent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
			if (intent != null) {
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setPackage("com.instagram.android");
				try {
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + videoPath));
				} catch (Exception e) {
					e.printStackTrace();
				}
				shareIntent.setType("video/*");
				// Started for a result, so that coming back from the target app goes through
				// onActivityResult and on to MainActivity.
				startActivityForResult(shareIntent, RESULT_FROM_SHARE);
			} else {
				Toast.makeText(getApplicationContext(), "Please download Instagram App", Toast.LENGTH_SHORT).show();
			}

		}
	};

	Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Runs 2000 ms after a confirmed delete. It closes the progress dialog and then leaves
			// according to fromActivity. Any other value only dismisses the dialog and stays on
			// this screen.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			handler.removeCallbacks(runnable);
			if (fromActivity.equals("vmaker")) {
				Intent in = new Intent(VideoViewActivity.this, MainActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
				finish();
			} else if (fromActivity.equals("other")) {
				finish();
			}
		}
	};

	View.OnClickListener onclickDelete = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (videoview != null && videoview.isPlaying()) {
				videoview.pause();
				ivBtnPreview.setImageResource(R.drawable.play);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(VideoViewActivity.this, R.style.AppDialogTheme);
			builder.setMessage("Are you sure to delete this video?");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {

					// Removes the file from disk and then deletes the MediaStore video row whose
					// DATA column equals the same path, so galleries stop listing it. Both steps
					// run only if the file exists.
					File appmusic = new File(videoPath);
					if (appmusic.exists()) {
						try {
							appmusic.delete();
							Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

							String selection = MediaStore.Video.Media.DATA;
							String[] selectionArgs = new String[]
							{ videoPath };

							getContentResolver().delete(uri, selection + "=?", selectionArgs);
						} catch (Exception e) {
						}
					}
					// The progress dialog and the delayed exit run even when the file was already
					// missing.
					pd = new ProgressDialog(mContext, R.style.AppDialogTheme);
					pd.setMessage("Deleting Video...");
					pd.setCancelable(false);
					pd.show();
					handler.postDelayed(runnable, 2000);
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
	};

	View.OnClickListener onclickBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	@Override
	public void onBackPressed()
	{
		
		// Pauses and suspends playback, then stops the position polling before navigating away.
		if(videoview!=null && videoview.isPlaying()) { videoview.pause();
		videoview.suspend();
			}
		
		try {
			handler.removeCallbacks(seekrunnable);
		} catch (Exception e) {
		}
		
		// This does not call super.onBackPressed(). For callers other than "other", this activity
		// stays in the stack beneath the restarted MainActivity unless CLEAR_TOP removes it.
		if (fromActivity.equals("other")) {
			finish();
		} else {
			Intent in = new Intent(VideoViewActivity.this, MainActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
		super.onDestroy();
		
	}
	

	@Override
	public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser)
	{
		// Only touch-driven changes seek the video. Progress set by seekrunnable reports fromUser
		// as false, which keeps the poller from seeking the player back onto itself.
		if (fromUser) {
			videoview.seekTo(progress);
			try {
				tvSeekLeft.setText(""+formatTimeUnit(progress));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar)
	{
	}
	
	private void openRateusDialog() {

		// Reads the counter and then stores it plus one, so the test uses the old value: counts 0,
		// 5, 10 and so on reach the rating branch.
		int countRate = PreferenceManager.getVideoCounter();
		int rem = countRate%5;
		PreferenceManager.setVideoCounter(countRate+1);
		
		if(rem == 0) {
			int rYesCount = PreferenceManager.getRateYesCounter();
			// The dialog is skipped, and the activity finishes, once the "rate" choice has been
			// recorded more than once or the "cancel" choice more than twice.
			if(rYesCount > 1) {
				finish();
				return;
			}
			int rSkipCount = PreferenceManager.getRateNoCounter();
			if(rSkipCount > 2) {
				finish();
				return;
			}
			
			final Dialog dialog = new Dialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialog.setContentView(R.layout.dialog_rate_us);
			dialog.setCancelable(false);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			Window window = dialog.getWindow();
			lp.copyFrom(window.getAttributes());
			// Screens that Utils.getScreenWidth() reports as at least 720 get a fixed 320 dp
			// dialog. Smaller ones get a full-width dialog with a wider side margin.
			if(Utils.getScreenWidth() >= 720) {
				lp.width = Utils.dpToPx(320);
				lp.horizontalMargin = Utils.dpToPx(8);
			} else {
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.horizontalMargin = Utils.dpToPx(16);
			}
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			
			CustomTextView tvCancel= (CustomTextView)dialog.findViewById(R.id.tvCancel);
			CustomTextView  tvSave= (CustomTextView)dialog.findViewById(R.id.tvSave);
			
			tvCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Counts one more declined prompt, then returns to MainActivity with the task
					// cleared above it.
					int countRate = PreferenceManager.getRateNoCounter();
					PreferenceManager.setRateNoCounter(countRate+1);
					dialog.dismiss();
					Intent in = new Intent(VideoViewActivity.this, MainActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
				}
			});
			
			tvSave.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					int countRate = PreferenceManager.getRateYesCounter();
					PreferenceManager.setRateYesCounter(countRate+1);
					
					Uri uri = Uri.parse("market://details?id=rah.video.story");
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					// Opens the store listing with RESULT_FROM_SHARE, so coming back lands in
					// onActivityResult and on to MainActivity.
					startActivityForResult(goToMarket, RESULT_FROM_SHARE);
					
					dialog.dismiss();
				}
			});
			
			dialog.show();
			
		} else {
			Intent in = new Intent(VideoViewActivity.this, MainActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
		}
	}
	
	
}
