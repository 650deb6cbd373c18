package pelvivo.video.player.threelovevideomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import pelvivo.video.player.threelovevideomaker.Activity.AudioSelectActivity;
import pelvivo.video.player.threelovevideomaker.Activity.VideoViewActivity;
import pelvivo.video.player.threelovevideomaker.VideoSliceSeekBar.SeekBarChangeListener;
import pelvivo.video.player.threelovevideomaker.adapter.TimeAdapter;
import pelvivo.video.player.threelovevideomaker.drawtext.PhotoThumb;
import pelvivo.video.player.threelovevideomaker.filter.IF1977Filter;
import pelvivo.video.player.threelovevideomaker.filter.IFAmaroFilter;
import pelvivo.video.player.threelovevideomaker.filter.IFHefeFilter;
import pelvivo.video.player.threelovevideomaker.filter.IFHudsonFilter;
import pelvivo.video.player.threelovevideomaker.filter.IFInkwellFilter;
import pelvivo.video.player.threelovevideomaker.filter.IFLomoFilter;
import pelvivo.video.player.threelovevideomaker.filter.IFLordKelvinFilter;
import pelvivo.video.player.threelovevideomaker.filter.IFNashvilleFilter;
import pelvivo.video.player.threelovevideomaker.filter.IFRiseFilter;
import pelvivo.video.player.threelovevideomaker.filter.IFSierraFilter;
import pelvivo.video.player.threelovevideomaker.filter.IFToasterFilter;
import pelvivo.video.player.threelovevideomaker.filter.IFValenciaFilter;
import pelvivo.video.player.threelovevideomaker.filter.IFWaldenFilter;
import pelvivo.video.player.threelovevideomaker.filter.IFXprollFilter;
import pelvivo.video.player.threelovevideomaker.model.FramePointSet;
import pelvivo.video.player.threelovevideomaker.model.VideoPlayerState;
import pelvivo.video.player.threelovevideomaker.utill.PreferenceManager;
import pelvivo.video.player.threelovevideomaker.utill.Utils;
import pelvivo.video.player.threelovevideomaker.view.CustomTextView;
import pelvivo.video.player.threelovevideomaker.utill.BitmapCompression;
import pelvivo.video.player.threelovevideomaker.webservice.DownloadData;
import pelvivo.video.player.threelovevideomaker.webservice.HsItem;
import pelvivo.video.player.threelovevideomaker.webservice.MyDownloadListener;
import pelvivo.video.player.threelovevideomaker.webservice.PrefetchData;
import pelvivo.video.player.threelovevideomaker.webservice.onDataLoad;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImage.ResponseListener;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import seton.photo.storymaker.PhotostoryMakerActivity;
import seton.sticker.StickerData;
import seton.sticker.StickerListActivity;
import seton.sticker.StickerTagView;
import seton.sticker.StickerTouchSingleFingerView;

/**
 * Besides being the click listener for the effect thumbs handled in onClick, the activity receives
 * filtered thumbnails from GPUImage through response, the remote frame folder list through
 * onlistLoaded, and frame download progress through the MyDownloadListener callbacks at the end of
 * the class.
 */
public class BirthdayVideoMakerActivity extends Activity implements
		OnClickListener, ResponseListener<Bitmap>, onDataLoad, MyDownloadListener {

	Toolbar mToolBar;
	ImageButton ivBtnBack;
	PhotoThumb photoThumb;
	TimeAdapter timeAdapter;
	Context mContext;
	CustomTextView cus_txt_seconds;
	ImageLoader imageLoader;
	GPUImage mGpuImage;
	/**
	 * selectedFrame indexes list, ivThumbEffect and hsViewsList together; length and processCnt
	 * bound the prepareImage loop; save_alert keeps the last custom seconds-per-slide entered in
	 * the dialog, with 0 meaning none was entered.
	 */
	int screenheight, screenwidth, selectedFrame, length, processCnt, save_alert;
	CustomTextView toolbarTitle, tvSlideCountDesc_Interval, tvSlideCountDesc;
	ImageView ivBtnNext, slide_0;
	ImageView ivBtnPreview;
	CustomTextView tvNoofSlide, tvSlideDuration;
	/**
	 * Shared counter with two uses: response reads it as the index into thumbName and increments
	 * it per filtered thumb, addThumbToHs resets it to 0 afterwards, and prepareImage uses it as
	 * the next output frame number after processVideoCreate sets it to 1.
	 */
	private int i;
	/**
	 * Set by onClick to the position of the tapped thumb in ivThumbEffect.
	 */
	public static int Theme_Number;
	/**
	 * Prefix of theme file names for the square image mode; callEditIntent sets it back to "n",
	 * while the theme branch of onActivityResult uses its own local variable of the same name.
	 */
	static String sufixstr = "n";
	CustomTextView tvSlideCount;
	ImageButton ivBtnAddMusic, ivBtnDecrement, ivBtnIncrement;
	String[] StickerFolder;
	RelativeLayout llMusicView;
	Button btn_alertdialog, btn_two, btn_four, btn_six, btn_eight, btn_ten;
	CustomTextView tvMusicTitle;
	ImageView ivBtnMusicClear, ivBtnMusicPlay, iv_filter, iv_music, iv_theme,
			slide_frame, iv_time, iv_sticker;
	TextView tvStartVideo, tvEndVideo, txttme;
	LinearLayout llSlideDetail, llFrameList, lnr_bg_change;
	HorizontalScrollView hsFrameList;
	HorizontalScrollView title_horizontalScrollView;

	View music_layout, theme_layout, time_layout, filter_layout;
	SeekBar seekslideincrese;
	/**
	 * seekaddval is the amount sbVideo advances on each 100 ms timer tick, and seekindex is the
	 * elapsed preview time in milliseconds that the tick adds it to.
	 */
	int seekaddval, seekindex = 0;
	VideoSliceSeekBar seekMusic;
	CustomTextView tvSeekLeft, tvSeekRight;
	HorizontalListView1 time_listView;
	/**
	 * Seconds per slide as text; the encoder arguments embed it as "1/" + usersec, so "3" becomes
	 * "1/3".
	 */
	String usersec = "2";
	Timer mTimer;
	SeekBar sbVideo;
	/**
	 * Holds the fourteen filters added by addFilters, in the same order as thumbName; animate and
	 * createScaledImage pick from it with Utils.filterIndex.
	 */
	List<GPUImageFilter> fList = new ArrayList<GPUImageFilter>();

	FrameLayout flPreview;
	boolean isBackFromMusic = false;
	ImageView ivPreview;
	ImageButton ivBtnCleraFilter;
	private static final int RESULT_FROM_MUSIC = 91;
	public static final int RESULT_FROM_STICKER = 4;
	private static final int RESULT_FROM_THEMES = 92;
	private static final int RESULT_FROM_FRONTCOVER = 93;
	private static final int RESULT_FROM_BACKCOVER = 94;
	/**
	 * Static path of the chosen music file, set from the picker result and passed as the audio
	 * input when the video is encoded.
	 */
	private static String audioPath = null;
	RecyclerView recyclerView;
	/**
	 * onBackPressed checks Theme_Status and then Theme_Second to close the recycler view or the
	 * slide detail panel instead of leaving the activity; onCreate clears all three.
	 */
	public static boolean Theme_Status, Theme_Filter, Theme_Second;
	private static String Theme_Path = null;
	HorizontalScrollView hsBottomView;
	LinearLayout llBottomView, llHSView, linearLayoutFilter;
	ArrayList<String> themeFilter, themeNameArr;
	int frameWidth;
	/**
	 * fileList holds absolute slide paths in play order (front cover, sorted frame_00 files, back
	 * cover), rebuilt by each getFileList call; timeItems holds the labels "1s" to "9s" for the
	 * time strip.
	 */
	ArrayList<String> fileList, timeItems;
	/**
	 * Parallel to ivFilterEffect: entry k is the framed thumb whose background marks filter thumb
	 * k as selected.
	 */
	ArrayList<FrameLayout> hsViewsFilterList = new ArrayList<>();
	/**
	 * Parallel to ivThumbEffect and list: entry k is the background holder highlighted when frame
	 * k is selected.
	 */
	ArrayList<FrameLayout> hsViewsList = new ArrayList<>();
	/**
	 * 99 marks the main page; onBackPressed and onclickFilterCancel return to it, and any other
	 * value makes back close the current sub-panel.
	 */
	int backPage = 99;
	private boolean isFilterClicked;
	String folderPath = null;
	MediaPlayer mPlayer = null;
	String outputPath = "";
	/**
	 * Decoded slides for the preview, in the same order as getFileList; processVideoCreate clears
	 * it and sets it to null once encoding starts, which is why most readers test for null first.
	 */
	ArrayList<Bitmap> bArr = new ArrayList<Bitmap>();
	ArrayList<LinearLayout> ivFilterEffect, ivThumbEffect;
	/**
	 * lastImageIndex is the slide animate last finished, or -1 when the preview is reset;
	 * selectedFilter is the highlighted position in the filter strip.
	 */
	int lastImageIndex = -1, selectedFilter, selectedTrans;
	private VideoPlayerState videoPlayerState = new VideoPlayerState();
	/**
	 * Gate for response: addThumbToHs sets it true before filtering thumbnails and
	 * addFrameThumbToHs sets it false, so late filter results are dropped while the frame strip is
	 * being built.
	 */
	private boolean addEffectThumbsAsync;
	/**
	 * The current frame strip task; its isCancelled state is checked by the thumb loop and by
	 * onlistLoaded to stop adding items.
	 */
	addFrameThumbToHs framesHsTask;
	/**
	 * Music length in milliseconds, captured before the player is paused or released and compared
	 * with the slideshow length to choose the encoder arguments.
	 */
	int mDuration;
	/**
	 * optsFull shows images unscaled at ARGB_8888 with a placeholder; optsThumb scales exactly at
	 * ARGB_4444 and is the loader default.
	 */
	DisplayImageOptions optsFull, optsThumb;
	int noOfImg = 0;

	/**
	 * Applies the tapped frame: finds the thumb's position by identity in ivThumbEffect,
	 * highlights it, resets the preview, then either clears the frame (position 0), decodes an
	 * available frame into slide_frame, or starts a download for a remote one whose outcome
	 * arrives in onDownloadCompleted or onDownloadInterrupted.
	 */
	OnClickListener onclickFrameApply = new OnClickListener() {

		@Override
		public void onClick(View v) {
			for (int i = 0; i < ivThumbEffect.size(); i++) {
				if (v == ivThumbEffect.get(i)) {
					selectedFrame = i;
					for (int j = 0; j < hsViewsList.size(); j++) {
						if (j == selectedFrame) {
							hsViewsList.get(j).setBackgroundResource(
									R.drawable.select_frame2);
						} else {
							hsViewsList.get(j).setBackgroundResource(
									R.drawable.filter_border);
						}
					}
					// With lastImageIndex already -1, animate(slide_0, -1, false) takes its
					// equal-index path and shows bArr[0], so the preview returns to the first
					// slide and stops chaining.
					lastImageIndex = -1;
					animate(slide_0, lastImageIndex, false);
					isPlay = false;
					if (i == 0) {
						// -1 means no frame; createScaledImage and ProcessImage test framePostion
						// > -1 to decide whether to draw one.
						Utils.framePostion = -1;
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.FILL_PARENT,
								FrameLayout.LayoutParams.FILL_PARENT);
						slide_0.setLayoutParams(params);
						slide_0.setScaleType(ScaleType.FIT_CENTER);
						slide_frame.setImageBitmap(null);
					} else {
						Utils.framePostion = i;

						// Positions in list line up with ivThumbEffect because both are filled in
						// the same order by addFrameThumbToHs and onlistLoaded.
						HsItem item = list.get(i);

						if (item.isAvailable) {
							int layoutwidth = flPreview.getWidth();
							int layoutheight = flPreview.getHeight();

							FramePointSet point = mapFrame(layoutwidth,
									layoutheight);

							if (point == null) {
								FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
										FrameLayout.LayoutParams.FILL_PARENT,
										FrameLayout.LayoutParams.FILL_PARENT);
								slide_0.setLayoutParams(params);
								slide_0.setScaleType(ScaleType.FIT_CENTER);
							} else {
								FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
										FrameLayout.LayoutParams.FILL_PARENT,
										FrameLayout.LayoutParams.FILL_PARENT);

								slide_0.setLayoutParams(params);
								slide_0.setScaleType(ScaleType.FIT_CENTER);
							}
							try {
								Bitmap sampledBitmap = BitmapCompression
										.decodeSampledBitmapFromAssets(
												mContext, item.path.replace(
														"assets://", ""),
												Utils.width, Utils.width);
								slide_frame.setImageBitmap(sampledBitmap);
							} catch (IOException e) {
								setOfflineFrame();
							}

						} else {
							// Removing "/thumb.png" leaves the remote frame folder address, which
							// is what DownloadData is given; the activity is its listener.
							new DownloadData(BirthdayVideoMakerActivity.this,
									item.path.replace("/thumb.png", ""))
									.execute();
						}
					}
					// Only one thumb can match, so the scan ends at the first hit.
					return;
				}
			}
		}
	};

	OnClickListener onclickBack = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	ProgressDialog pd = null;

	int thumbIndex = 1;
	/**
	 * Starts the composition route used by ProcessImage: stops the preview, records the music
	 * length in mDuration for the encoder choice, pauses the music, refreshes the screen size used
	 * as the output square, and reads seconds per slide into usersec.
	 */
	OnClickListener onclickNext = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isPlay) {
				lastImageIndex = -1;
				animate(slide_0, lastImageIndex, false);
				ivBtnPreview.setImageResource(R.drawable.play);
			}
			if (mPlayer != null) {
				// mDuration must be read here while the player still exists; ProcessVideo compares
				// it with the slideshow length in milliseconds.
				mDuration = mPlayer.getDuration();
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
				}
			}
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// screenwidth becomes the side of the square canvas in createScaledImage and the
			// target size for sampling in ProcessImage.
			screenheight = Utils.getScreenHeight();
			screenwidth = Utils.getScreenWidth();
			usersec = "" + tvSlideCount.getText();
			new ProcessImage().execute();
		}
	};
	/**
	 * Shared play flag of the preview; most listeners check it first and reset the slideshow to
	 * slide 0 before changing settings.
	 */
	Boolean isPlay = false;

	/**
	 * Toggles the preview: music is paused first; if the slideshow is running it is stopped and
	 * reset, otherwise a timer drives sbVideo and animate starts from the slide after
	 * lastImageIndex, with music starting at the left slice thumb.
	 */
	OnClickListener onclickPreview = new OnClickListener() {
		@Override
		public void onClick(View arg0) {

			if (mPlayer != null)
				if (mPlayer.isPlaying()) {
					ivBtnMusicPlay.setImageResource(R.drawable.play);
					mPlayer.pause();
					if (mTimer != null) {
						mTimer.cancel();
					}
					Log.e("", " ==1==");
				}
			if (isPlay) {
				isPlay = false;
				if (mTimer != null) {
					mTimer.cancel();
				}
				if (bArr.size() > 0) {
					if (mTimer != null) {
						mTimer.cancel();
					}
					ivBtnPreview.setImageResource(R.drawable.play);
					animate(slide_0, lastImageIndex, false);

					if (mPlayer != null) {
						if (mPlayer.isPlaying()) {
							if (mTimer != null) {
								mTimer.cancel();
							}
							mPlayer.pause();
						}
					}
				}

				Log.e("", " == 2==");
			} else {
				Log.e("", " ===3==");
				Log.e("",
						"===number"
								+ String.valueOf(seekMusic.getLeftProgress()));
				if (bArr.size() > 0) {
					// Duration comes from the label text, e.g. "10 Seconds" gives 10, so seekval
					// is 10000 ms, call is 100 and seekaddval is 100, meaning each 100 ms tick
					// moves the bar by 100 ms.
					int vMaxLength = Integer.parseInt(tvSlideDuration.getText()
							.toString().replace(" Seconds", ""));
					final int seekval = Math.round(vMaxLength * 1000.0F);
					int call = seekval / 100;
					seekaddval = seekval / call;
					sbVideo.setMax(seekval);
					if (isPlay == true) {
						seekindex = 0;
						sbVideo.setProgress(0);
					}
					isPlay = true;

					mTimer = new Timer();
					// Fires every 100 ms after a 100 ms delay on a timer thread, so the UI work is
					// posted with runOnUiThread.
					mTimer.scheduleAtFixedRate(new TimerTask() {
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									seekindex += seekaddval;
									sbVideo.setProgress(seekindex);
									try {
										tvStartVideo
												.setText(formatTimeUnit(seekindex));
									} catch (ParseException e) {
										e.printStackTrace();
									}

									// When the elapsed time reaches the total, the bar and the
									// start label return to zero and the timer is cancelled.
									if (seekindex >= seekval) {
										sbVideo.setProgress(0);
										seekindex = 0;
										tvStartVideo.setText("00:00");
										ivBtnPreview
												.setImageResource(R.drawable.play);
										if (mTimer != null) {
											mTimer.cancel();
										}
									}
								}
							});
						}
					}, 100, 100);
					isPlay = true;

					ivBtnPreview.setImageResource(R.drawable.pause);
					// From the reset state lastImageIndex is -1, so this requests slide 0; 0
					// differs from -1, so animate shows bArr[0] and chains through the rest.
					animate(slide_0, lastImageIndex + 1, false);
					if (mPlayer != null) {
						// Playback resumes where it paused; only a player at position 0 is moved
						// to the left slice thumb first.
						if (mPlayer.getCurrentPosition() == 0)
							mPlayer.seekTo(seekMusic.getLeftProgress());
						mPlayer.start();
						videoStateObserver.startVideoProgressObserving();
					}
				}
			}
		}
	};

	/**
	 * Applies the tapped filter thumb. Position 0 is the "none" thumb added by addDefaultThumb, so
	 * the filters are shifted by one: thumb 1 selects fList[0] and thumb 14 selects fList[13].
	 */
	OnClickListener onclickFilterApply = new OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < ivFilterEffect.size(); i++) {
				if (v == ivFilterEffect.get(i)) {
					selectedFilter = i;
					for (int j = 0; j < hsViewsFilterList.size(); j++) {
						if (j == selectedFilter) {
							hsViewsFilterList.get(j).setBackgroundResource(
									R.drawable.select_frame2);
						} else {
							hsViewsFilterList.get(j).setBackgroundResource(
									R.drawable.filter_border);
						}
					}

					// Both branches stop the preview and show slide 0 again so the next playback
					// uses the new filter from the start.
					if (i == 0) {
						Utils.filterIndex = -1;
						lastImageIndex = -1;
						animate(slide_0, lastImageIndex, false);
						ivBtnPreview.setVisibility(View.VISIBLE);
						isPlay = false;
					} else {
						Utils.filterIndex = i - 1;
						lastImageIndex = -1;
						animate(slide_0, lastImageIndex, false);
						ivBtnPreview.setVisibility(View.VISIBLE);
						isPlay = false;
					}
					return;
				}
			}
		}
	};

	/**
	 * Lowers seconds per slide by one, down to 1, and recomputes the total as seconds times slide
	 * count, e.g. 3 seconds with 5 slides becomes 2 seconds and "10 Seconds".
	 */
	OnClickListener onclickSlideDecrement = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (isPlay) {
				lastImageIndex = -1;
				animate(slide_0, lastImageIndex, false);
				ivBtnPreview.setImageResource(R.drawable.play);
			}
			if (mPlayer != null)
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
					ivBtnMusicPlay.setImageResource(R.drawable.play);
					mPlayer.seekTo(seekMusic.getLeftProgress());
				}
			// The current value is kept only as the text of tvSlideCount, so it is parsed back
			// from the label.
			int val = Integer.parseInt(tvSlideCount.getText().toString());
			if (val <= 1) {
				Toast.makeText(mContext, "Minimum value Exceed.",
						Toast.LENGTH_SHORT).show();
			} else {
				val--;
				int noofslide = 0;
				if (bArr != null)
					noofslide = bArr.size();
				tvSlideCount.setText("" + val);
				tvNoofSlide.setText(noofslide + " Slides");
				tvSlideDuration.setText(val * noofslide + " Seconds");
			}
		}
	};

	/**
	 * Raises seconds per slide by one, up to 99, updating the same three labels as the decrement
	 * listener.
	 */
	OnClickListener onclickSlideIncrement = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (isPlay) {
				lastImageIndex = -1;
				animate(slide_0, lastImageIndex, false);
				ivBtnPreview.setImageResource(R.drawable.play);
			}
			if (mPlayer != null)
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
					ivBtnMusicPlay.setImageResource(R.drawable.play);
					mPlayer.seekTo(seekMusic.getLeftProgress());
				}
			int val = Integer.parseInt(tvSlideCount.getText().toString());
			if (val >= 99) {
				Toast.makeText(mContext, "Maximum value Exceed.",
						Toast.LENGTH_SHORT).show();
			} else {
				val++;
				tvSlideCount.setText("" + val);
				int noofslide = 0;
				if (bArr != null)
					noofslide = bArr.size();
				tvSlideCount.setText("" + val);
				tvNoofSlide.setText(noofslide + " Slides");
				tvSlideDuration.setText(val * noofslide + " Seconds");

			}
		}
	};
	/**
	 * Stops the preview and releases any existing player, because onActivityResult builds a fresh
	 * MediaPlayer for the chosen track; the picker reports back under RESULT_FROM_MUSIC.
	 */
	OnClickListener onclickAddMusic = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			isFilterClicked = false;
			if (isPlay) {
				lastImageIndex = -1;
				animate(slide_0, lastImageIndex, false);
				ivBtnPreview.setImageResource(R.drawable.play);
				isPlay = false;
			}
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				ivBtnMusicPlay.setImageResource(R.drawable.play);
				mPlayer.release();
				mPlayer = null;
			}
			Intent intentmusic = new Intent(BirthdayVideoMakerActivity.this,
					AudioSelectActivity.class);
			startActivityForResult(intentmusic, RESULT_FROM_MUSIC);

			// iad is created and loaded in onResume, so the ad shows only if loading finished
			// before this tap.
			if (iad.isLoaded()) {
				iad.show();
			}

		}
	};
	private InterstitialAd iad;
	/**
	 * Plays or pauses the music alone. If the slideshow was playing with music, the first block
	 * pauses the music and rewinds it to the left thumb, and the second block then sees it paused
	 * and restarts it from there.
	 */
	OnClickListener onclickMusicPlay = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (isPlay) {
				lastImageIndex = -1;
				animate(slide_0, lastImageIndex, false);
				ivBtnPreview.setImageResource(R.drawable.play);
				isPlay = false;
				if (mPlayer != null)
					if (mPlayer.isPlaying()) {
						mPlayer.pause();
						mPlayer.seekTo(seekMusic.getLeftProgress());
						seekMusic.setSliceBlocked(false);
						seekMusic.removeVideoStatusThumb();
					}
			}
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
					ivBtnMusicPlay.setImageResource(R.drawable.play);
					seekMusic.setSliceBlocked(false);
					mPlayer.seekTo(seekMusic.getLeftProgress());
					seekMusic.removeVideoStatusThumb();
				} else {
					// Playback starts from the left slice thumb each time, and StateObserver
					// pauses it again when the position passes the right thumb.
					mPlayer.seekTo(seekMusic.getLeftProgress());
					mPlayer.start();
					ivBtnMusicPlay.setImageResource(R.drawable.pause);
					seekMusic.videoPlayingProgress(seekMusic
							.getLeftProgress());
					videoStateObserver.startVideoProgressObserving();
				}
			}

		}
	};

	/**
	 * Removes the music: releases the player, hides the music row, shows the add button again, and
	 * records isMusic false so the encoder arguments are built without audio.
	 */
	public OnClickListener onclickMusicClear = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (isPlay) {
				lastImageIndex = -1;
				animate(slide_0, lastImageIndex, false);
				ivBtnPreview.setImageResource(R.drawable.play);
				isPlay = false;
			}
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
				}
				ivBtnMusicPlay.setImageResource(R.drawable.play);
				mPlayer.release();
				mPlayer = null;
			}
			llMusicView.setVisibility(View.GONE);
			ivBtnAddMusic.setVisibility(View.VISIBLE);
			PreferenceManager.setisMusic(false);
		}
	};

	/**
	 * Tag 0 does nothing; tag 1 swaps the bottom scroller for the bottom detail view.
	 */
	OnClickListener onclickBottomView = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (isPlay) {
				lastImageIndex = -1;
				animate(slide_0, lastImageIndex, false);
				ivBtnPreview.setImageResource(R.drawable.play);
				isPlay = false;
			}
			if (mPlayer != null)
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
					ivBtnMusicPlay.setImageResource(R.drawable.play);
					mPlayer.seekTo(seekMusic.getLeftProgress());
				}
			// Tags are parsed from their string form, so a tag that is not an integer throws
			// NumberFormatException.
			int positon = Integer.parseInt("" + view.getTag());
			if (positon == 0) {

			} else if (positon == 1) {
				hsBottomView.setVisibility(View.GONE);
				llBottomView.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Refreshes ivPreview from the first slide. Tag 0 clears the theme and shows the current
	 * effect, borrowing effect 0 for the preview when none is set and restoring -1 afterwards; tag
	 * 1 uses effect 0 when a theme is set and the plain slide otherwise.
	 */
	OnClickListener onclickEffectClear = new OnClickListener() {
		@Override
		public void onClick(View view) {

			if (isPlay) {
				lastImageIndex = -1;
				animate(slide_0, lastImageIndex, false);
				ivBtnPreview.setImageResource(R.drawable.play);
				isPlay = false;
			}
			if (mPlayer != null)
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
					ivBtnMusicPlay.setImageResource(R.drawable.play);
					mPlayer.seekTo(seekMusic.getLeftProgress());
				}

			int positon = Integer.parseInt("" + view.getTag());
			if (positon == 0) {
				Utils.themeName = null;
				if (Utils.filterIndex >= 0) {
					if (bArr != null && bArr.size() > 0)
						photoThumb = new PhotoThumb(mContext, bArr.get(0));
					ivPreview.setImageBitmap(photoThumb
							.ApplyEfffectToImg(Utils.filterIndex));
				} else {
					Utils.filterIndex = 0;
					if (bArr != null && bArr.size() > 0)
						photoThumb = new PhotoThumb(mContext, bArr.get(0));
					ivPreview.setImageBitmap(photoThumb
							.ApplyEfffectToImg(Utils.filterIndex));
					Utils.filterIndex = -1;
				}
			} else if (positon == 1) {
				if (Utils.themeName == null) {
					Utils.filterIndex = -1;
				} else {
					Utils.filterIndex = 0;
				}
				if (Utils.filterIndex >= 0) {
					if (bArr != null && bArr.size() > 0)
						photoThumb = new PhotoThumb(mContext, bArr.get(0));
					ivPreview.setImageBitmap(photoThumb
							.ApplyEfffectToImg(Utils.filterIndex));
				} else {
					if (bArr != null && bArr.size() > 0)
						ivPreview.setImageBitmap(bArr.get(0));
				}
			}
		}
	};

	/**
	 * Returns from the sub-panel to the main page: resets backPage to 99, shows the bottom
	 * scroller and empties llHSView.
	 */
	OnClickListener onclickFilterCancel = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			backPage = 99;
			llBottomView.setVisibility(View.GONE);
			hsBottomView.setVisibility(View.VISIBLE);
			if (llHSView.getChildCount() > 0) {
				llHSView.removeAllViews();
			}

		}
	};

	/**
	 * Labels for the filter thumbs, in the same order as fList; response picks the label with the
	 * shared counter i.
	 */
	String thumbName[] = { "1977", "Amaro", "Hefe", "Hadson", "Inkwell",
			"Lomo", "Lord Kelvin", "Nashville", "Rise", "Sierra", "Toaster",
			"Valencia", "Walden", "Xp roll" };

	/**
	 * Frame items in strip order: asset frames first, then downloaded frames from local storage,
	 * then remote frames appended by onlistLoaded; position 0 is treated as "no frame" by
	 * onclickFrameApply.
	 */
	ArrayList<HsItem> list = new ArrayList<HsItem>();

	/**
	 * Single observer instance, so its alreadyStarted flag stops a second polling loop when
	 * several listeners start it.
	 */
	private StateObserver videoStateObserver = new StateObserver();

	/**
	 * Sets up the editor: clears the static state left by earlier sessions, binds views through
	 * FindByID before anything uses them, builds the filter list, starts the frame strip task and
	 * attaches the panel listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_storymaker);
		mContext = this;
		// These flags and the Utils indexes are static, so they persist across instances and must
		// be reset here to start with no theme, filter or frame.
		Theme_Status = false;
		Theme_Filter = false;
		Theme_Second = false;
		Utils.filterIndex = -1;
		Utils.framePostion = -1;
		mToolBar = (Toolbar) findViewById(R.id.toolbar);
		FindByID();
		mGpuImage = new GPUImage(mContext);
		addFilters();

		btn_alertdialog = (Button) findViewById(R.id.btn_alertdialog);
		txttme = (TextView) findViewById(R.id.txttme);
		txttme.setText("2");
		btn_two = (Button) findViewById(R.id.btn_two);
		btn_four = (Button) findViewById(R.id.btn_four);
		btn_six = (Button) findViewById(R.id.btn_six);
		btn_eight = (Button) findViewById(R.id.btn_eight);
		btn_ten = (Button) findViewById(R.id.btn_ten);

		// The theme tab starts selected, matching the frame strip task started just after.
		iv_theme.setImageResource(R.drawable.theme_presed);
		framesHsTask = new addFrameThumbToHs();
		framesHsTask.execute();
		timeItems = new ArrayList<String>();
		timeItems.add("1s");
		timeItems.add("2s");
		timeItems.add("3s");
		timeItems.add("4s");
		timeItems.add("5s");
		timeItems.add("6s");
		timeItems.add("7s");
		timeItems.add("8s");
		timeItems.add("9s");

		// The 2-second button starts highlighted to match the default of "2" seconds per slide.
		btn_two.setBackgroundColor(Color.parseColor("#7ac5f6"));

		folderPath = Environment.getExternalStorageDirectory().getPath() + "/"
				+ getResources().getString(R.string.app_folder_name);
		// The frame width is the screen width minus 15/480 of it, e.g. 1080 gives 1080 - 33 =
		// 1047; it is computed from Utils.width as it stands before Utils.width is refreshed
		// below, and setOfflineFrame scales the frame insets by it.
		frameWidth = Utils.width - Utils.width * 15 / 480;
		// frame_00001.jpg in tmp, when present, gives the large preview its initial image.
		File ffile = new File(folderPath + "/tmp/frame_00001.jpg");
		if (ffile.exists()) {
			ivPreview.setImageBitmap(BitmapFactory.decodeFile(ffile
					.getAbsolutePath()));
		}
		screenheight = Utils.getScreenHeight();
		screenwidth = Utils.getScreenWidth();
		Utils.width = Utils.getScreenWidth();
		// Index 1 in timeItems is "2s", matching the default seconds per slide.
		Utils.timeIndex = 1;
		cus_txt_seconds = (CustomTextView) findViewById(R.id.cus_txt_seconds);

		initImageLoader();

		Theme_Path = Environment.getExternalStorageDirectory().getPath() + "/"
				+ getResources().getString(R.string.app_folder_name);

		setupRecyclerFeed();

		seekslideincrese = (SeekBar) findViewById(R.id.seekslideincrese);
		tvSlideCountDesc_Interval = (CustomTextView) findViewById(R.id.tvSlideCountDesc_Interval);
		tvSlideCountDesc_Interval.setText("2");
		// Progress runs 0 to 14 and maps to 1 to 15 seconds per slide through the +1 below.
		seekslideincrese.setMax(14);

		seekslideincrese
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar arg0) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar arg0) {
					}

					@Override
					public void onProgressChanged(SeekBar arg0, int progress,
							boolean arg2) {
						Log.e("", "value" + progress);

						// For example progress 4 gives 5 seconds; with 6 slides the total labels
						// read 30 and "30 Seconds".
						int custom_value = progress + 1;

						tvSlideCountDesc_Interval.setText(String
								.valueOf(custom_value));

						if (isPlay) {
							lastImageIndex = -1;
							animate(slide_0, lastImageIndex, false);
							ivBtnPreview.setImageResource(R.drawable.play);
						}
						if (mPlayer != null)
							if (mPlayer.isPlaying()) {
								mPlayer.pause();
								ivBtnMusicPlay.setImageResource(R.drawable.play);
								mPlayer.seekTo(seekMusic.getLeftProgress());
							}
						tvSlideCount.setText("" + custom_value);
						int noofslide = 0;
						if (bArr != null)
							noofslide = bArr.size();
						tvSlideCount.setText("" + custom_value);
						cus_txt_seconds.setText(""
								+ (custom_value * noofslide));
						tvSlideDuration.setText(custom_value * noofslide
								+ " Seconds");
					}
				});

		// The four panel icons (music, time, filter, theme) behave as tabs: opening one shows its
		// layout, hides the other three and marks only its own icon as pressed; tapping an open
		// tab closes it.
		iv_music.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				if (music_layout.getVisibility() == View.VISIBLE) {
					music_layout.setVisibility(View.GONE);
					iv_music.setImageResource(R.drawable.music_unpresed);

				} else {
					iv_music.setImageResource(R.drawable.music_presed);
					iv_time.setImageResource(R.drawable.time_unpresed);
					iv_filter.setImageResource(R.drawable.filter_unpresed);
					iv_theme.setImageResource(R.drawable.theme_unpresed);

					music_layout.setVisibility(View.VISIBLE);
					time_layout.setVisibility(View.GONE);
					filter_layout.setVisibility(View.GONE);
					theme_layout.setVisibility(View.GONE);
				}
			}
		});

		iv_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				if (time_layout.getVisibility() == View.VISIBLE) {
					time_layout.setVisibility(View.GONE);
					iv_time.setImageResource(R.drawable.time_unpresed);
				} else {
					// The adapter is rebuilt on every open so it reflects the current
					// Utils.timeIndex.
					timeAdapter = new TimeAdapter(
							getApplicationContext(), timeItems);
					time_listView.setAdapter(timeAdapter);
					iv_time.setImageResource(R.drawable.time_presed);
					iv_music.setImageResource(R.drawable.music_unpresed);
					iv_theme.setImageResource(R.drawable.theme_unpresed);
					iv_filter.setImageResource(R.drawable.filter_unpresed);

					time_layout.setVisibility(View.VISIBLE);
					music_layout.setVisibility(View.GONE);
					filter_layout.setVisibility(View.GONE);
					theme_layout.setVisibility(View.GONE);
				}
			}
		});

		// Applies a time item: e.g. position 2 is "3s", so with 4 slides the total becomes "12
		// Seconds" and tvEndVideo shows "00:12"; usersec follows the chosen seconds for encoding.
		time_listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {

				// The adapter reads Utils.timeIndex to highlight the chosen item, hence the
				// refresh right after.
				Utils.timeIndex = position;
				timeAdapter.notifyDataSetChanged();
				int noofslide = 0;
				if (bArr != null)
					noofslide = bArr.size();

				int seconds = Integer.parseInt(timeItems.get(position)
						.replace("s", ""));
				tvSlideDuration.setText(seconds * noofslide + " Seconds");

				if (isPlay) {
					lastImageIndex = -1;
					animate(slide_0, lastImageIndex, false);
					ivBtnPreview.setImageResource(R.drawable.play);
					isPlay = false;
				}
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.pause();
					ivBtnMusicPlay.setImageResource(R.drawable.play);
					seekMusic.setSliceBlocked(false);
					mPlayer.seekTo(seekMusic.getLeftProgress());
					seekMusic.removeVideoStatusThumb();
				}
				usersec = String.valueOf(seconds);

				if (bArr != null)
					noofslide = bArr.size();
				tvSlideCount.setText("" + seconds);
				tvSlideCountDesc_Interval
						.setText("" + (seconds * noofslide));
				try {
					tvEndVideo.setText(formatTimeUnit(seconds * noofslide
							* 1000));
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});

		// Opens the filter strip and resets the preview; the strip is built once, only when the
		// filter tab was not already active and the strip has no children yet.
		iv_filter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (filter_layout.getVisibility() == View.VISIBLE) {
					filter_layout.setVisibility(View.GONE);
					iv_filter.setImageResource(R.drawable.filter_unpresed);
				} else {
					iv_music.setImageResource(R.drawable.music_unpresed);
					iv_time.setImageResource(R.drawable.time_unpresed);
					iv_theme.setImageResource(R.drawable.theme_unpresed);
					iv_filter.setImageResource(R.drawable.filter_presed);

					time_layout.setVisibility(View.GONE);
					music_layout.setVisibility(View.GONE);
					theme_layout.setVisibility(View.GONE);
					filter_layout.setVisibility(View.VISIBLE);
				}

				title_horizontalScrollView.setVisibility(View.VISIBLE);
				linearLayoutFilter.setVisibility(View.VISIBLE);
				lastImageIndex = -1;
				animate(slide_0, lastImageIndex, false);
				isPlay = false;
				if (!isFilterClicked) {
					if (linearLayoutFilter.getChildCount() < 1) {
						new addThumbToHs().execute();
					}
				}
				isFilterClicked = true;
			}
		});

		// Opens the sticker picker on the first folder listed under the "stickers" assets
		// directory; the chosen sticker is added in onActivityResult under RESULT_FROM_STICKER.
		iv_sticker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				iv_music.setImageResource(R.drawable.music_unpresed);
				iv_time.setImageResource(R.drawable.time_unpresed);
				iv_theme.setImageResource(R.drawable.theme_presed);
				iv_filter.setImageResource(R.drawable.filter_presed);

				time_layout.setVisibility(View.GONE);
				music_layout.setVisibility(View.GONE);
				theme_layout.setVisibility(View.VISIBLE);
				filter_layout.setVisibility(View.GONE);
				iv_filter.setImageResource(R.drawable.filter_unpresed);

				try {
					StickerFolder = getAssets().list("stickers");
				} catch (IOException e) {
				}
				Intent it = new Intent(BirthdayVideoMakerActivity.this,
						StickerListActivity.class);
				it.putExtra("folderName", StickerFolder[0]);
				startActivityForResult(it, RESULT_FROM_STICKER);
				if (iad.isLoaded()) {
					iad.show();
				}

			}
		});

		// Opens the frame strip and resets the preview; the strip is rebuilt only when it is
		// empty, so repeated taps do not duplicate thumbs.
		iv_theme.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (theme_layout.getVisibility() == View.VISIBLE) {
					theme_layout.setVisibility(View.GONE);
					iv_theme.setImageResource(R.drawable.theme_unpresed);
				} else {
					iv_music.setImageResource(R.drawable.music_unpresed);
					iv_time.setImageResource(R.drawable.time_unpresed);
					iv_filter.setImageResource(R.drawable.filter_unpresed);
					iv_theme.setImageResource(R.drawable.theme_presed);

					time_layout.setVisibility(View.GONE);
					music_layout.setVisibility(View.GONE);
					filter_layout.setVisibility(View.GONE);
					theme_layout.setVisibility(View.VISIBLE);
				}

				hsFrameList.setVisibility(View.VISIBLE);
				lastImageIndex = -1;
				animate(slide_0, lastImageIndex, false);
				isPlay = false;
				isFilterClicked = false;
				if (llFrameList.getChildCount() < 1) {
					framesHsTask = new addFrameThumbToHs();
					framesHsTask.execute();
				}

			}
		});

		// Opens a dialog for a custom number of seconds per slide, pre-filled with the last custom
		// value, after stopping the preview and music.
		btn_alertdialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.e("", "===alert Dialog Click");
				if (isPlay) {
					lastImageIndex = -1;
					animate(slide_0, lastImageIndex, false);
					ivBtnPreview.setImageResource(R.drawable.play);
					isPlay = false;
				}
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.pause();
					ivBtnMusicPlay.setImageResource(R.drawable.play);
					seekMusic.setSliceBlocked(false);
					mPlayer.seekTo(seekMusic.getLeftProgress());
					seekMusic.removeVideoStatusThumb();
				}

				final AlertDialog alertDialog = new AlertDialog.Builder(
						BirthdayVideoMakerActivity.this).create();
				LayoutInflater inflater = LayoutInflater
						.from(BirthdayVideoMakerActivity.this);
				View view = inflater.inflate(R.layout.dialog_speed, null);
				alertDialog.setView(view);

				final EditText alert_editslide = (EditText) view
						.findViewById(R.id.alert_editslide);
				ImageButton btn_dialog = (ImageButton) view
						.findViewById(R.id.btn_dialog);

				if (save_alert == 0) {
					Log.e("", "== 1==");
					alert_editslide.setText("");
				} else {
					alert_editslide.setText("" + save_alert);
				}
				btn_dialog.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Log.e("", "===" + alert_editslide.getText());
						// An empty entry or 0 reverts to the 2-second default and highlights the
						// 2-second button; any other number is applied, e.g. 7 with 5 slides gives
						// "35 Seconds" and the button label "7 Sec/Silde ".
						if (alert_editslide.getText().toString().length() == 0
								|| Integer.parseInt(alert_editslide.getText().toString()) == 0) {
							Log.e("", "== 1==");
							txttme.setText("2");
							int noofslide = 0;
							if (bArr != null)
								noofslide = bArr.size();

							tvSlideCountDesc_Interval.setText("1");
							tvSlideCount.setText("2");
							tvSlideDuration.setText(2 * noofslide
									+ " Seconds");
							save_alert = 0;
							btn_alertdialog.setBackgroundColor(Color
									.parseColor("#2980b9"));
							btn_two.setBackgroundColor(Color
									.parseColor("#7ac5f6"));
							btn_four.setBackgroundColor(Color
									.parseColor("#2980b9"));
							btn_six.setBackgroundColor(Color
									.parseColor("#2980b9"));
							btn_eight.setBackgroundColor(Color
									.parseColor("#2980b9"));
							btn_ten.setBackgroundColor(Color
									.parseColor("#2980b9"));
							btn_alertdialog.setText("Custom");
						} else {
							Log.e("", "== 2 ==");
							txttme.setText(alert_editslide.getText().toString());
							int noofslide = 0;
							if (bArr != null)
								noofslide = bArr.size();
							tvSlideCountDesc_Interval
									.setText(""
											+ alert_editslide.getText()
													.toString());

							tvSlideCount.setText(""
									+ alert_editslide.getText().toString());
							int f = Integer.parseInt(alert_editslide.getText()
									.toString());
							tvSlideDuration.setText(f * noofslide + " Seconds");
							save_alert = f;

							btn_alertdialog.setBackgroundColor(Color
									.parseColor("#7ac5f6"));
							btn_two.setBackgroundColor(Color
									.parseColor("#2980b9"));
							btn_four.setBackgroundColor(Color
									.parseColor("#2980b9"));
							btn_six.setBackgroundColor(Color
									.parseColor("#2980b9"));
							btn_eight.setBackgroundColor(Color
									.parseColor("#2980b9"));
							btn_ten.setBackgroundColor(Color
									.parseColor("#2980b9"));
							btn_alertdialog.setText(""
									+ alert_editslide.getText().toString()
									+ " Sec/Silde ");

						}

						alertDialog.dismiss();
					}
				});
				alertDialog.show();
				// Not cancelable, so only the dialog button closes it and the values are set only
				// from that button.
				alertDialog.setCancelable(false);
			}

		});

	}

	/**
	 * Prepares a horizontal RecyclerView, hidden at first; getExtraLayoutSpace returns 300 pixels
	 * so items just outside the screen are laid out ahead of scrolling.
	 */
	private void setupRecyclerFeed() {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				mContext, LinearLayoutManager.HORIZONTAL, false) {

			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				return 300;
			}
		};
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setVisibility(View.GONE);
	}

	/**
	 * A new interstitial is created and loaded on each resume. Slides are loaded only when no
	 * progress dialog has been created and bArr is empty, so returning from the music or sticker
	 * picker keeps the loaded slides; a null bArr after encoding also skips the reload.
	 */
	@Override
	protected void onResume() {

		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.interestial1));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);

		super.onResume();
		if (folderPath == null || folderPath.equals("")) {
			folderPath = Environment.getExternalStorageDirectory().getPath()
					+ "/"
					+ getResources().getString(R.string.app_folder_name);
		}

		if (pd == null)
			if (bArr != null && bArr.size() <= 0) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getSelectionListtoDisplay();
						int noofslide = bArr.size();
						int duration = Integer.parseInt(tvSlideCount.getText()
								.toString());

						Log.e("", "Size of Array" + noofslide);
						Log.e("", "Size Duration" + (duration * noofslide));
						toolbarTitle
								.setText(""
										+ getResources().getString(
												R.string.create_movie_title));
						tvNoofSlide.setText(noofslide + " Slides");
						try {
							// The end time assumes the default 2 seconds per slide, e.g. 6 slides
							// give 12000 ms and "00:12".
							tvEndVideo.setText(formatTimeUnit((noofslide * 2) * 1000));
						} catch (ParseException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						tvSlideDuration.setText((noofslide * 2) + " Seconds");
						cus_txt_seconds.setText("" + (duration * noofslide));

					}
				});
			}

		if (Theme_Path == null) {
			Theme_Path = Environment.getExternalStorageDirectory().getPath()
					+ "/"
					+ getResources().getString(R.string.app_folder_name);
		}

		// The loader is initialised in onCreate as well; this covers the case where the field is
		// still null.
		if (imageLoader == null)
			initImageLoader();

		Log.e("", "Music ===");

	}

	/**
	 * Binds the layout's views to fields and attaches the listeners defined above; it has to run
	 * before any other code in onCreate touches these fields.
	 */
	private void FindByID() {
		toolbarTitle = (CustomTextView) findViewById(R.id.toolbar_title);
		time_listView = (HorizontalListView1) findViewById(R.id.timelist_View);
		title_horizontalScrollView = (HorizontalScrollView) findViewById(R.id.title_horizontalScrollView);
		hsFrameList = (HorizontalScrollView) findViewById(R.id.hsFrameList);
		linearLayoutFilter = (LinearLayout) findViewById(R.id.linearLayoutFilter);
		llFrameList = (LinearLayout) findViewById(R.id.llFrameList);
		linearLayoutFilter.setOnClickListener(onclickFilterApply);
		iv_music = (ImageView) findViewById(R.id.iv_music);
		sbVideo = (SeekBar) findViewById(R.id.sbVideo);
		iv_time = (ImageView) findViewById(R.id.iv_time);
		iv_filter = (ImageView) findViewById(R.id.iv_filter);
		iv_sticker = (ImageView) findViewById(R.id.iv_sticker);
		iv_theme = (ImageView) findViewById(R.id.iv_theme);
		slide_frame = (ImageView) findViewById(R.id.slide_frame);
		flPreview = (FrameLayout) findViewById(R.id.flPreview);
		music_layout = findViewById(R.id.music_layout);
		theme_layout = findViewById(R.id.theme_layout);
		time_layout = findViewById(R.id.time_layout);
		filter_layout = findViewById(R.id.filter_layout);
		tvStartVideo = (TextView) findViewById(R.id.tvStartVideo);
		slide_0 = (ImageView) findViewById(R.id.slide_1);
		tvEndVideo = (TextView) findViewById(R.id.tvEndVideo);
		tvSlideDuration = (CustomTextView) findViewById(R.id.tvSlideDuration2);
		tvStartVideo.setText("00:00");
		try {
			// The duration label is parsed as a plain integer; if the layout text is not one, the
			// NumberFormatException is caught and the end label keeps its layout text.
			tvEndVideo.setText(formatTimeUnit(Integer.parseInt(tvSlideDuration
					.getText().toString()) * 1000));

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(onclickBack);
		ivBtnNext = (ImageView) findViewById(R.id.ivBtnNext);
		ivBtnNext.setOnClickListener(onclickNext);
		llSlideDetail = (LinearLayout) findViewById(R.id.SlideDetail);
		ivPreview = (ImageView) findViewById(R.id.ivPreview);

		ivBtnPreview = (ImageView) findViewById(R.id.ivBtnPreview);
		ivBtnPreview.setOnClickListener(onclickPreview);
		tvNoofSlide = (CustomTextView) findViewById(R.id.tvNoofSlide);

		ivBtnDecrement = (ImageButton) findViewById(R.id.ivBtnDecrement);
		ivBtnDecrement.setOnClickListener(onclickSlideDecrement);
		ivBtnIncrement = (ImageButton) findViewById(R.id.ivBtnIncrement);
		ivBtnIncrement.setOnClickListener(onclickSlideIncrement);
		tvSlideCount = (CustomTextView) findViewById(R.id.tvSlideCount);
		tvSlideCount.setText("2");

		ivBtnAddMusic = (ImageButton) findViewById(R.id.ivBtnAddMusic);
		ivBtnAddMusic.setOnClickListener(onclickAddMusic);
		llMusicView = (RelativeLayout) findViewById(R.id.MusicView);
		tvMusicTitle = (CustomTextView) findViewById(R.id.tvMusicTitle);
		ivBtnMusicClear = (ImageView) findViewById(R.id.ivBtnMusicClear);
		ivBtnMusicClear.setOnClickListener(onclickMusicClear);
		ivBtnMusicPlay = (ImageView) findViewById(R.id.ivBtnMusicPlay);
		ivBtnMusicPlay.setOnClickListener(onclickMusicPlay);
		seekMusic = (VideoSliceSeekBar) findViewById(R.id.seekMusic);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The slice bar is given the full screen width in pixels to size its track.
		seekMusic.setScreenSize(metrics.widthPixels);
		tvSeekLeft = (CustomTextView) findViewById(R.id.tvSeekLeft);
		tvSeekRight = (CustomTextView) findViewById(R.id.tvSeekRight);
		hsBottomView = (HorizontalScrollView) findViewById(R.id.hsBottomView);
		llBottomView = (LinearLayout) findViewById(R.id.llBottomView);
		llHSView = (LinearLayout) findViewById(R.id.llHSView);
		ivBtnCleraFilter = (ImageButton) findViewById(R.id.ivBtnCleraFilter);
		ivBtnCleraFilter.setOnClickListener(onclickFilterCancel);
	}

	/**
	 * Click handler for effect thumbs: records the tapped position in Theme_Number and
	 * Utils.filterIndex, stops playback, and previews the first slide with that effect through
	 * PhotoThumb.
	 */
	@Override
	public void onClick(View view) {

		for (int i = 0; i < ivThumbEffect.size(); i++) {
			if (view == ivThumbEffect.get(i)) {
				Log.e("", "Original Selected Item" + i);
				Theme_Number = i;
				if (llHSView.getChildCount() > 0) {
					llHSView.removeAllViews();
				}

				if (isPlay) {
					lastImageIndex = -1;
					animate(slide_0, lastImageIndex, false);
					ivBtnPreview.setImageResource(R.drawable.play);
					isPlay = false;
				}
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.pause();
					ivBtnMusicPlay.setImageResource(R.drawable.play);
					mPlayer.seekTo(seekMusic.getLeftProgress());
				}

				if (i == 0) {

					Utils.filterIndex = 0;
				} else {
					Utils.filterIndex = i;
				}
				if (Utils.filterIndex >= 0) {
					if (bArr.size() > 0) {
						photoThumb = new PhotoThumb(mContext, bArr.get(0));
						ivPreview.setImageBitmap(photoThumb
								.ApplyEfffectToImg(Utils.filterIndex));
					}
				} else {
					if (bArr.size() > 0)
						ivPreview.setImageBitmap(bArr.get(0));
				}
				return;
			}
		}
	}

	/**
	 * Decodes the slides for the preview in play order (front cover, numbered frames, back cover),
	 * each with a bounds-only pass and then a sampled decode; any exception ends loading quietly
	 * and leaves bArr with the slides decoded so far.
	 */
	private void getSelectionListtoDisplay() {
		try {
			int screenheight = Utils.getScreenHeight();
			int screenwidth = Utils.getScreenWidth();
			String tmppath = Environment.getExternalStorageDirectory()
					.getPath()
					+ "/"
					+ getResources().getString(R.string.app_folder_name)
					+ "/tmp";

			if (bArr != null && bArr.size() > 0)
				bArr.clear();

			if (Utils.frontCover != null) {
				File inputFile = new File(Utils.frontCover);
				// Covers are read from their copy in tmp with the same file name, not from the
				// original path.
				File f = new File(tmppath + "/" + inputFile.getName());
				if (f.exists()) {
					Options options = new Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(f.getAbsolutePath(), options);
					options.inSampleSize = calculateInSampleSize(options,
							screenwidth, screenheight);
					options.inJustDecodeBounds = false;
					bArr.add(BitmapFactory.decodeFile(f.getAbsolutePath(),
							options));
				}
			}

			File appimages = new File(tmppath);
			if (appimages.exists()) {
				File files[] = appimages.listFiles(new MyFileNameFilter());
				if (files != null) {
					// File ordering compares path names as text, so zero-padded names play in
					// numeric order: frame_00002.jpg comes before frame_00010.jpg.
					Arrays.sort(files);
					int fileslength = files.length;
					if (fileslength > 0) {
						for (int i = 0; i < fileslength; i++) {
							// frame_00000.jpg is the extra copy of the first slide written before
							// encoding, so it is left out of the slide list.
							if (!files[i].getName().equals(
									"frame_00000.jpg")) {
								Options options = new Options();
								options.inJustDecodeBounds = true;
								BitmapFactory
										.decodeFile(
												files[i].getAbsolutePath(),
												options);
								options.inSampleSize = calculateInSampleSize(
										options, screenwidth, screenheight);
								options.inJustDecodeBounds = false;
								bArr.add(BitmapFactory.decodeFile(
										files[i].getAbsolutePath(), options));
							}
						}
					}
				}
			}
			if (Utils.backCover != null) {
				File inputFile1 = new File(Utils.backCover);
				File fend = new File(tmppath + "/" + inputFile1.getName());
				if (fend.exists()) {
					Options options = new Options();
					options.inJustDecodeBounds = true;

					BitmapFactory.decodeFile(fend.getAbsolutePath(), options);
					options.inSampleSize = calculateInSampleSize(options,
							screenwidth, screenheight);
					options.inJustDecodeBounds = false;
					bArr.add(BitmapFactory.decodeFile(fend.getAbsolutePath(),
							options));
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Shows one slide and chains to the next from the animation end listener. Each slide stays
	 * tvSlideCount seconds: fade-in takes 0 ms and a 1 ms fade-out starts after timeBetween. With
	 * 3 slides, animate(0) shows slide 0, its end sets lastImageIndex to 0 and calls animate(1),
	 * then animate(2); at slide 2 no slide remains, so the preview resets to slide 0 and isPlay
	 * becomes false.
	 */
	private void animate(final ImageView imageView, final int imageIndex,
			final boolean forever) {
		int fadeInDuration = 0;
		// usersec is only defaulted here; the slide time itself comes from tvSlideCount.
		if (usersec.equals("")) {
			usersec = "2";
		}

		float a = (Float.parseFloat(tvSlideCount.getText().toString()) * 1000);
		int timeBetween = (int) a;
		int fadeOutDuration = 1;

		imageView.setVisibility(View.INVISIBLE);

		// Calling with imageIndex equal to lastImageIndex is the stop path: it shows slide
		// imageIndex + 1 instead, e.g. -1 and -1 show slide 0.
		if (lastImageIndex != imageIndex) {
			if (bArr.size() > 0) {
				// -1 shows the stored bitmap; any other value runs it through the GPUImage filter
				// at that index of fList first.
				if (Utils.filterIndex == -1)
					imageView.setImageBitmap(bArr.get(imageIndex));
				else {
					mGpuImage.setFilter(fList.get(Utils.filterIndex));
					mGpuImage.setImage(bArr.get(imageIndex));
					imageView.setImageBitmap(mGpuImage
							.getBitmapWithFilterApplied());
				}
			}
		} else {
			if (bArr.size() > 0) {
				if (Utils.filterIndex == -1)
					imageView.setImageBitmap(bArr.get(imageIndex + 1));
				else {
					mGpuImage.setFilter(fList.get(Utils.filterIndex));
					mGpuImage.setImage(bArr.get(imageIndex + 1));
					imageView.setImageBitmap(mGpuImage
							.getBitmapWithFilterApplied());
				}
			}
		}
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(fadeInDuration);

		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(fadeInDuration + timeBetween);
		fadeOut.setDuration(fadeOutDuration);

		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		animation.setRepeatCount(1);
		imageView.setAnimation(animation);

		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// lastImageIndex is read when the animation ends, so a reset to -1 in the meantime
				// sends this end into the second branch below.
				if (lastImageIndex != imageIndex) {
					if (bArr.size() - 1 > imageIndex) {
						lastImageIndex = imageIndex;
						animate(imageView, imageIndex + 1, forever); // Calls itself
						// until it gets
						// to the end of
						// the array
					} else {
						// With forever false the chain stops after the last slide and the view
						// returns to slide 0.
						if (forever != false) {
							animate(imageView, 0, forever); // Calls itself to restart the
							// animation
						}
						lastImageIndex = -1;
						isPlay = false;
						slide_0.setVisibility(View.VISIBLE);
						if (bArr.size() > 0) {
							if (Utils.filterIndex == -1)
								slide_0.setImageBitmap(bArr.get(0));
							else {
								mGpuImage.setFilter(fList
										.get(Utils.filterIndex));
								mGpuImage.setImage(bArr.get(0));
								slide_0.setImageBitmap(mGpuImage
										.getBitmapWithFilterApplied());
							}
						}
					}
				} else {
					// Stop path: makes the slide visible again and shows the slide after
					// lastImageIndex, with the current filter applied when one is set.
					slide_0.setVisibility(View.VISIBLE);
					if (isBackFromMusic)
						lastImageIndex = -1;
					if (bArr.size() > 0) {
						if (Utils.filterIndex == -1)
							slide_0.setImageBitmap(bArr.get(lastImageIndex + 1));
						else {
							mGpuImage.setFilter(fList.get(Utils.filterIndex));
							mGpuImage.setImage(bArr.get(lastImageIndex + 1));
							slide_0.setImageBitmap(mGpuImage
									.getBitmapWithFilterApplied());
						}
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * Formats milliseconds as minutes and the remaining seconds, two digits each, e.g. 75000 gives
	 * "01:15"; more than 99 minutes prints more minute digits.
	 */
	private String formatTimeUnit(long millis) throws ParseException {
		String formatted = String.format("%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes(millis)));
		return formatted;
	}

	/**
	 * Builds fList in the order of thumbName, so label k and filter k describe the same effect;
	 * the filters use the application context.
	 */
	private void addFilters() {
		fList.add(new IF1977Filter(getApplicationContext()));
		fList.add(new IFAmaroFilter(getApplicationContext()));
		fList.add(new IFHefeFilter(getApplicationContext()));
		fList.add(new IFHudsonFilter(getApplicationContext()));
		fList.add(new IFInkwellFilter(getApplicationContext()));
		fList.add(new IFLomoFilter(getApplicationContext()));
		fList.add(new IFLordKelvinFilter(getApplicationContext()));
		fList.add(new IFNashvilleFilter(getApplicationContext()));
		fList.add(new IFRiseFilter(getApplicationContext()));
		fList.add(new IFSierraFilter(getApplicationContext()));
		fList.add(new IFToasterFilter(getApplicationContext()));
		fList.add(new IFValenciaFilter(getApplicationContext()));
		fList.add(new IFWaldenFilter(getApplicationContext()));
		fList.add(new IFXprollFilter(getApplicationContext()));
		thumbIndex = 0;
	}

	/**
	 * Stops the preview, then on the main page closes an open theme panel or slide detail first;
	 * only when neither is open does it delete the temporary images (keeping crop* files), clear
	 * filter and theme, and finish. On a sub-page it returns to the main page.
	 */
	@Override
	public void onBackPressed() {
		if (isPlay) {
			lastImageIndex = -1;
			animate(slide_0, lastImageIndex, false);
			ivBtnPreview.setImageResource(R.drawable.play);
			isPlay = false;
		}

		if (backPage == 99) {
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.pause();
				ivBtnMusicPlay.setImageResource(R.drawable.play);
				seekMusic.setSliceBlocked(false);
				mPlayer.seekTo(seekMusic.getLeftProgress());
				seekMusic.removeVideoStatusThumb();
			}
			if (Theme_Status) {
				recyclerView.setVisibility(View.GONE);
				Theme_Status = false;
			} else if (Theme_Second) {
				llSlideDetail.setVisibility(View.GONE);
				Theme_Second = false;
			} else {
				// folderPath is reset to the tmp directory here before the cleanup and the finish.
				folderPath = Environment.getExternalStorageDirectory().getPath()
						+ "/"
						+ getResources().getString(R.string.app_folder_name)
						+ "/tmp";
				removeFrameImageNoCrop(folderPath);
				Utils.filterIndex = -1;
				Utils.themeName = null;
				finish();
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		} else {
			Log.e("", "===yes ==");
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.pause();
				ivBtnMusicPlay.setImageResource(R.drawable.play);
				mPlayer.seekTo(seekMusic.getLeftProgress());
			}
			backPage = 99;
			if (llHSView.getChildCount() > 0) {
				llHSView.removeAllViews();
			}
			recyclerView.setVisibility(View.GONE);
		}
	}

	/**
	 * Unmarks the music, time and filter icons; the theme icon is left as it is.
	 */
	private void resetBottomClick() {
		iv_music.setImageResource(R.drawable.music_unpresed);
		iv_time.setImageResource(R.drawable.time_unpresed);
		iv_filter.setImageResource(R.drawable.filter_unpresed);
	}

	/**
	 * Receives each filtered thumbnail from GPUImage.getBitmapForMultipleFilters started in
	 * addThumbToHs and adds it to the filter strip on the UI thread. The counter i picks the label
	 * and is then incremented, so the k-th result is labelled thumbName[k], gets tag k + 1 and
	 * sits at position k + 1 after the "none" thumb, matching the shift in onclickFilterApply.
	 */
	@Override
	public void response(final Bitmap item) {
		// Results arriving after the frame strip task has started are ignored.
		if (addEffectThumbsAsync == false)
			return;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LinearLayout layout = new LinearLayout(getApplicationContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				layout.setLayoutParams(lp);
				layout.setGravity(Gravity.CENTER);
				int hslaypadding = (int) getResources().getDimension(
						R.dimen.effect_thumb_padding);
				int lhslaypadding = (int) getResources().getDimension(
						R.dimen.effect_thumb_paddingleft);
				layout.setPadding(lhslaypadding, hslaypadding, lhslaypadding,
						hslaypadding);
				View child = getLayoutInflater().inflate(R.layout.lay_thumb,
						null);
				LinearLayout fl = (LinearLayout) child
						.findViewById(R.id.llThumb);
				ImageView iv = (ImageView) child.findViewById(R.id.ivThumb);
				iv.setImageBitmap(item);
				TextView tvEffect = (TextView) child
						.findViewById(R.id.tvEffectName);
				tvEffect.setText(thumbName[i]);
				i++;
				fl.setTag(i);
				fl.setOnClickListener(onclickFilterApply);

				// Checked again on the UI thread, because the flag can change between posting and
				// running.
				if (addEffectThumbsAsync) {
					ivFilterEffect.add(fl);
					layout.addView(child);
					hsViewsFilterList.add((FrameLayout) iv.getParent());
					linearLayoutFilter.addView(layout);
					// Highlights the thumb whose strip position equals selectedFilter, so a
					// previously chosen filter stays marked when the strip is rebuilt.
					if (i == selectedFilter) {
						((FrameLayout) iv.getParent())
								.setBackgroundResource(R.drawable.select_frame2);
					}
				}
			}
		});
	}

	/**
	 * Adds the "none" thumb at position 0 with tag 0 and marks it selected; addThumbToHs calls it
	 * before the filtered thumbs arrive so every later position is one higher than its fList
	 * index.
	 */
	public void addDefaultThumb() {
		LinearLayout layout = new LinearLayout(getApplicationContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(lp);
		layout.setGravity(Gravity.CENTER);
		int hslaypadding = (int) getResources().getDimension(
				R.dimen.effect_thumb_padding);
		int lhslaypadding = (int) getResources().getDimension(
				R.dimen.effect_thumb_paddingleft);
		layout.setPadding(lhslaypadding, hslaypadding, lhslaypadding,
				hslaypadding);
		View child = getLayoutInflater().inflate(R.layout.lay_thumb, null);
		LinearLayout fl = (LinearLayout) child.findViewById(R.id.llThumb);
		ImageView iv = (ImageView) child.findViewById(R.id.ivThumb);
		// extractThumbnail crops and scales the resource to exactly 100 by 100 pixels.
		iv.setImageBitmap(ThumbnailUtils.extractThumbnail(
				BitmapFactory.decodeResource(getResources(),
						R.drawable.none_unpresed), 100, 100));
		TextView tvEffect = (TextView) child.findViewById(R.id.tvEffectName);

		tvEffect.setText("none");

		fl.setTag(0);
		fl.setOnClickListener(onclickFilterApply);

		ivFilterEffect.add(fl);
		layout.addView(child);
		hsViewsFilterList.add((FrameLayout) iv.getParent());
		linearLayoutFilter.addView(layout);
		((FrameLayout) iv.getParent())
				.setBackgroundResource(R.drawable.select_frame2);
	}

	/**
	 * Lists an assets folder and prefixes each entry with the folder, so an entry x in "frame"
	 * becomes "frame/x", the form asset reads expect.
	 */
	private String[] getNames(String folder) {
		String names[] = null;
		try {
			names = getAssets().list(folder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < names.length; i++) {
			names[i] = folder + "/" + names[i];
		}
		return names;
	}

	String[] names;

	/**
	 * Applies a locally stored frame: decodes the full frame image for slide_frame, then reads the
	 * four percentages in dimen.txt beside it (left, top, right, bottom of frameWidth) to size
	 * slide_0 to the frame's opening. With frameWidth 1000 and "10 20 10 20", slide_0 gets margins
	 * 100, 200 and size 800 by 600. View changes are posted with runOnUiThread because
	 * addFrameThumbToHs calls this from its background thread.
	 */
	private void setOfflineFrame() {
		final HsItem item = list.get(selectedFrame);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("word", "Utils w: " + Utils.width);
				// The thumbnail path becomes the frame path by replacing "thumb" with "frame" and
				// dropping the "file:" prefix.
				Bitmap bmp = BitmapCompression.decodeSampledBitmapFromLocal(
						mContext, item.path.replace("file:", "").replace(
								"thumb", "frame"), Utils.width, Utils.width);
				slide_frame.setImageBitmap(bmp);
			}
		});

		File dirPath = new File(item.path);
		File parent = dirPath.getParentFile();
		String textFilePath = parent.getPath() + "/dimen.txt";
		textFilePath = textFilePath.replace("file:", "");

		// Defaults used when dimen.txt cannot be read: no offset and Utils.width by Utils.height.
		FramePointSet fps = new FramePointSet();
		fps.left = 0;
		fps.top = 0;
		fps.width = Utils.width;
		fps.height = Utils.height;
		Log.d("word", "fps w: " + Utils.width);

		try {

			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(textFilePath)));
			int values[] = toIntArray(br.readLine());

			// Each value is a percentage of frameWidth; e.g. frameWidth 1047 and 10 give 104 after
			// integer division.
			fps.left = frameWidth * values[0] / 100;
			fps.top = frameWidth * values[1] / 100;
			int right = frameWidth * values[2] / 100;
			int bottom = frameWidth * values[3] / 100;

			fps.width = frameWidth - (fps.left + right);
			fps.height = frameWidth - (fps.top + bottom);

			Log.d("word", "fps w: " + fps.width);

			br.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Built off the UI thread but only applied inside runOnUiThread below; FIT_XY stretches
		// the slide to fill the opening exactly.
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				fps.width, fps.height);

		params.setMargins(fps.left, fps.top, 0, 0);

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				slide_0.setLayoutParams(params);
				slide_0.setScaleType(ScaleType.FIT_XY);
			}
		});
	}

	/**
	 * Splits on single whitespace characters and parses each token; a token that is not a number
	 * becomes -1, so "10 20 x 5" gives [10, 20, -1, 5], and two spaces in a row produce an empty
	 * token that also becomes -1.
	 */
	public int[] toIntArray(String stringFromFile) {
		String allStrings[] = stringFromFile.split("\\s");

		int intArray[] = new int[allStrings.length];
		for (int i = 0; i < allStrings.length; i++) {
			try {
				intArray[i] = Integer.parseInt(allStrings[i]);
			} catch (NumberFormatException ex) {
				intArray[i] = -1;
				ex.printStackTrace();
			}
		}
		return intArray;
	}

	/**
	 * Handles results from the sticker and music pickers and the theme screen; results other than
	 * RESULT_OK are ignored.
	 */
	@SuppressWarnings("resource")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case RESULT_FROM_STICKER:
				LayoutInflater inflater = LayoutInflater.from(this);
				// With a root given, inflate attaches the sticker layout to flPreview and returns
				// flPreview, so the new sticker view is its last child.
				FrameLayout frame = (FrameLayout) inflater.inflate(
						R.layout.row_image_sticker, flPreview);

				StickerTouchSingleFingerView sfv = (StickerTouchSingleFingerView) frame
						.getChildAt(frame.getChildCount() - 1);

				// The tag and the StickerData use the list size before adding as the new sticker's
				// index, and selectedPos then points at the new last entry.
				StickerTagView tag = new StickerTagView(
						Utils.clgstickerviewsList.size(), "");
				sfv.setTag(tag);
				Utils.clgstickerviewsList.add(new StickerData(sfv,
						Utils.clgstickerviewsList.size()));
				Utils.selectedPos = Utils.clgstickerviewsList.size() - 1;

				if (requestCode == RESULT_FROM_STICKER) {
					sfv.setDrawable(new BitmapDrawable(StickerListActivity.bmp));
				} else {
					StickerListActivity.bmp = null;
				}
				// Only the newly added sticker keeps its handles visible.
				for (int i = 0; i < Utils.clgstickerviewsList.size(); i++) {
					Utils.clgstickerviewsList.get(i).singlefview
							.hidePushView();
				}
				sfv.showPushView();
				resetBottomClick();
				break;

			case RESULT_FROM_MUSIC:
				seekMusic.setSliceBlocked(false);
				seekMusic.removeVideoStatusThumb();
				ivBtnAddMusic.setVisibility(View.GONE);
				// The picker returns the file path and a display name as extras "audiopath" and
				// "audioname".
				audioPath = data.getStringExtra("audiopath");
				tvMusicTitle.setText(""
						+ data.getStringExtra("audioname"));
				if (mPlayer != null)
					mPlayer = null;
				// A fresh player is prepared synchronously and set to the start; errors are only
				// logged, leaving the player unprepared.
				mPlayer = new MediaPlayer();
				try {
					mPlayer.setDataSource(audioPath);
					mPlayer.prepare();
					mPlayer.seekTo(0);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// A state object retained across a configuration change takes precedence;
				// otherwise only the file name is stored in the current state.
				final Object lastState = getLastNonConfigurationInstance();
				if (lastState != null) {
					videoPlayerState = ((VideoPlayerState) lastState);
				} else
					videoPlayerState.setFilename(audioPath);
				mPlayer.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// When the slice thumbs move, moving the left thumb (selected thumb 1)
						// also moves the player there; the state keeps both thumb positions and
						// the labels show them as mm:ss.
						seekMusic
								.setSeekBarChangeListener(new SeekBarChangeListener() {
									@Override
									public void SeekBarValueChanged(
											int leftThumb, int rightThumb) {
										int selected = seekMusic
												.getSelectedThumb();
										seekMusic.removeVideoStatusThumb();
										Log.e("", "Selected ==" + selected);
										if (selected == 1) {
											mPlayer.seekTo(seekMusic
													.getLeftProgress());
										}
										seekMusic
												.videoPlayingProgress(seekMusic
														.getLeftProgress());
										seekMusic.removeVideoStatusThumb();
										videoPlayerState.setStart(leftThumb);
										videoPlayerState.setStop(rightThumb);
										try {
											tvSeekLeft
													.setText(""
															+ formatTimeUnit(leftThumb));
											tvSeekRight
													.setText(""
															+ formatTimeUnit(rightThumb));
										} catch (ParseException e) {
											e.printStackTrace();
										}
									}
								});
						// The slice bar spans the whole track in milliseconds, with the thumbs
						// starting at both ends.
						seekMusic.setMaxValue(mp.getDuration());
						seekMusic.setLeftProgress(0);
						seekMusic.setRightProgress(mp.getDuration());
					}
				});

				// At the end of the track the player returns to the left thumb so the next play
				// starts from the slice.
				mPlayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer arg0) {

						mPlayer.seekTo(seekMusic.getLeftProgress());
						ivBtnMusicPlay.setImageResource(R.drawable.play);
					}
				});
				llMusicView.setVisibility(View.VISIBLE);
				// Recorded in preferences so the encoder tasks add the audio input.
				PreferenceManager.setisMusic(true);
				break;
			case RESULT_FROM_THEMES:
				// The prefix follows the image mode: "n" for square, "p" for portrait and "l"
				// otherwise. With square mode and a theme file named n_rose.jpg, the name becomes
				// rose.jpg and the check looks for Themes/n_thumb_rose.jpg under folderPath.
				String sufixstr;
				String imgMode = PreferenceManager.getImageMode();
				if (imgMode.equals("square")) {
					sufixstr = "n";
				} else if (imgMode.equals("portrait")) {
					sufixstr = "p";
				} else {
					sufixstr = "l";
				}
				File file = new File(Utils.themeName.replace("file://", ""));
				String themename = file.getName().replace(sufixstr + "_", "");
				if (folderPath == null)
					folderPath = Environment.getExternalStorageDirectory()
							.getPath()
							+ "/"
							+ getResources().getString(
									R.string.app_folder_name);
				File file1 = new File(folderPath + "/Themes/" + sufixstr
						+ "_thumb_" + themename);
				if (file1.exists()) {
					// When no effect is set, effect 0 is applied and kept, so a theme always
					// leaves Utils.filterIndex at 0 or higher.
					if (Utils.filterIndex >= 0) {
						if (bArr != null && bArr.size() > 0)
							photoThumb = new PhotoThumb(mContext, bArr.get(0));
						ivPreview.setImageBitmap(photoThumb
								.ApplyEfffectToImg(Utils.filterIndex));
					} else {
						Utils.filterIndex = 0;
						if (bArr != null && bArr.size() > 0)
							photoThumb = new PhotoThumb(mContext, bArr.get(0));
						ivPreview.setImageBitmap(photoThumb
								.ApplyEfffectToImg(Utils.filterIndex));
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Clears the keep-screen-on flag, cancels the preview timer, releases the music player and
	 * empties the image loader's disk and memory caches.
	 */
	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		if (mTimer != null)
			mTimer.cancel();
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (imageLoader != null) {
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
		}
	}

	/**
	 * Picks a power-of-two sample size for decoding, starting at 2 so every slide is at least
	 * halved. A 4000 by 3000 image with a 1080 by 1920 target halves to 2000 by 1500; halving
	 * again to 1000 by 750 would fall below the target, so 2 is returned.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 2;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Builds fileList with the same order and exclusions as getSelectionListtoDisplay, but as
	 * paths instead of decoded bitmaps.
	 */
	private void getFileList() {
		fileList = new ArrayList<String>();
		String tmppath = Environment.getExternalStorageDirectory().getPath()
				+ "/"
				+ getResources().getString(R.string.app_folder_name)
				+ "/tmp";

		if (Utils.frontCover != null) {
			File inputFile = new File(Utils.frontCover);
			File file = new File(tmppath + "/" + inputFile.getName());
			if (file.exists()) {
				fileList.add(file.getAbsolutePath());
			}
		}

		File appimages = new File(tmppath);
		if (appimages.exists()) {
			File files[] = appimages.listFiles(new MyFileNameFilter());
			if (files != null) {
				Arrays.sort(files);
				int fileslength = files.length;
				if (fileslength > 0) {
					for (int i = 0; i < fileslength; i++) {
						if (!files[i].getName().equals("frame_00000.jpg"))
							fileList.add(files[i].getAbsolutePath());
					}
				}
			}
		}
		if (Utils.backCover != null) {
			File inputFile1 = new File(Utils.backCover);
			File file = new File(tmppath + "/" + inputFile1.getName());
			if (file.exists()) {
				fileList.add(file.getAbsolutePath());
			}
		}
	}

	/**
	 * Accepts names starting with "frame_00" in any letter case.
	 */
	public static class MyFileNameFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			return name.toLowerCase().startsWith("frame_00");
		}
	}

	/**
	 * Composes one slide and moves on through callFurtherLoop: decodes fileList[processCnt],
	 * applies the effect at Utils.framePostion through PhotoThumb, and writes it to the app folder
	 * root as frame_ plus the five-digit counter i at JPEG quality 70. A null result writes
	 * nothing for that slide.
	 */
	private void prepareImage() {
		Bitmap bitmap = BitmapFactory.decodeFile(fileList.get(processCnt));

		photoThumb = new PhotoThumb(mContext, bitmap);
		bitmap = photoThumb.ApplyEfffectToImg(Utils.framePostion);
		if (bitmap == null) {
			callFurtherLoop();
		} else {
			folderPath = Environment.getExternalStorageDirectory().getPath()
					+ "/" + getResources().getString(R.string.app_folder_name);
			File f = new File(folderPath);
			if (!f.exists())
				f.mkdirs();
			// i starts at 1 in processVideoCreate, so outputs are frame_00001.jpg, frame_00002.jpg
			// and so on; SaveExtraBitmap later copies the first into frame_00000.jpg.
			File file = new File(f, "frame_"
					+ String.format(Locale.US, "%05d", i) + ".jpg");
			i++;
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			callFurtherLoop();
		}
	}

	/**
	 * Calls prepareImage again until processCnt reaches length, then runs SaveExtraBitmap; the
	 * loop is recursive on the calling thread, one level per slide.
	 */
	private void callFurtherLoop() {
		processCnt++;
		if (processCnt < length) {
			prepareImage();
		} else {
			new SaveExtraBitmap().execute();
		}
	}

	/**
	 * Deletes every file in tmp whose name starts with the given text.
	 */
	private void deleteCoverImage(String name) {
		String tmppath = Environment.getExternalStorageDirectory().getPath()
				+ "/"
				+ getResources().getString(R.string.app_folder_name)
				+ "/tmp";
		File file = new File(tmppath);
		if (file.exists()) {
			String jpgPattern = name;
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.getName().startsWith(jpgPattern))
						f.delete();
				}
			}
		}
	}

	/**
	 * Deletes .jpg and .png files directly inside the folder; subfolders and other files stay.
	 */
	private void removeFrameImage(String path) {
		File appimages = new File(path);
		if (appimages.exists()) {
			File[] files = appimages.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.getName().endsWith(".jpg")
							|| f.getName().endsWith(".png"))
						f.delete();
				}
			}
		}
	}

	// Deletes frame images but keeps the cropped ones
	private void removeFrameImageNoCrop(String path) {
		File appimages = new File(path);
		if (appimages.exists()) {
			File[] files = appimages.listFiles();
			if (files != null) {
				for (File f : files) {
					if ((f.getName().endsWith(".jpg") || f.getName()
							.endsWith(".png"))
							&& !f.getName().startsWith("crop"))
						f.delete();
				}
			}
		}
	}

	/**
	 * Asks for the video name: the dialog is 320 dp wide on screens of at least 720 pixels,
	 * otherwise full width with an 8 dp margin, and it is pre-filled with " Video Story " plus the
	 * current time and shows the first tmp frame.
	 */
	private void openStoryNameDialog() {
		final Dialog dialog = new Dialog(mContext, R.style.AppDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		dialog.setContentView(R.layout.dialog_story_caption);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		if (Utils.getScreenWidth() >= 720) {
			lp.width = Utils.dpToPx(320);
		} else {
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.horizontalMargin = Utils.dpToPx(8);
		}
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		final EditText edName = (EditText) dialog
				.findViewById(R.id.edStoryName);
		long timeInMillis = System.currentTimeMillis();
		Calendar cal1 = Calendar.getInstance();
		cal1.setTimeInMillis(timeInMillis);
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"MMM dd yyyy HH mm ss");
		String formattedDate = dateFormat.format(cal1.getTime());
		edName.setText(" Video Story " + formattedDate);
		edName.selectAll();
		edName.requestFocus();
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		String filefolder = Environment.getExternalStorageDirectory()
				.getPath()
				+ "/"
				+ getResources().getString(R.string.app_folder_name)
				+ "/tmp";
		ImageView ivStory = (ImageView) dialog.findViewById(R.id.ivStoryThumb);
		try {
			File file = new File(filefolder, "frame_00001.jpg");
			// When frame_00001.jpg is missing, onBackPressed runs and the dialog setup still
			// continues.
			if (!file.exists()) {
				onBackPressed();
			}
			ivStory.setImageBitmap(BitmapFactory.decodeFile(filefolder
					+ "/frame_00001.jpg"));
		} catch (Exception e1) {
		}

		CustomTextView tvCancel = (CustomTextView) dialog
				.findViewById(R.id.tvCancel);
		CustomTextView tvSave = (CustomTextView) dialog
				.findViewById(R.id.tvSave);
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tvSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edName.getText();
				boolean isContinue = true;
				String storyname = "" + edName.getText();
				// Only an entirely empty name is rejected; a name whose .mp4 already exists in the
				// folder for the image mode is refused as well.
				if (storyname.equals("")) {
					Toast.makeText(mContext, "Please Enter Story Name.",
							Toast.LENGTH_SHORT).show();
					edName.setFocusable(true);
					edName.setSelected(true);
					isContinue = false;
				} else {
					File file;
					if (PreferenceManager.getImageMode().equals("square")) {
						file = new File(folderPath + "/Square");
					} else if (PreferenceManager.getImageMode().equals(
							"portrait")) {
						file = new File(folderPath + "/Portrait");
					} else {
						file = new File(folderPath + "/Landscape");
					}
					File file1 = new File(file, storyname + ".mp4");
					if (file1.exists()) {
						Toast.makeText(mContext, "Story Name Already Exist.",
								Toast.LENGTH_SHORT).show();
						edName.setFocusable(true);
						edName.setSelected(true);
						isContinue = false;
					}
				}
				if (isContinue) {
					dialog.dismiss();
					dialog.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
					processVideoCreate(storyname);
				}
			}
		});
		dialog.show();
	}

	/**
	 * Second encoding route: shows the progress dialog, keeps the music length and releases the
	 * player, and sets outputPath to <name>.mp4 in the Square, Portrait or Landscape folder.
	 * Without filter, covers or theme it either runs prepareImage over the slides (when a frame is
	 * set) or encodes tmp directly; otherwise it forces effect 0 and runs prepareImage.
	 */
	private void processVideoCreate(String storyname) {
		pd = new ProgressDialog(mContext, R.style.AppDialogTheme);
		pd.setMessage("Creating your Video Story ");
		pd.setCancelable(false);
		pd.show();
		if (mPlayer != null) {
			mDuration = mPlayer.getDuration();
			mPlayer.release();
			mPlayer = null;
		}
		if (PreferenceManager.getImageMode().equals("square")) {
			outputPath = folderPath + "/Square";
			File file = new File(outputPath);
			if (!file.exists())
				file.mkdirs();
			outputPath = file.getAbsolutePath() + "/" + storyname + ".mp4";
		} else if (PreferenceManager.getImageMode().equals("portrait")) {
			outputPath = folderPath + "/Portrait";
			File file = new File(outputPath);
			if (!file.exists())
				file.mkdirs();
			outputPath = file.getAbsolutePath() + "/" + storyname + ".mp4";
		} else {
			outputPath = folderPath + "/Landscape";
			File file = new File(outputPath);
			if (!file.exists())
				file.mkdirs();
			outputPath = file.getAbsolutePath() + "/" + storyname + ".mp4";
		}
		length = 0;
		processCnt = 0;
		// Output frame numbers start at 1 so frame_00000.jpg stays free for SaveExtraBitmap.
		i = 1;
		// Preview bitmaps are dropped before composing; in that case length is 0 here and is
		// recomputed by the branches below.
		if (bArr != null && bArr.size() > 0) {
			usersec = "" + tvSlideCount.getText();
			bArr.clear();
			bArr = null;
		} else {
			getFileList();
			length = fileList.size();
			usersec = "" + tvSlideCount.getText();
		}
		if (Utils.filterIndex < 0 && Utils.frontCover == null
				&& Utils.backCover == null && Utils.themeName == null) {
			if (Utils.framePostion > -1) {
				Options options = new Options();
				options.inJustDecodeBounds = true;
				getFileList();
				BitmapFactory.decodeFile(fileList.get(0), options);
				options.inSampleSize = BitmapCompression.calculateInSampleSize(
						options, screenwidth, screenwidth);
				options.inJustDecodeBounds = false;
				getFileList();
				length = fileList.size();
				// Each decode replaces Utils.bitmap, so after the loop it holds the last slide;
				// prepareImage decodes every slide again from fileList.
				for (int i = 0; i < length; i++) {
					Utils.bitmap = BitmapFactory.decodeFile(fileList.get(i),
							options);
				}
				if (length > 0)
					prepareImage();
				return;
			}
			// folderPath is pointed at tmp so ProcessVideoAsync encodes the tmp frames and deletes
			// them afterwards.
			folderPath = Environment.getExternalStorageDirectory().getPath()
					+ "/"
					+ getResources().getString(R.string.app_folder_name)
					+ "/tmp";
			new ProcessVideoAsync().execute();
		} else {
			if (Utils.filterIndex == -1)
				Utils.filterIndex = 0;
			getFileList();
			length = fileList.size();
			if (length > 0)
				prepareImage();
		}
	}

	/**
	 * Configures the global Universal Image Loader instance with optsThumb as default and a weak
	 * memory cache, then keeps a reference to it.
	 */
	private void initImageLoader() {
		optsFull = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.NONE)
				.showImageOnLoading(R.drawable.trans)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		optsThumb = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_4444)
				.build();
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(optsThumb).memoryCache(

				new WeakMemoryCache());
		ImageLoaderConfiguration config = builder.build();
		ImageLoader.getInstance().init(config);

		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Applies a theme given by path: stops playback, stores the path in Utils.themeName and, when
	 * the matching square-mode theme thumbnail exists under Themes, previews the first slide with
	 * the current effect, or effect 0 if none is set.
	 */
	public void callEditIntent(String string) {
		if (isPlay) {
			lastImageIndex = -1;
			animate(slide_0, lastImageIndex, false);
			ivBtnPreview.setImageResource(R.drawable.play);
			isPlay = false;
		}
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			ivBtnMusicPlay.setImageResource(R.drawable.play);
			seekMusic.setSliceBlocked(false);
			mPlayer.seekTo(seekMusic.getLeftProgress());
			seekMusic.removeVideoStatusThumb();
		}

		Utils.themeName = string;

		sufixstr = "n";

		File file = new File(Utils.themeName.replace("file://", ""));
		String themename = file.getName().replace(sufixstr + "_", "");
		if (folderPath == null)
			folderPath = Environment.getExternalStorageDirectory().getPath()
					+ "/"
					+ getResources().getString(R.string.app_folder_name);
		File file1 = new File(folderPath + "/Themes/" + sufixstr + "_thumb_"
				+ themename);

		if (file1.exists()) {
			if (Utils.filterIndex >= 0) {
				if (bArr != null && bArr.size() > 0)
					photoThumb = new PhotoThumb(mContext, bArr.get(0));
				ivPreview
						.setImageBitmap(photoThumb
								.ApplyEfffectToImg(Utils.filterIndex));
			} else {
				Utils.filterIndex = 0;
				if (bArr != null && bArr.size() > 0)
					photoThumb = new PhotoThumb(mContext, bArr.get(0));
				ivPreview
						.setImageBitmap(photoThumb
								.ApplyEfffectToImg(Utils.filterIndex));
			}
		}
	}

	/**
	 * Writes Utils.bitmap as frame_ plus the five-digit position at JPEG quality 100, into tmp
	 * when isoutputpath is true and into the app folder root otherwise, e.g. pos 7 gives
	 * frame_00007.jpg; nothing is written if tmp does not exist.
	 */
	private void saveImage(final int pos, boolean isoutputpath) {

		String outputpath;

		Utils.getScreenHeight();
		Utils.getScreenWidth();

		String path = Environment.getExternalStorageDirectory().getPath() + "/"
				+ getResources().getString(R.string.app_folder_name) + "/tmp";

		File f = new File(path);
		if (f.exists()) {
			if (isoutputpath) {
				outputpath = Environment.getExternalStorageDirectory()
						.getPath()
						+ "/"
						+ getResources().getString(R.string.app_folder_name)
						+ "/tmp";
			} else {
				outputpath = Environment.getExternalStorageDirectory()
						.getPath()
						+ "/"
						+ getResources().getString(R.string.app_folder_name);
			}
			File file = new File(outputpath);
			// mkdir creates only the last folder level; the parent has to exist already.
			if (!file.exists())
				file.mkdir();
			File file1 = new File(outputpath, "frame_"
					+ String.format(Locale.US, "%05d", pos) + ".jpg");
			Log.v("file", "" + file1);

			FileOutputStream fos;
			try {
				fos = new FileOutputStream(file1);
				Utils.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lists the numbered frames in tmp in sorted order without the covers and without
	 * frame_00000.jpg.
	 */
	private void getFileList(String tmppath) {
		fileList = new ArrayList<String>();
		File appimages = new File(tmppath);
		if (appimages.exists()) {
			File files[] = appimages.listFiles(new MyFileNameFilter());
			if (files != null) {
				Arrays.sort(files);
				int fileslength = files.length;
				if (fileslength > 0) {
					for (int i = 0; i < fileslength; i++) {
						if (!files[i].getName().equals("frame_00000.jpg"))
							fileList.add(files[i].getAbsolutePath());
					}
				}
			}
		}
	}

	/**
	 * Main encoding route started by the Next button. In the background it composes every listed
	 * tmp frame with createScaledImage and writes the k-th listed file back as frame number k + 1,
	 * plus the first one again as frame_00000.jpg; with tmp files frame_00001 to frame_00005 each
	 * is replaced in place by its composed version. onPostExecute then starts ProcessVideo.
	 */
	class ProcessImage extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(mContext,
					R.style.AppDialogTheme);
			pd.setMessage("Creating your Video Story ");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String tmppath = Environment.getExternalStorageDirectory()
					.getPath()
					+ "/"
					+ getResources().getString(R.string.app_folder_name)
					+ "/tmp";
			Log.v("tmppath", "" + tmppath);
			getFileList(tmppath);
			int length = fileList.size();
			Options options = new Options();
			options.inJustDecodeBounds = true;
			// Bounds-only pass, then a decode sampled toward a screenwidth square, the same size
			// createScaledImage draws into.
			BitmapFactory.decodeFile(fileList.get(0), options);
			options.inSampleSize = BitmapCompression.calculateInSampleSize(
					options, screenwidth, screenwidth);
			options.inJustDecodeBounds = false;
			Utils.bitmap = BitmapFactory.decodeFile(fileList.get(0), options);
			// The flags passed to createScaledImage follow from which of frame and filter are set,
			// giving four combinations.
			if (Utils.framePostion > -1 && Utils.filterIndex > -1) {
				Utils.bitmap = createScaledImage(true, true);
			} else if (Utils.framePostion > -1) {
				Utils.bitmap = createScaledImage(true, false);
				Log.v("frame", "frame");
			} else if (Utils.filterIndex > -1) {
				Utils.bitmap = createScaledImage(false, true);
			} else {
				Utils.bitmap = createScaledImage(false, false);
			}
			saveImage(0, true);
			for (int i = 0; i < length; i++) {
				Options options1 = new Options();
				options1.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(fileList.get(i), options1);
				options1.inSampleSize = BitmapCompression.calculateInSampleSize(
						options1, screenwidth, screenwidth);
				options1.inJustDecodeBounds = false;
				Utils.bitmap = BitmapFactory.decodeFile(fileList.get(i),
						options1);
				if (Utils.framePostion > -1 && Utils.filterIndex > -1) {
					Utils.bitmap = createScaledImage(true, true);
				} else if (Utils.framePostion > -1) {
					Utils.bitmap = createScaledImage(true, false);
				} else if (Utils.filterIndex > -1) {
					Utils.bitmap = createScaledImage(false, true);
				} else {
					Utils.bitmap = createScaledImage(false, false);
				}
				saveImage(i + 1, true);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			new ProcessVideo().execute();
		}
	}

	/**
	 * Copies frame_00001.jpg in folderPath to frame_00000.jpg at JPEG quality 70 and then starts
	 * ProcessVideoAsync; folderPath here is the app folder root that prepareImage wrote to.
	 */
	class SaveExtraBitmap extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {
				File file = null;
				File f = new File(folderPath);
				if (f.exists())
					file = new File(f, "frame_"
							+ String.format(Locale.US, "%05d", 0) + ".jpg");
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(file);
					Bitmap bitmap = BitmapFactory.decodeFile(folderPath
							+ "/frame_00001.jpg");
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception ex) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			new ProcessVideoAsync().execute();
		}
	}

	/**
	 * Encodes the frames in folderPath into outputPath. Without music the arguments hold only the
	 * numbered images; with music the audio is added starting at the left slice thumb, and
	 * "-shortest" is added only when the track lasts at least as long as the slideshow.
	 */
	class ProcessVideoAsync extends AsyncTask<Void, Void, Boolean> {
		String args[] = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if (PreferenceManager.getisMusic() == false) {
				// usersec "3" gives "1/3", and the image pattern frame_%5d.jpg takes the
				// five-digit numbered files written earlier.
				args = new String[]{
						"ve",
						"-y",
						"-r",
						"1/" + usersec,
						"-i",
						folderPath + "/frame_%5d.jpg",
						"-vcodec",
						"libx264",
						"-r",
						"2",
						"-pix_fmt",
						"yuv420p",
						"-preset",
						"ultrafast",
						outputPath};
				PhotostoryMakerActivity.createSV(args);
			} else {
				// Slideshow length in milliseconds from the label, e.g. "20 Seconds" gives 20000;
				// a 15000 ms track is shorter, so the first music form is used.
				int duration = Integer
						.parseInt(""
								+ tvSlideDuration.getText().toString()
												.replace(" Seconds", "")) * 1000;
				if (mDuration < duration) {
					args = new String[] {
							"ve",
							"-y",
							"-r",
							"1/" + usersec,
							"-i",
							folderPath + "/frame_%5d.jpg",
							"-ss",
							"" + (seekMusic.getLeftProgress() / 1000),
							"-i",
							audioPath,
							"-map",
							"0:0",
							"-map",
							"1:0",
							"-vcodec",
							"libx264",
							"-acodec",
							"aac",
							"-r",
							"2",
							"-pix_fmt",
							"yuv420p",
							"-strict",
							"experimental",
							"-preset",
							"ultrafast",
							outputPath
					};
					PhotostoryMakerActivity.createSV(args);

				} else {
					args = new String[] {
							"ve",
							"-y",
							"-r",
							"1/" + usersec,
							"-i",
							folderPath + "/frame_%5d.jpg",
							"-ss",
							"" + (seekMusic.getLeftProgress() / 1000),
							"-i",
							audioPath,
							"-map",
							"0:0",
							"-map",
							"1:0",
							"-vcodec",
							"libx264",
							"-acodec",
							"aac",
							"-r",
							"2",
							"-pix_fmt",
							"yuv420p",
							"-strict",
							"experimental",
							"-shortest",
							"-preset",
							"ultrafast",
							outputPath
					};
					PhotostoryMakerActivity.createSV(args);
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Deletes the frame images, resets the preference counter, asks the media scanner to
			// index the new video, and opens the player through runnable after 2 seconds.
			removeFrameImage(folderPath);
			PreferenceManager.setCounter(0);
			MediaScannerConnection.scanFile(BirthdayVideoMakerActivity.this,
					new String[] {
							outputPath
					},
					new String[] {
						"mp4"
					}, null);
			handler.postDelayed(runnable, 2000);
		}
	}

	/**
	 * Encoding step after ProcessImage: reads the composed frames from tmp and writes video_ plus
	 * a dd_MM_yyyy_HH_mm_ss time stamp as .mp4 in the app folder root, choosing among the same
	 * three argument forms as ProcessVideoAsync.
	 */
	public class ProcessVideo extends AsyncTask<Void, Integer, Void> {
		String args[];
		String inputpath;

		protected void onPreExecute() {
			Log.v("processvideo", "processvideo");
		}

		@SuppressLint("SdCardPath")
		@Override
		protected Void doInBackground(Void... params) {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
			String formattedDate = df.format(c.getTime());

			// Both branches give the same tmp path, so frames are read from tmp whatever is set.
			if (Utils.filterIndex > -1 || Utils.framePostion > -1) {
				inputpath = Environment.getExternalStorageDirectory().getPath()
						+ "/"
						+ getResources().getString(R.string.app_folder_name)
						+ "/tmp";
			} else {
				inputpath = Environment.getExternalStorageDirectory().getPath()
						+ "/"
						+ getResources().getString(R.string.app_folder_name)
						+ "/tmp";
			}
			// The Landscape folder is created, but outputPath is then replaced by a file in the
			// app folder root.
			outputPath = folderPath + "/Landscape";
			File file = new File(outputPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			outputPath = Environment.getExternalStorageDirectory().getPath()
					+ "/"
					+ getResources().getString(R.string.app_folder_name)
					+ "/"
					+ "video_" + formattedDate + ".mp4";
			if (PreferenceManager.getisMusic() == false) {
				args = new String[] {
						"ve",
						"-y",
						"-r",
						"1/" + usersec,
						"-i",
						inputpath + "/frame_%5d.jpg",
						"-vcodec",
						"libx264",
						"-r",
						"2",
						"-pix_fmt",
						"yuv420p",
						"-preset",
						"ultrafast",
						outputPath
				};

				PhotostoryMakerActivity.createSV(args);
			} else {
				int duration = Integer
						.parseInt(""
								+ tvSlideDuration.getText().toString()
										.replace(" Seconds", "")) * 1000;
				if (mDuration < duration) {
					args = new String[] {
							"ve",
							"-y",
							"-r",
							"1/" + usersec,
							"-i",
							inputpath + "/frame_%5d.jpg",
							"-ss",
							"" + (seekMusic.getLeftProgress() / 1000),
							"-i",
							audioPath,
							"-map",
							"0:0",
							"-map",
							"1:0",
							"-vcodec",
							"libx264",
							"-acodec",
							"aac",
							"-r",
							"2",
							"-pix_fmt",
							"yuv420p",
							"-strict",
							"experimental",
							"-preset",
							"ultrafast",
							outputPath
					};
					PhotostoryMakerActivity.createSV(args);

				} else {
					args = new String[] {
							"ve",
							"-y",
							"-r",
							"1/" + usersec,
							"-i",
							inputpath + "/frame_%5d.jpg",
							"-ss",
							"" + (seekMusic.getLeftProgress() / 1000),
							"-i",
							audioPath,
							"-map",
							"0:0",
							"-map",
							"1:0",
							"-vcodec",
							"libx264",
							"-acodec",
							"aac",
							"-r",
							"2",
							"-pix_fmt",
							"yuv420p",
							"-strict",
							"experimental",
							"-shortest",
							"-preset",
							"ultrafast",
							outputPath
					};
					PhotostoryMakerActivity.createSV(args);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Deletes images in both the app folder root and tmp, scans the new file, schedules
			// runnable and dismisses the progress dialog.
			removeFrameImage(folderPath);
			removeFrameImage(folderPath + "/tmp");
			MediaScannerConnection.scanFile(BirthdayVideoMakerActivity.this,
					new String[] {
						outputPath
					},
					new String[] {
						"mp4"
					}, null);
			handler.postDelayed(runnable, 2000);
			PreferenceManager.setCounter(0);
			File f = new File(outputPath);
			MediaScannerConnection.scanFile(mContext,
					new String[] {
						f.getAbsolutePath()
					},
					new String[] {
						"mp4"
					}, null);
			handler.postDelayed(runnable, 2000);
			pd.dismiss();
		}
	}

	/**
	 * Created with the activity on the main thread, so runnable runs on the UI thread.
	 */
	Handler handler = new Handler();
	/**
	 * Finishes encoding: dismisses the dialog, removes any other pending copy of itself, opens
	 * VideoViewActivity with the output path and the "vmaker" origin, then System.exit(0) ends the
	 * whole process.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (pd != null)
				if (pd.isShowing()) {
					pd.dismiss();
				}
			handler.removeCallbacks(runnable);
			Intent in = new Intent(BirthdayVideoMakerActivity.this, VideoViewActivity.class);
			in.putExtra("videourl", outputPath);
			in.putExtra("fromactivity", "vmaker");
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			System.exit(0);
		}
	};

	/**
	 * Draws one output slide on a screenwidth square filled black or white according to the
	 * background preference. The photo is filtered through GPUImage when isfilter is set; with a
	 * frame it is scaled into a full Utils.width square and the frame image is drawn over it;
	 * without one it is resized and centred. Stickers are then drawn at preview coordinates scaled
	 * to the output.
	 */
	private Bitmap createScaledImage(boolean isframe, boolean isfilter) {
		Bitmap overlay = null;
		int layoutwidth = flPreview.getWidth();
		int layoutheight = flPreview.getHeight();

		Paint colorPaint = new Paint();
		if (PreferenceManager.getBackgroundColor() == Color.BLACK)
			colorPaint.setColor(Color.BLACK);
		else
			colorPaint.setColor(getResources().getColor(R.color.white));

		overlay = Bitmap
				.createBitmap(screenwidth, screenwidth, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);

		canvas.drawRect(0, 0, screenwidth, screenwidth,
				colorPaint);
		FramePointSet point = null;
		HsItem item = null;
		if (isframe) {
			item = list.get(Utils.framePostion);
			// With a frame the photo is scaled to the full Utils.width square at the origin before
			// the frame is drawn on top.
			point = new FramePointSet(0, 0, Utils.width, Utils.width);
		}
		if (isfilter && isframe) {
			mGpuImage.setFilter(fList.get(Utils.filterIndex));
			mGpuImage.setImage(Utils.bitmap);
			Utils.bitmap = mGpuImage.getBitmapWithFilterApplied();

			if (point == null) {
				Bitmap resized = BitmapCompression.getResizedBitmap(Utils.bitmap);
				// Centring, e.g. a 1080 canvas and a 1080 by 720 resized photo give x 0 and y 540
				// - 360 = 180.
				int x = canvas.getWidth() / 2 - resized.getWidth() / 2;
				int y = canvas.getHeight() / 2 - resized.getHeight() / 2;
				canvas.drawBitmap(resized, x, y, null);
			} else {
				canvas.drawBitmap(Bitmap.createScaledBitmap(Utils.bitmap, point.width,
						point.height, false), point.left,
						point.top, null);

			}
			try {
				// The frame is decoded from assets and stretched over the whole canvas; when that
				// read throws IOException, the local frame file found by replacing "thumb" with
				// "frame" is used instead.
				canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapCompression
						.decodeSampledBitmapFromAssets(mContext,
								item.path.replace("assets://", ""), Utils.width,
								Utils.width), screenwidth,
						screenwidth, false), 0, 0, null);
			} catch (IOException e) {
				canvas.drawBitmap(
						Bitmap.createScaledBitmap(
								BitmapCompression.decodeSampledBitmapFromLocal(
										mContext,
										item.path.replace("thumb", "frame")
												.replace("file://", ""),
										Utils.width, Utils.width),
								screenwidth, screenwidth, false), 0,
						0, null);
				e.printStackTrace();
			}

			for (StickerData sticker : Utils.clgstickerviewsList) {
				StickerTouchSingleFingerView sfv = sticker.singlefview;
				// Preview coordinates are scaled to the output square: with a 540 by 540 preview
				// and a 1080 output, a sticker at (100, 50) of size 200 by 120 is drawn at (200,
				// 100) with size 400 by 240.
				int x = (int) (sfv.getImageX() * screenwidth) / layoutwidth;
				int y = (int) (sfv.getImageY() * screenwidth) / layoutheight;
				int width = (sfv.getImageWidth() * screenwidth) / layoutwidth;
				int height = (sfv.getImageHeight() * screenwidth)
						/ layoutheight;
				int rotation = (int) sfv.getRotation();
				BitmapDrawable bitmapDrawable = (BitmapDrawable) sfv
						.getBitmapDrawable();
				if (bitmapDrawable.getBitmap() != null) {
					Bitmap bmp = bitmapDrawable.getBitmap();

					canvas.drawBitmap(Sticker(bmp, rotation, width, height), x,
							y, null);

				}

			}

			// Only the filter-and-frame branch returns here; the other three branches reach the
			// return at the end.
			return overlay;

		}

		else if (isfilter) {
			mGpuImage.setFilter(fList.get(Utils.filterIndex));
			mGpuImage.setImage(Utils.bitmap);
			Utils.bitmap = mGpuImage.getBitmapWithFilterApplied();

			Bitmap resized = BitmapCompression.getResizedBitmap(Utils.bitmap);
			int x = canvas.getWidth() / 2 - resized.getWidth() / 2;
			int y = canvas.getHeight() / 2 - resized.getHeight() / 2;
			canvas.drawBitmap(resized, x, y, null);

			for (StickerData sticker : Utils.clgstickerviewsList) {
				StickerTouchSingleFingerView sfv = sticker.singlefview;
				int x1 = (int) (sfv.getImageX() * screenwidth) / layoutwidth;
				int y1 = (int) (sfv.getImageY() * screenwidth) / layoutheight;
				int width = (sfv.getImageWidth() * screenwidth) / layoutwidth;
				int height = (sfv.getImageHeight() * screenwidth)
						/ layoutheight;
				int rotation = (int) sfv.getRotation();
				BitmapDrawable bitmapDrawable = (BitmapDrawable) sfv
						.getBitmapDrawable();
				if (bitmapDrawable.getBitmap() != null) {
					Bitmap bmp = bitmapDrawable.getBitmap();

					canvas.drawBitmap(Sticker(bmp, rotation, width, height),
							x1, y1, null);

				}

			}

		} else if (isframe) {
			if (point == null) {
				Bitmap resized = BitmapCompression.getResizedBitmap(Utils.bitmap);
				int x = canvas.getWidth() / 2 - resized.getWidth() / 2;
				int y = canvas.getHeight() / 2 - resized.getHeight() / 2;
				canvas.drawBitmap(resized, x, y, null);
			} else {
				canvas.drawBitmap(Bitmap.createScaledBitmap(Utils.bitmap, point.width,
						point.height, false), point.left,
						point.top, null);

			}
			try {
				canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapCompression
						.decodeSampledBitmapFromAssets(mContext,
								item.path.replace("assets://", ""), Utils.width,
								Utils.width), screenwidth,
						screenwidth, false), 0, 0, null);
			} catch (IOException e) {
				canvas.drawBitmap(
						Bitmap.createScaledBitmap(
								BitmapCompression.decodeSampledBitmapFromLocal(
										mContext,
										item.path.replace("thumb", "frame")
												.replace("file://", ""),
										Utils.width, Utils.width),
								screenwidth, screenwidth, false), 0,
						0, null);
				e.printStackTrace();
			}

			for (StickerData sticker : Utils.clgstickerviewsList) {
				StickerTouchSingleFingerView sfv = sticker.singlefview;
				int x = (int) (sfv.getImageX() * screenwidth) / layoutwidth;
				int y = (int) (sfv.getImageY() * screenwidth) / layoutheight;
				int width = (sfv.getImageWidth() * screenwidth) / layoutwidth;
				int height = (sfv.getImageHeight() * screenwidth)
						/ layoutheight;
				int rotation = (int) sfv.getRotation();
				BitmapDrawable bitmapDrawable = (BitmapDrawable) sfv
						.getBitmapDrawable();
				if (bitmapDrawable.getBitmap() != null) {
					Bitmap bmp = bitmapDrawable.getBitmap();

					canvas.drawBitmap(Sticker(bmp, rotation, width, height), x,
							y, null);

				}

			}

		} else {

			Bitmap resized = BitmapCompression.getResizedBitmap(Utils.bitmap);
			int x = canvas.getWidth() / 2 - resized.getWidth() / 2;
			int y = canvas.getHeight() / 2 - resized.getHeight() / 2;
			canvas.drawBitmap(resized, x, y, null);

			for (StickerData sticker : Utils.clgstickerviewsList) {
				StickerTouchSingleFingerView sfv = sticker.singlefview;
				int x1 = (int) (sfv.getImageX() * screenwidth) / layoutwidth;
				int y1 = (int) (sfv.getImageY() * screenwidth) / layoutheight;
				int width = (sfv.getImageWidth() * screenwidth) / layoutwidth;
				int height = (sfv.getImageHeight() * screenwidth)
						/ layoutheight;
				int rotation = (int) sfv.getRotation();
				BitmapDrawable bitmapDrawable = (BitmapDrawable) sfv
						.getBitmapDrawable();
				if (bitmapDrawable.getBitmap() != null) {
					Bitmap bmp = bitmapDrawable.getBitmap();

					canvas.drawBitmap(Sticker(bmp, rotation, width, height), x1,
							y1, null);

				}

			}

		}
		return overlay;
	}

	/**
	 * Scales the sticker to the target size with filtering, then rotates it by deg degrees;
	 * createBitmap with a rotation matrix enlarges the bitmap to hold the turned image, e.g. a 100
	 * by 100 sticker at 45 degrees becomes about 142 by 142, and it is drawn from its top-left
	 * corner.
	 */
	public Bitmap Sticker(Bitmap src, int deg, int width, int height) {
		Matrix matrix = new Matrix();
		matrix.postRotate(deg);

		Bitmap scaledBitmap = Bitmap.createScaledBitmap(src, width, height,
				true);

		Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
				scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);

		return rotatedBitmap;
	}

	/**
	 * Maps a frame position to the photo area inside a swidth by shieght preview, using fixed
	 * percentage insets per frame. Position 2 with 1000 by 800 gives left 150, top 200, right 100
	 * and bottom 160, so width 750 and height 440. Positions 0, 3, 4, 14 and 16, and any position
	 * without a case, return null.
	 */
	private FramePointSet mapFrame(int swidth, int shieght) {
		FramePointSet point = new FramePointSet();
		switch (Utils.framePostion) {

			case 0:
				point = null;
				break;

			case 1:
				point.left = 0;
				point.top = 0;
				int right = 0;
				int bottom = shieght * 10 / 100;

				point.width = swidth - (point.left + right);
				point.height = shieght - (point.top + bottom);
				break;

			case 2:
				point.left = swidth * 15 / 100;
				point.top = shieght * 25 / 100;
				right = swidth * 10 / 100;
				bottom = shieght * 20 / 100;

				point.width = swidth - (point.left + right);
				point.height = shieght - (point.top + bottom);
				break;

			case 3:
				point = null;
				break;

			case 4:
				point = null;
				break;

			case 5:
				point.left = swidth * 20 / 100;
				point.top = shieght * 15 / 100;
				right = swidth * 20 / 100;
				bottom = shieght * 30 / 100;

				point.width = swidth - (point.left + right);
				point.height = shieght - (point.top + bottom);
				break;

			case 6:
				// 05 is an octal literal whose value is 5, the same as decimal 5.
				point.left = swidth * 05 / 100;
				point.top = shieght * 25 / 100;
				right = swidth * 30 / 100;
				bottom = shieght * 30 / 100;

				point.width = swidth - (point.left + right);
				point.height = shieght - (point.top + bottom);
				break;

			case 7:
				point.left = swidth * 05 / 100;
				point.top = shieght * 10 / 100;
				right = swidth * 05 / 100;
				bottom = shieght * 20 / 100;

				point.width = swidth - (point.left + right);
				point.height = shieght - (point.top + bottom);
				break;

			case 8:
				point.left = swidth * 12 / 100;
				point.top = shieght * 10 / 100;
				right = swidth * 12 / 100;
				bottom = shieght * 30 / 100;

				point.width = swidth - (point.left + right);
				point.height = shieght - (point.top + bottom);
				break;

			case 9:
				point.left = swidth * 17 / 100;
				point.top = shieght * 35 / 100;
				right = swidth * 17 / 100;
				bottom = shieght * 17 / 100;

				point.width = swidth - (point.left + right);
				point.height = shieght - (point.top + bottom);
				break;

			case 10:
				point.left = swidth * 20 / 100;
				point.top = shieght * 19 / 100;
				right = swidth * 05 / 100;
				bottom = shieght * 22 / 100;

				point.width = swidth - (point.left + right);
				point.height = shieght - (point.top + bottom);
				break;

			case 11:
				point.left = swidth * 05 / 100;
				point.top = shieght * 15 / 100;
				right = swidth * 05 / 100;
				bottom = shieght * 15 / 100;

				point.width = swidth - (point.left + right);
				point.height = shieght - (point.top + bottom);
				break;

			case 12:
				point.left = swidth * 18 / 100;
				point.top = shieght * 30 / 100;
				right = swidth * 18 / 100;
				bottom = shieght * 20 / 100;

				point.width = swidth - (point.left + right);
				point.height = shieght - (point.top + bottom);
				break;

			case 13:
				point.left = swidth * 05 / 100;
				point.top = shieght * 12 / 100;
				right = swidth * 05 / 100;
				bottom = shieght * 12 / 100;

				point.width = swidth - (point.left + right);
				point.height = shieght - (point.top + bottom);
				break;

			case 14:
				point = null;
				break;

			case 16:
				point = null;
				break;

			default:
				point = null;
				break;
		}

		return point;
	}

	/**
	 * Same dimen.txt parsing as setOfflineFrame, but every value is a percentage of Utils.width
	 * and the point is returned without touching any view; with Utils.width 1080 and "10 10 10 10"
	 * the result is 108, 108, 864 by 864.
	 */
	private FramePointSet getOfflineFramePoint(HsItem item) {
		File dirPath = new File(item.path);
		File parent = dirPath.getParentFile();
		String textFilePath = parent.getPath() + "/dimen.txt";

		FramePointSet point = new FramePointSet();
		point.left = 0;
		point.top = 0;
		point.width = Utils.width;
		point.height = Utils.height;

		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(textFilePath.replace("file:", ""))));
			int values[] = toIntArray(br.readLine());

			point.left = Utils.width * values[0] / 100;
			point.top = Utils.width * values[1] / 100;
			int right = Utils.width * values[2] / 100;
			int bottom = Utils.width * values[3] / 100;

			point.width = Utils.width - (point.left + right);
			point.height = Utils.width - (point.top + bottom);

			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return point;
	}

	/**
	 * Formats milliseconds as hours:minutes:seconds, with minutes taken modulo 60 and seconds
	 * always two digits. 3725000 ms gives hour 1, minutes 62 and seconds 5, so "01:02:05" with the
	 * flag and "1:2:05" without.
	 */
	public static String getTimeForTrackFormat(int timeInMills,
			boolean display2DigitsInMinsSection) {
		int hour = timeInMills / 3600000;
		int minutes = timeInMills / 60000;
		int seconds = (timeInMills - minutes * 60 * 1000) / 1000;
		String result = display2DigitsInMinsSection && hour < 10 ? "0" : "";
		result += hour + ":";
		result += display2DigitsInMinsSection && (minutes % 60) < 10 ? "0" : "";
		result += (minutes % 60) + ":";
		if (seconds < 10) {
			result += "0" + seconds;
		} else {
			result += seconds;
		}
		return result;
	}

	// Polls the music position to keep the slice seek bar in sync
	@SuppressLint("HandlerLeak")
	private class StateObserver extends Handler {
		/**
		 * Guards against a second polling loop; it is cleared each time a message is handled so
		 * the next run can reschedule.
		 */
		private boolean alreadyStarted = false;
		private Runnable observerWork = new Runnable() {
			@Override
			public void run() {
				startVideoProgressObserving();
			}
		};

		/**
		 * Starts polling only when no poll is pending; observerWork calls back here every 50 ms.
		 */
		private void startVideoProgressObserving() {
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		/**
		 * Moves the slice bar's play marker to the player position and polls again while music
		 * plays before the right thumb; past it, playback is paused and the marker removed.
		 */
		@Override
		public void handleMessage(Message msg) {
			alreadyStarted = false;
			if (mPlayer != null) {
				seekMusic.videoPlayingProgress(mPlayer.getCurrentPosition());
				if (mPlayer.isPlaying()
						&& mPlayer.getCurrentPosition() < seekMusic
								.getRightProgress()) {
					postDelayed(observerWork, 50);
				} else {
					if (mPlayer.isPlaying())
						mPlayer.pause();
					seekMusic.setSliceBlocked(false);
					seekMusic.removeVideoStatusThumb();
				}
			}
		}
	}

	/**
	 * Fills the filter strip: onPreExecute resets the thumb list, lets response accept results and
	 * adds the "none" thumb; the background step runs every filter over a 100 by 100 sample image,
	 * and each result arrives in response.
	 */
	private class addThumbToHs extends AsyncTask<Void, Void, Bitmap> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ivFilterEffect = new ArrayList<>();
			addEffectThumbsAsync = true;
			addDefaultThumb();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Resets the label counter so a later rebuild starts again at the first label.
			i = 0;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			GPUImage.getBitmapForMultipleFilters(ThumbnailUtils
							.extractThumbnail(BitmapFactory.decodeResource(getResources(),
									R.drawable.flower_img1), 100, 100), fList,
					BirthdayVideoMakerActivity.this);
			return null;
		}
	}

	/**
	 * Fills the frame strip: asset frames first, then each folder under VideoFrame in the app's
	 * files directory, then it starts the remote listing whose result arrives in onlistLoaded, and
	 * posts one thumb view per item to the UI thread.
	 */
	private class addFrameThumbToHs extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Disables response so filter thumbnails cannot be added while frames are being
			// listed.
			addEffectThumbsAsync = false;
			ivThumbEffect = new ArrayList<>();
			list.clear();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			names = getNames("frame");
			for (String path : names) {
				list.add(new HsItem("assets://" + path, true));
			}

			File root = new File(getFilesDir() + "/VideoFrame");
			if (!root.exists()) {
				root.mkdirs();
			}

			File localItems[] = root.listFiles();
			int idx = 0;
			// Each entry in VideoFrame is a folder that holds frame.png, and its item points at
			// that file.
			for (File localFile : localItems) {
				String localPath = localFile.getAbsolutePath();
				if (Utils.isFromOnlineFrame
						&& localPath.equals(Utils.onlineFramePath)) {
					// After a download the matching local frame is selected; its position follows
					// the asset frames, e.g. with 12 asset frames and a match at idx 2 it becomes
					// 14.
					Utils.framePostion = names.length + idx;
					selectedFrame = names.length + idx;
				}
				list.add(new HsItem("file://" + localPath + "/frame.png", true));
				idx++;
			}

			if (Utils.isFromOnlineFrame) {
				// Runs on this background thread; setOfflineFrame posts its view changes to the UI
				// thread.
				setOfflineFrame();
				Utils.isFromOnlineFrame = false;
			}

			new PrefetchData(BirthdayVideoMakerActivity.this, "frames").execute();
			int len = list.size();
			for (int i = 0; i < len; i++) {
				// A cancelled task stops adding thumbs but still returns true.
				if (framesHsTask.isCancelled())
					return true;

				// Copied into a final local so each posted runnable keeps its own position.
				final int pos = i;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						LinearLayout layout = new LinearLayout(
								getApplicationContext());
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						layout.setLayoutParams(lp);
						layout.setGravity(Gravity.CENTER);
						int hslaypadding = (int) getResources().getDimension(
								R.dimen.effect_thumb_padding);
						int lhslaypadding = (int) getResources().getDimension(
								R.dimen.effect_thumb_paddingleft);
						layout.setPadding(lhslaypadding, hslaypadding,
								lhslaypadding, hslaypadding);
						View child = getLayoutInflater().inflate(
								R.layout.lay_thumb, null);
						LinearLayout fl = (LinearLayout) child
								.findViewById(R.id.llThumb);
						ImageView iv = (ImageView) child
								.findViewById(R.id.ivThumb);
						TextView tvEffect = (TextView) child
								.findViewById(R.id.tvEffectName);
						tvEffect.setText("");
						tvEffect.setLayoutParams(new LinearLayout.LayoutParams(
								1, 1));
						HsItem item = list.get(pos);
						imageLoader.displayImage(item.path, iv, optsThumb);

						// Tags hold the position as a string; onclickFrameApply finds the position
						// by identity in ivThumbEffect instead.
						fl.setTag(pos + "");
						fl.setOnClickListener(onclickFrameApply);

						ivThumbEffect.add(fl);
						layout.addView(child);
						llFrameList.addView(layout);
						hsViewsList.add((FrameLayout) iv.getParent());
						if (pos == selectedFrame)
							((FrameLayout) iv.getParent())
									.setBackgroundResource(R.drawable.select_frame2);
					}
				});
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}
	}

	/**
	 * Adds remote frames from the listed folder names. A name is skipped when any item's parent
	 * folder already has that name; new items point at the remote thumbnail, are marked
	 * unavailable so a tap downloads them, and continue the positions after the current list size.
	 */
	@Override
	public void onlistLoaded(String[] paths) {
		boolean addItem = false;
		int index = list.size();
		for (String st : paths) {
			if (framesHsTask.isCancelled())
				break;
			for (HsItem localItem : list) {
				File localDir = new File(localItem.path).getParentFile();
				String localName = localDir.getName();
				if (localName.equals(st)) {
					addItem = false;
					break;
				} else {
					addItem = true;
				}
			}

			if (addItem) {
				// The folder name becomes the thumbnail address under the remote frames folder.
				st = "http://frames.example/psm/frames/" + st + "/thumb.png";
				HsItem item = new HsItem(st, false);
				list.add(item);

				LinearLayout layout = new LinearLayout(getApplicationContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				layout.setLayoutParams(lp);
				layout.setGravity(Gravity.CENTER);
				int hslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
				int lhslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
				layout.setPadding(lhslaypadding, hslaypadding,
						lhslaypadding, hslaypadding);
				View child = getLayoutInflater().inflate(
						R.layout.lay_thumb, null);
				LinearLayout fl = (LinearLayout) child
						.findViewById(R.id.llThumb);
				ImageView iv = (ImageView) child
						.findViewById(R.id.ivThumb);
				TextView tvEffect = (TextView) child
						.findViewById(R.id.tvEffectName);

				tvEffect.setText("");
				tvEffect.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
				// index tracks the list position of the newly added item, so tag, ivThumbEffect
				// and hsViewsList stay aligned with list.
				item = list.get(index);
				if (item.isAvailable)
					imageLoader.displayImage(item.path, iv, optsFull);
				else
					imageLoader.displayImage(item.path, iv, optsThumb);

				fl.setTag(index + "");
				fl.setOnClickListener(onclickFrameApply);

				ivThumbEffect.add(fl);
				layout.addView(child);
				llFrameList.addView(layout);
				hsViewsList.add((FrameLayout) iv.getParent());
				index++;
			}
		}
	}

	@Override
	public void isInternetAvailable(boolean isAvailble) {

	}

	@Override
	public void onDownloadStarted(String path) {
	}

	// The downloaded frame is now a local one: rebuild the strip, which applies it
	@Override
	public void onDownloadCompleted(String path) {
		// These flags tell the rebuilt frame task which local folder to select and apply.
		Utils.isFromOnlineFrame = true;
		Utils.onlineFramePath = path;
		// Old thumb views and highlight holders are cleared first so the rebuild does not leave
		// duplicates.
		llFrameList.removeAllViews();
		hsViewsList.clear();
		framesHsTask = new addFrameThumbToHs();
		framesHsTask.execute();
	}

	/**
	 * Reports the failed download and selects position 0, which clears the frame through
	 * onclickFrameApply.
	 */
	@Override
	public void onDownloadInterrupted() {
		Toast.makeText(mContext, "Frame download failed.", Toast.LENGTH_SHORT).show();
		onclickFrameApply.onClick(ivThumbEffect.get(0));
	}

	/**
	 * Without a connection the frame selection also returns to position 0 (no frame).
	 */
	@Override
	public void isInternetNotAvailable() {
		Toast.makeText(mContext, "No internet connection.", Toast.LENGTH_SHORT).show();
		onclickFrameApply.onClick(ivThumbEffect.get(0));
	}
}
