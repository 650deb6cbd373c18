/*
 * Process-wide shared state and small helpers. Public static fields carry the user's choices
 * between screens (images, audio, filter, frame, theme, covers, stickers, online frame) without
 * passing them in intents; they keep their values for the life of the process unless some code
 * resets them. The helpers convert dp to pixels and read the screen size from the system display
 * metrics, check connectivity, build the app's storage folder path, and map a per-image duration
 * to a transition cut value.
 */
package pelvivo.video.player.threelovevideomaker.utill;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import pelvivo.video.player.threelovevideomaker.R;
import pelvivo.video.player.threelovevideomaker.model.ImageSelect;
import pelvivo.video.player.threelovevideomaker.model.SelectBucketImage;

import seton.sticker.StickerData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class Utils {


		public static Typeface tf;
        public static int imgCount=0;
		public static ArrayList<SelectBucketImage> imageUri = new ArrayList<SelectBucketImage>();
	    public static ArrayList<String> createImageList = new ArrayList<String>();
	    public static ArrayList<ImageSelect> selectImageList = new ArrayList<ImageSelect>();
	    public static ArrayList<String> selectedImagesUri = new ArrayList<String>();

		public static HashMap<Integer, Set<String>> cropSelection = new HashMap<>();
		public static Bitmap bitmap=null;
		public static String audioName="";
		public static int  audioDuration = 0;
		/**
		 * These index fields start at -1, which lies outside any valid list position.
		 */
		public static int audioSelected = -1;
		public static int pos=-1;
		public static  int filterIndex=-1;
		public static int framePostion=-1;
	
		public static int width=0;
		public static int height=0;
		public static int timeIndex=0;
		public static String themeName=null;
		public static String frontCover=null;
		public static String backCover=null;
		public static ArrayList<StickerData> clgstickerviewsList = new ArrayList<StickerData>();
		public static int selectedPos=-1;
		public static boolean isFromOnlineFrame=false;
		public static String onlineFramePath=null;

		/**
		 * Multiplies by the system display density and rounds, for example 10 dp at density 2.75
		 * gives 27.5, which rounds to 28.
		 */
		public static int dpToPx(int dp) {
			return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
		}

		public static int getScreenWidth() {
			return Resources.getSystem().getDisplayMetrics().widthPixels;
		}

		public static int getScreenHeight() {
			return Resources.getSystem().getDisplayMetrics().heightPixels;
		}


		/**
		 * Returns true if either the mobile or the Wi-Fi network is connected or connecting, and
		 * false for other cases: no connectivity service, neither network up, or any exception.
		 */
		public static boolean isInternetConnected(Context mContext) {

			try {
				ConnectivityManager connect = (ConnectivityManager) mContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connect != null) {
					NetworkInfo resultMobile = connect
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					NetworkInfo resultWifi = connect
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

					if (resultMobile != null
							&& resultMobile.isConnectedOrConnecting()) {
						return true;
					} else if (resultWifi != null
							&& resultWifi.isConnectedOrConnecting()) {
						return true;
					} else {
						return false;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}

		public static String getPath(Context context) {
			// Joins the external storage root and the folder name with one slash and no trailing
			// slash; the directory is not created here.
			String path = Environment.getExternalStorageDirectory().getPath()
					+ "/"
					+ context.getResources().getString(R.string.app_folder_name);
			return path;
		}

		// Maps the chosen duration in seconds to a transition cut value
		public static float getTransCut(String userSec) {
			// parseInt throws NumberFormatException on non-numeric input, and nothing here catches
			// it. Shorter durations give larger cuts: below 3 gives 5, 3–4 gives 2, 5–7 gives 1,
			// 8–10 gives 0.8, 11–15 gives 0.5, 16–20 gives 0.3, 21–25 gives 0.2, and 26 or more
			// gives 0.1. For example, "12" falls through to 0.5, and negative input gives 5.
			int seconds=Integer.parseInt(userSec);
			float cutDuration;
			if (seconds<3){
                cutDuration=5f;
            } else if (seconds<5) {
                cutDuration=2f;
            } else if (seconds<8) {
                cutDuration=1f;
            } else if (seconds<11){
                cutDuration = 0.8f;
            } else if (seconds<16){
                cutDuration = 0.5f;
            }else if (seconds<21){
                cutDuration = 0.3f;
            }else if (seconds<26){
                cutDuration = 0.2f;
            }else{
				cutDuration = 0.1f;
            }
			return cutDuration;
		}
	
}
