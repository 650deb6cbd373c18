/*
 * Lets the user pick images from the device's MediaStore, grouped by folder (bucket): folders
 * appear in a list, the images of one folder in a grid, and picked images fly into a strip of
 * thumbnails before the user moves on to ImageArrangeActivity. onResume starts getMediaAsync,
 * which runs getMedia off the main thread to fill data (one entry per bucket) and Utils.imageUri
 * (that bucket's images) in the same order, then builds the folder list and starts
 * getMediaBasedOnTask to fill the grid for the bucket at index bucketid. The selection lives in
 * Extend.Final_Selected_Image as URI strings; selectImage adds a strip thumbnail for one of them,
 * and that thumbnail's delete button removes the entry again.
 */
package pelvivo.video.player.threelovevideomaker.Activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import pelvivo.video.player.threelovevideomaker.R;
import pelvivo.video.player.threelovevideomaker.adapter.GallaryPhotoGridAdapter;
import pelvivo.video.player.threelovevideomaker.adapter.GallaryPhotoListAdapter;
import pelvivo.video.player.threelovevideomaker.dbhelper.AssetsDataBaseHelper;
import pelvivo.video.player.threelovevideomaker.model.AlbumImageSelect;
import pelvivo.video.player.threelovevideomaker.model.Extend;
import pelvivo.video.player.threelovevideomaker.model.GallaryPhoto;
import pelvivo.video.player.threelovevideomaker.model.GallaryPhotoGrid;
import pelvivo.video.player.threelovevideomaker.model.GallaryPhotoList;
import pelvivo.video.player.threelovevideomaker.model.ImageSelect;
import pelvivo.video.player.threelovevideomaker.model.SelectBucketImage;
import pelvivo.video.player.threelovevideomaker.utill.PreferenceManager;
import pelvivo.video.player.threelovevideomaker.utill.Utils;
import pelvivo.video.player.threelovevideomaker.view.CustomTextView;
import pelvivo.video.player.threelovevideomaker.view.PagerViewer;
import pelvivo.video.player.threelovevideomaker.view.RevealBackgroundView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class GallaryPhotoListActivity extends Activity {
    /**
     * One GallaryPhoto per bucket, holding the first kept image of that bucket; recreated in
     * getMediaAsync.onPreExecute and emptied again by getMediaBasedOnTask once the folder list has
     * been built from it.
     */
    ArrayList<GallaryPhoto> data = null;
    /**
     * Bucket id of the group getMedia is currently collecting; a row with a different bucket id
     * closes that group.
     */
    String lastBucketID = "";
    ProgressDialog pdmedia = null;
    /**
     * Group under construction in getMedia; it is appended to Utils.imageUri when the bucket
     * changes and once more after the last row.
     */
    SelectBucketImage selection = null;
    /**
     * Images of the current bucket gathered so far; copied into selection.imgUri when the group is
     * closed.
     */
    ArrayList<AlbumImageSelect> albumdata = null;
    /**
     * Screen width less Utils.dpToPx(100), set in onCreate; selectImage uses it as the limit of
     * the strip and as the landing point once the strip is full.
     */
    int width;
    /**
     * Number of images in the shown bucket that are already in the selection, counted by
     * getMediaBasedOnTask.
     */
    int totalcount = 0;
    ImageLoader imageLoader;
    Context mContext;
    /**
     * Index into Utils.imageUri and arraylist of the bucket shown in the grid, not a MediaStore
     * bucket id; set by callBucketDisplay.
     */
    int bucketid = 0;
    LinearLayout rlParentView;
    FrameLayout lnr_gridview;
    ListView listview;
    GridView gridView;
    TextView textViewTotal;
    PagerViewer hsList;
    /**
     * Holds one act_row_thumb row per picked image, each tagged with a number taken from count so
     * its delete button can find it.
     */
    LinearLayout llHsList;
    RevealBackgroundView vRevealBackground;
    CustomTextView toolbarTitle;
    ImageButton ivBtnBack;
    ImageButton ivBtnNext;
    ImageView imageViewDelete;
    ImageView imageViewNext;
    TextView textViewselected;
    /**
     * Static, so the last-built adapters stay reachable through the class; GridDisplay,
     * callBucketDisplay and the delete handlers all use gridadapter and need getMediaBasedOnTask
     * to have set it first.
     */
    public static GallaryPhotoListAdapter adapter;
    public static GallaryPhotoGridAdapter gridadapter;
    /**
     * Reset to 0 in onResume; getMediaAsync reads it to pick which folder's size goes into
     * textViewTotal.
     */
    public static int Listview_Selected_Pos = 0;
    /**
     * One GallaryPhotoList per bucket, at the same index as data and Utils.imageUri; cleared in
     * onResume so a reload does not append the folders twice.
     */
    public static ArrayList<GallaryPhotoList> arraylist = new ArrayList<GallaryPhotoList>();
    /**
     * Images of the bucket shown in the grid; cleared by onResume and callBucketDisplay, filled on
     * the main thread by getMediaBasedOnTask.onPostExecute.
     */
    public static ArrayList<GallaryPhotoGrid> gridlist = new ArrayList<GallaryPhotoGrid>();
    LinearLayout flMoveArea;
    /**
     * Side length in pixels of both the flying thumbnail and each strip row, read from
     * R.dimen.imgsize.
     */
    int imgsize;

    /**
     * Recreated and loaded on every onResume; shown only if loaded when the user goes on to the
     * arrange screen or leaves with back.
     */
    private InterstitialAd iad;

    // bottom
    ImageButton imgbtn_delete, imgbtn_next;
    TextView txtview_selected_size;

    public static final String ARG_REVEAL_START_LOCATION = "reveal_start_location";

    /**
     * Static counter that tags strip rows; it only ever increases here, so tags stay distinct for
     * as long as the process lives.
     */
    static int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_albumlist);

        // Keeps the display awake while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContext = this;
        // The ImageLoader has to be configured before any adapter built here asks it to load
        // images.
        initImageLoader();
        imgsize = (int) getResources().getDimension(R.dimen.imgsize);
        rlParentView = (LinearLayout) findViewById(R.id.rlParentView);
        lnr_gridview = (FrameLayout) findViewById(R.id.lnr_gridview);
        listview = (ListView) findViewById(R.id.listview);
        gridView = (GridView) findViewById(R.id.gridView);
        textViewTotal = (TextView) findViewById(R.id.textViewTotal);
        hsList = (PagerViewer) findViewById(R.id.hsList);
        llHsList = (LinearLayout) findViewById(R.id.llHsList);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels - Utils.dpToPx(100);
        flMoveArea = (LinearLayout) findViewById(R.id.flMoveArea);
        // Binds the toolbar and the bottom bar; the toolbar's next button and the bottom next
        // image share onclickNext.
        FindByID();
    }

    @Override
    protected void onResume() {
        // A fresh interstitial is requested each time the screen comes back to the front.
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.interestial1));
        AdRequest adRequest = new AdRequest.Builder().build();
        iad.loadAd(adRequest);
        super.onResume();
        initImageLoader();
        // Both lists are emptied before the reload so the async tasks start from nothing.
        arraylist.clear();
        gridlist.clear();
        Listview_Selected_Pos = 0;
        new getMediaAsync().execute();
        // When the user returns with images already chosen, the strip is rebuilt by replaying
        // selectImage for each stored URI, each one flying in from the top-left corner of the grid
        // area.
        if (Extend.Final_Selected_Image.size() != 0) {
            llHsList.removeAllViews();
            for (int i = 0; i < Extend.Final_Selected_Image.size(); i++) {
                selectImage(Uri.parse(Extend.Final_Selected_Image.get(i)), 0F, 0F, i);
            }

        }


    }

    /**
     * Creates a LinearLayoutManager that reports 300 extra pixels of layout space, so items that
     * far outside the visible area are laid out ahead of scrolling.
     */
    private void setupRecyclerFeed() {
        int vertical_spacing = 300;
        LinearLayoutManager lLayout = new LinearLayoutManager(mContext) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return vertical_spacing;
            }
        };
    }

    /**
     * Called from both onCreate and onResume.
     */
    private void initImageLoader() {
        // Create global configuration and initialize ImageLoader with this
        // configuration
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();
        // WeakMemoryCache keeps only weak references, so cached bitmaps can be reclaimed by the
        // garbage collector when memory runs low.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(defaultOptions).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    private void FindByID() {
        //Toolbar
        toolbarTitle = (CustomTextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("" + getResources().getString(R.string.selectphoto_title));
        ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(onclickBack);
        ivBtnNext = (ImageButton) findViewById(R.id.ivBtnNext);
        ivBtnNext.setOnClickListener(onclickNext);
        // select image bottom

        imageViewDelete = (ImageView) findViewById(R.id.imageViewDelete);
        textViewselected = (TextView) findViewById(R.id.textViewselected);
        imageViewDelete.setOnClickListener(onclickDelate);
        imageViewNext = (ImageView) findViewById(R.id.imageViewNext);
        imageViewNext.setOnClickListener(onclickNext);

    }

    /**
     * Drops the whole selection and the strip before leaving; onBackPressed then clears them a
     * second time.
     */
    View.OnClickListener onclickBack = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Extend.Final_Selected_Image.clear();
            llHsList.removeAllViews();
            GridDisplay();
            onBackPressed();
        }
    };

    /**
     * Clears every picked image at once: the strip, the shared selection, the count label and the
     * grid adapter's count are all brought back to zero, and the grid is redrawn so its marks
     * disappear.
     */
    View.OnClickListener onclickDelate = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            llHsList.removeAllViews();
            Extend.Final_Selected_Image.clear();
            GridDisplay();
            textViewselected.setText("0");
            gridadapter.setcount(0);
        }
    };


    /**
     * Goes on only with two or more picked images; 0 and 1 both show the same toast.
     */
    View.OnClickListener onclickNext = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            Log.e("", "===Size " + Extend.Final_Selected_Image.size());
            int img_size = Extend.Final_Selected_Image.size();
            if (img_size == 0) {
                Toast.makeText(mContext, "Select At Least 2 Images ...", Toast.LENGTH_SHORT).show();
            } else if (img_size == 1) {
                Toast.makeText(mContext, "Select At Least 2 Images ...", Toast.LENGTH_SHORT).show();
            } else {

                Intent intent = new Intent(GallaryPhotoListActivity.this, ImageArrangeActivity.class);
                // With CLEAR_TOP, an ImageArrangeActivity already in the task is brought forward
                // and the activities above it are closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // The ad is shown after the arrange screen is started, and only if it has finished
                // loading.
                if (iad.isLoaded()) {
                    iad.show();
                }
            }

        }
    };


    /**
     * Runs on the worker thread of getMediaAsync and fills data and Utils.imageUri in matching
     * order, one entry per bucket.
     */
    private void getMedia() {
        Utils.imageUri.clear();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        ArrayList<String> ids = new ArrayList<String>();

        String[] selectionArgs = {
                getResources().getString(R.string.app_folder_name)
        };
        // Images in the bucket named after R.string.app_folder_name are left out; rows are sorted
        // by bucket name and, within a bucket, by highest _ID first, so each bucket's rows arrive
        // together.
        Cursor cursor = getContentResolver().query(uri, projection, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " != ?", selectionArgs, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC," + MediaStore.Images.Media._ID + " DESC");


        if (cursor.getCount() >= 0) {
            // An empty result leaves data empty, and getMediaAsync then shows "No Media Record
            // Found".
            if (cursor.moveToFirst()) {
                int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                // This is the BUCKET_ID column, not the image _ID.
                int idColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int mediaColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                lastBucketID = cursor.getString(idColumn);

                selection = new SelectBucketImage();
                albumdata = new ArrayList<AlbumImageSelect>();
                selection.bucketid = lastBucketID;

                // Group the images by bucket; a new bucket starts when the bucket id changes
                do {
                    GallaryPhoto gallaryAlbum = new GallaryPhoto();
                    gallaryAlbum.bucketName = cursor.getString(bucketColumn);
                    gallaryAlbum.bucketId = cursor.getString(idColumn);
                    int imageID = cursor.getInt(mediaColumn);
                    // A content URI built from the image _ID; selectImage later strips the prefix
                    // from it to get the numeric id back.
                    Uri imguri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(imageID));
                    String iuri = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File image = new File(iuri);
                    // Rows whose file no longer exists on disk are skipped and belong to no
                    // bucket.
                    if (image.exists()) {
                        // Width 0 and height 1 stay in place when a size column is null or not a
                        // number, since Integer.parseInt then throws and the catch ignores it.
                        int width = 0, height = 1;
                        try {
                            width = Integer.parseInt(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)));
                            height = Integer.parseInt(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)));
                        } catch (Exception e) {
                        }
                        // Resets the current bucket to that of the first kept row, in case the
                        // very first rows were skipped.
                        if (ids.isEmpty())
                            lastBucketID = gallaryAlbum.bucketId;
                        if (!ids.contains(gallaryAlbum.bucketId)) {
                            ids.add(gallaryAlbum.bucketId);
                            gallaryAlbum.imgUri = imguri;
                            gallaryAlbum.imgId = imageID;
                            data.add(gallaryAlbum);
                            if (!lastBucketID.equals(gallaryAlbum.bucketId)) {
                                selection.bucketid = lastBucketID;
                                selection.imgUri = new ArrayList<AlbumImageSelect>();
                                selection.imgUri.addAll(albumdata);
                                Utils.imageUri.add(selection);

                                lastBucketID = gallaryAlbum.bucketId;
                                selection = new SelectBucketImage();
                                albumdata = new ArrayList<AlbumImageSelect>();
                            }
                        }
                        AlbumImageSelect albumimg = new AlbumImageSelect();
                        albumimg.imgUri = imguri;
                        albumimg.imgId = imageID;
                        albumimg.imgPos = -1;
                        albumimg.width = width;
                        albumimg.height = height;
                        albumdata.add(albumimg);
                    }
                } while (cursor.moveToNext());
                // Closes the last group, which no later bucket change would flush.
                selection.bucketid = lastBucketID;
                selection.imgUri = new ArrayList<AlbumImageSelect>();
                selection.imgUri.addAll(albumdata);
                Utils.imageUri.add(selection);
            }
        }
        cursor.close();


    }


    @Override
    protected void onStop() {
        super.onStop();

        // A grid load still showing its dialog when the screen stops has it dismissed here;
        // getMediaBasedOnTask checks isShowing before dismissing again.
        if (pdmedia != null) {
            pdmedia.dismiss();
        }
    }

    /**
     * Switches the grid to the bucket at the given index into arraylist and Utils.imageUri; the
     * grid is emptied at once and refilled when getMediaBasedOnTask completes.
     */
    public void callBucketDisplay(int position) {
        Log.e("", "Bucket position number" + position);
        gridlist.clear();
        bucketid = position;
        listview.invalidateViews();
        adapter.notifyDataSetChanged();
        gridadapter.notifyDataSetChanged();
        // Pairs with textViewselected to read as "picked / bucket size selected".
        textViewTotal.setText(" / " + arraylist.get(position).get_Folder_Size() + " selected");
        new getMediaBasedOnTask().execute();
    }

    /**
     * Refreshes the grid view.
     */
    public void GridDisplay() {
        // Requires gridadapter to have been set by getMediaBasedOnTask.
        gridView.invalidateViews();
        gridadapter.notifyDataSetChanged();
    }

    ProgressDialog pdSelection = null;

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void selectImage(final Uri filepath, float left, float top, int count2) {

        Log.e("", "Run" + filepath);
        // Start and end X are shifted left by 100dp, the same amount taken off width in onCreate.
        float f = left - Utils.dpToPx(100);
        textViewselected.setText("" + count2);
        final ImageView ivMovable = new ImageView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imgsize, imgsize);
        ivMovable.setLayoutParams(params);
        ivMovable.setScaleType(ImageView.ScaleType.FIT_XY);
        // The flying image is added to the grid's FrameLayout so it can move over the grid before
        // landing.
        lnr_gridview.addView(ivMovable);
        ivMovable.setLeft((int) f);
        ivMovable.setTop(((int) top) + 10);
        Log.e("", "==Selected Image URI" + filepath.toString());
        // filepath must be a MediaStore content URI ending in a numeric id; anything else leaves a
        // non-numeric string and Integer.parseInt throws.
        String imageId = filepath.toString().replace("content://media/external/images/media/", "");
        // Loads the small MICRO_KIND thumbnail on the calling thread.
        final Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), Integer.parseInt(imageId), MediaStore.Images.Thumbnails.MICRO_KIND, null);
        ivMovable.setImageBitmap(bitmap);
        AnimatorSet set = new AnimatorSet();

        // ww is the strip width with one more thumbnail added; it is compared with the full screen
        // width, since width plus 100dp undoes the subtraction made in onCreate.
        int ww = llHsList.getWidth() + imgsize;
        int hh = gridView.getHeight() + 5;
        if (ww < width + Utils.dpToPx(100)) {
            // While the strip fits, the image flies to slot x, at x * imgsize - 60dp, and x moves
            // to the next slot; for example with imgsize 150 and x 2 it lands 300 pixels less 60dp
            // from the left. Y always ends just below the grid.
            set.playTogether(ObjectAnimator.ofFloat(ivMovable, "translationX", f, (x * imgsize) - Utils.dpToPx(60)), ObjectAnimator.ofFloat(ivMovable, "translationY", top + 10, hh));
            x++;
        } else {
            hsList.computeScroll();
            // Once the strip is full, every new image lands at the right end and x stays put.
            set.playTogether(ObjectAnimator.ofFloat(ivMovable, "translationX", f, width - imgsize), ObjectAnimator.ofFloat(ivMovable, "translationY", top + 10, hh));

        }
        // onAnimationEnd's runnable uses iv and btndelete, which only the 800 ms runnable posted
        // at start sets; the 1000 ms duration plus the 100 ms delay keeps that order.
        set.addListener(new Animator.AnimatorListener() {
            ImageButton btndelete;
            ImageView iv;

            @Override
            public void onAnimationStart(Animator arg0) {

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        View view = View.inflate(mContext, R.layout.act_row_thumb, null);
                        iv = (ImageView) view.findViewById(R.id.ivThumb);
                        btndelete = (ImageButton) view.findViewById(R.id.btnDelete);
                        // The same tag goes on the row and its delete button, so the button's
                        // click can find its own row among llHsList's children.
                        btndelete.setTag("" + count);
                        view.setTag("" + count);
                        count++;
                        // The delete button stays hidden until the thumbnail has landed and
                        // onAnimationEnd shows it.
                        btndelete.setVisibility(View.GONE);
                        btndelete.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // Removes the first entry equal to this URI string from the shared
                                // selection.
                                Extend.Final_Selected_Image.remove(filepath.toString());

                                // The current count is read back from the label, so the label must
                                // hold a plain integer here.
                                int delcount = Integer.parseInt(textViewselected.getText().toString());
                                gridadapter.setcount(delcount - 1);
                                textViewselected.setText("" + (delcount - 1));

                                GridDisplay();
                                int viewtag = Integer.parseInt("" + v.getTag());
                                int length = llHsList.getChildCount();
                                for (int i = 0; i < length; i++) {
                                    int curtag = Integer.parseInt("" + llHsList.getChildAt(i).getTag());
                                    if (curtag == viewtag) {
                                        final LinearLayout child = (LinearLayout) llHsList.getChildAt(i);
                                        // Relies on the act_row_thumb layout: a LinearLayout whose
                                        // first child is a FrameLayout with the delete button at
                                        // index 1.
                                        FrameLayout fl = (FrameLayout) child.getChildAt(0);
                                        ImageButton childDelete = (ImageButton) fl.getChildAt(1);
                                        childDelete.setVisibility(View.GONE);
                                        // Shrink the thumbnail step by step, then remove it
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            // Starts 30 below imgsize and loses 30 every 100 ms
                                            // after a 200 ms wait; with imgsize 150 the row goes
                                            // 90, 60, 30, then reaches 0 at 500 ms and is removed.
                                            int childwidth = imgsize - 30;

                                            public void run() {
                                                if (childwidth > 0) {
                                                    childwidth -= 30;
                                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(childwidth, imgsize);
                                                    child.setLayoutParams(params);
                                                    if (childwidth <= 0) {
                                                        llHsList.removeView(child);
                                                        handler.removeCallbacks(this);
                                                    } else {
                                                        handler.postDelayed(this, 100);
                                                    }
                                                }
                                            }
                                        }, 200);
                                        break;
                                    }
                                }
                                // length still counts the shrinking row; if the strip is narrower
                                // than width, the next image will land in slot length - 1, e.g.
                                // imgsize 150, width 780 and 4 rows gives 600 < 780, so x becomes
                                // 3.
                                if ((imgsize * length) < width) {
                                    x = length - 1;
                                }
                            }
                        });
                        // The new row is appended, then hsList is asked to scroll fully right once
                        // layout is done so the newest thumbnail is visible.
                        llHsList.addView(view);
                        hsList.fullScrollOnLayout(View.FOCUS_RIGHT);
                    }

                }, 800);

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // The thumbnail is loaded again here from the same id to fill the strip row.
                String imageId = filepath.toString().replace("content://media/external/images/media/", "");
                final Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), Integer.parseInt(imageId), MediaStore.Images.Thumbnails.MICRO_KIND, null);
                Handler h = new Handler();
                h.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Hands the image over from the floating view to the strip row, shows the
                        // row's delete button and removes the floating view from the grid area.
                        iv.setImageBitmap(bitmap);
                        btndelete.setVisibility(View.VISIBLE);
                        ivMovable.setImageBitmap(null);
                        lnr_gridview.removeView(ivMovable);
                    }

                }, 100);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });

        // Lasts 1000 ms, longer than the 800 ms delay before the strip row is created.
        set.setDuration(1000).start();
    }


    /**
     * Looks up the DATA file path of a single content URI; the URI has to match a row, and the
     * cursor is closed in finally whether or not a lookup step throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            // Throws IllegalArgumentException if the DATA column is absent from the result.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Opens ImageArrangeActivity whatever the size of the selection, logging that size first.
     */
    View.OnClickListener onclickBtnFinal = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            Log.e("", "===On Click btn" + Extend.Final_Selected_Image.size());
            Intent intent = new Intent(GallaryPhotoListActivity.this, ImageArrangeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    };
    View.OnClickListener onclickDelete = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the OK button clears the selection and the strip; Cancel closes the dialog and
            // leaves both as they were.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Extend.Final_Selected_Image.clear();
                            llHsList.removeAllViews();
                            GridDisplay();

                            if (Extend.Final_Selected_Image.size() == 0) {
                                txtview_selected_size.setText("" + 0);
                            } else {
                                int s = Extend.Final_Selected_Image.size();
                                txtview_selected_size.setText("" + s);
                            }

                            dialog.dismiss();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(GallaryPhotoListActivity.this);
            builder.setMessage("Are you sure you want to delete All this  Pictures ?").setPositiveButton("Ok", dialogClickListener).setNegativeButton("Cancel", dialogClickListener).show();
        }
    };


    /**
     * Loads the folder list: getMedia on a worker thread, then the list adapter and the first grid
     * load on the main thread.
     */
    class getMediaAsync extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // A new list is made on the main thread before getMedia starts adding to it in the
            // background.
            data = new ArrayList<GallaryPhoto>();
        }

        @Override
        protected String doInBackground(Void... params) {
            getMedia();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    Log.e("", "===Data" + data.get(i).bucketId);
                    Log.e("", "===Data" + data.get(i).bucketName);
                    Log.e("", "===Data" + data.get(i).count);
                    Log.e("", "===Data" + data.get(i).imgId);
                    Log.e("", "===Data" + data.get(i).imgUri);
                    // Folder size comes from Utils.imageUri at the same index i, which holds only
                    // because getMedia adds to data and to Utils.imageUri once per bucket, in the
                    // same order.
                    int l = Utils.imageUri.get(i).imgUri.size();
                    GallaryPhotoList al_file = new GallaryPhotoList(data.get(i).bucketId, data.get(i).bucketName, data.get(i).count, data.get(i).imgId, data.get(i).imgUri, l);
                    arraylist.add(al_file);
                    Log.e("", "Size of Bucket " + l);
                }
                adapter = new GallaryPhotoListAdapter(GallaryPhotoListActivity.this, arraylist, imageLoader);
                listview.setAdapter(adapter);
                textViewTotal.setText(" / " + arraylist.get(Listview_Selected_Pos).get_Folder_Size() + " selected");
                textViewselected.setText("0");
                // The grid load starts only after the folder list exists, since it reads
                // Utils.imageUri at bucketid.
                new getMediaBasedOnTask().execute();
            } else {
                Toast.makeText(GallaryPhotoListActivity.this, "No Media Record Found", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Slot in the strip where the next flying thumbnail lands; selectImage advances it while the
     * strip fits and the delete handler lowers it.
     */
    int x = 0;

    private class getMediaBasedOnTask extends AsyncTask<Void, Void, Boolean> {
        // filled off the main thread, handed to the grid's list on it
        ArrayList<GallaryPhotoGrid> found = new ArrayList<GallaryPhotoGrid>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The non-cancelable dialog blocks input until onPostExecute or onStop dismisses it.
            pdmedia = new ProgressDialog(mContext, R.style.AppDialogTheme);
            pdmedia.setMessage("Loading...");
            pdmedia.setCancelable(false);
            pdmedia.show();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            // data is no longer needed once getMediaAsync has turned it into arraylist.
            if (data.size() > 0) {
                data.clear();
            }
            PreferenceManager.getImageMode();
            int l = 0;
            // With no buckets, or bucketid out of range, the lookup throws and the task returns
            // false, so the grid is left as it was and only the dialog is dismissed.
            try {
                l = Utils.imageUri.get(bucketid).imgUri.size();
            } catch (Exception e) {
                return false;
            }
            // Counts how many images of this bucket are already picked; for example a bucket of 5
            // images, 2 of them in the selection, gives 2.
            totalcount = 0;
            for (int i = 0; i < l; i++) {
                GallaryPhotoGrid gl_file = new GallaryPhotoGrid(Utils.imageUri.get(bucketid).imgUri.get(i).imgUri);
                if (Extend.Final_Selected_Image.contains(Utils.imageUri.get(bucketid).imgUri.get(i).imgUri.toString())) {
                    totalcount = totalcount + 1;
                }
                found.add(gl_file);

            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (result) {
                gridlist.addAll(found);
                textViewselected.setText("" + totalcount);
                // A new grid adapter is built on each load and told the picked count so it starts
                // in step with the label.
                gridadapter = new GallaryPhotoGridAdapter(GallaryPhotoListActivity.this, gridlist, imageLoader);
                gridadapter.setcount(totalcount);
                gridView.setAdapter(gridadapter);
            }
            if (pdmedia != null && pdmedia.isShowing()) {
                pdmedia.dismiss();
            }
        }
    }

    /**
     * Leaving by back always discards the selection and the strip.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Extend.Final_Selected_Image.clear();
        llHsList.removeAllViews();
        GridDisplay();
        finish();
        if (iad.isLoaded()) {
            iad.show();
        }
    }

    /**
     * Writes the picked images to the database and to Utils.selectImageList, then opens
     * ImageArrangeActivity with the image mode set to "square".
     */
    private class getSelection extends AsyncTask<Void, Void, String> {
        AssetsDataBaseHelper db = null;

        @Override
        protected void onPreExecute() {
            try {
                db = new AssetsDataBaseHelper(getApplicationContext());
                // Empties the stored image details on the main thread before the new ones are
                // written; an IOException here is only printed and leaves db null.
                db.deleteAll();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {
            try {

                Utils.selectImageList.clear();
                for (int i = 0; i < Extend.Final_Selected_Image.size(); i++) {
                    ImageSelect selval = new ImageSelect();
                    // indexId comes from a counter kept in PreferenceManager and advanced once per
                    // image, so ids keep growing across runs.
                    int index = PreferenceManager.getIndexId();
                    selval.indexId = index;
                    PreferenceManager.setIndexId(index + 1);
                    selval.imgId = -1;
                    selval.imgUri = "file:///" + getRealPathFromURI(getApplicationContext(), Uri.parse(Extend.Final_Selected_Image.get(i)));
                    selval.cropIndex = -1;
                    selval.isFb = false;
                    selval.imgPos = i;
                    selval.isDropBox = false;
                    db.addImageDetail(selval);
                    Utils.selectImageList.add(selval);
                }

            } catch (ArrayIndexOutOfBoundsException e) {
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            PreferenceManager.setImageMode("square");
            Intent intent = new Intent(GallaryPhotoListActivity.this, ImageArrangeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }


}
