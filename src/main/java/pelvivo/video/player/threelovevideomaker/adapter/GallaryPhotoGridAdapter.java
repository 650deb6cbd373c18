/*
 * Shows a grid of gallery photos and records which ones the user has picked. Each cell loads its
 * image by URI string through the image loader. It shows the rev_selected overlay when that string
 * is already in the shared Extend.Final_Selected_Image collection. Tapping a cell or its select
 * button adds the string to that collection and bumps the adapter's running count. It then hands
 * the URI, the tapped view's screen position and the count to the hosting
 * GallaryPhotoListActivity. The constructor configures the global image loader first, then keeps
 * the loader it was given.
 */
package pelvivo.video.player.threelovevideomaker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import pelvivo.video.player.threelovevideomaker.Activity.GallaryPhotoListActivity;
import pelvivo.video.player.threelovevideomaker.R;
import pelvivo.video.player.threelovevideomaker.model.Extend;
import pelvivo.video.player.threelovevideomaker.model.GallaryPhotoGrid;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class GallaryPhotoGridAdapter extends BaseAdapter {
    ImageLoader imageLoader;
    Context mContext;
    LayoutInflater inflater;
    private List<GallaryPhotoGrid> photoList = null;
    private ArrayList<GallaryPhotoGrid> arraylist;
    /**
     * Running number of picks made through this adapter. setcount lets the host reset or restore
     * it. Each new pick increments it before passing it to selectImage, so the first pick after
     * setcount(0) sends 1.
     */
    int count = 0;

    public GallaryPhotoGridAdapter(Context context,
                                   List<GallaryPhotoGrid> photoList,
                                   ImageLoader imageloader) {
        // mContext must be set before initImageLoader, because the configuration builder there
        // takes the context.
        mContext = context;

        initImageLoader();
        // Replaces the singleton reference obtained in initImageLoader with the caller's loader,
        // which every displayImage call in getView then uses.
        imageLoader = imageloader;
        this.photoList = photoList;
        inflater = LayoutInflater.from(mContext);
        // arraylist holds its own copy of the references in photoList at construction time, so
        // later additions to or removals from photoList do not show up in it.
        this.arraylist = new ArrayList<GallaryPhotoGrid>();
        this.arraylist.addAll(photoList);
    }

    public void setcount(int count) {
        this.count = count;
    }

    public class ViewHolder {
        ImageView ivAlbumPhoto;
        LinearLayout lnr_background;
        RelativeLayout rev_selected;
        ImageButton imgbtn_select;

    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public GallaryPhotoGrid getItem(int position) {
        return photoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        // Reuses the passed view when there is one; the holder kept in its tag saves the
        // findViewById lookups, so everything that depends on the photo must be set again on each
        // call.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.row_gridviewlist, null);
            holder.ivAlbumPhoto = (ImageView) view.findViewById(R.id.ivAlbumPhoto);

            holder.rev_selected = (RelativeLayout) view.findViewById(R.id.rev_selected);
            holder.imgbtn_select = (ImageButton) view.findViewById(R.id.imgbtn_select);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Options for this cell: corner radius 0, a transparent placeholder while loading, memory
        // and disk caching, and RGB_565 bitmaps at two bytes per pixel.
        DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(0))
                .showImageOnLoading(android.R.color.transparent).cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        Log.e("", "url=============>>>" + photoList.get(position).getFile_imgUri());

        photoList
                .get(position)
                .getFile_imgUri()
                .toString()
                .replace(
                        "content://media/external/images/media/",
                        "");

        imageLoader.displayImage(photoList
                        .get(position).getFile_imgUri()
                        .toString(),
                holder.ivAlbumPhoto, imgoptions);


        // The overlay is set in both branches because a reused view may still show the state of
        // the photo it held before.
        if (Extend.Final_Selected_Image.contains(photoList
                .get(position).getFile_imgUri()
                .toString())) {
            holder.rev_selected.setVisibility(View.VISIBLE);
        } else {
            holder.rev_selected.setVisibility(View.GONE);
        }


        // position and holder are captured as finals, so the listener acts on the photo bound in
        // this call. A photo already in the collection is ignored, so repeat taps neither raise
        // count nor call selectImage again.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("", "====view ====");
                if (!Extend.Final_Selected_Image.contains(photoList
                        .get(position).getFile_imgUri()
                        .toString())) {

                    int[] values = new int[2];
                    count++;
                    // The y passed on is the view's top on screen minus its height, e.g. a cell
                    // with top at 800 px and height 200 px gives 600. mContext must be a
                    // GallaryPhotoListActivity or the cast throws ClassCastException.
                    v.getLocationOnScreen(values);
                    ((GallaryPhotoListActivity) mContext).selectImage(
                            photoList
                                    .get(position).getFile_imgUri(),
                            values[0], values[1] - v.getHeight(), count);
                    // Adding the URI string here is what makes the contains check above skip this
                    // photo on later taps and on rebinds.
                    Extend.Final_Selected_Image.add(photoList
                            .get(position).getFile_imgUri()
                            .toString());
                    holder.rev_selected.setVisibility(View.VISIBLE);
                }
                Log.e("", "Image Url"
                        + photoList
                        .get(position).getFile_imgUri()
                        .toString());

            }
        });

        // Same selection path as the whole-cell listener, triggered from the select button
        // instead.
        holder.imgbtn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("", "==== imgbtn ====");
                if (!Extend.Final_Selected_Image.contains(photoList
                        .get(position).getFile_imgUri()
                        .toString())) {


                    int[] values = new int[2];
                    count++;
                    v.getLocationOnScreen(values);
                    ((GallaryPhotoListActivity) mContext).selectImage(
                            photoList
                                    .get(position).getFile_imgUri(),
                            values[0], values[1] - v.getHeight(), count);
                    Extend.Final_Selected_Image.add(photoList
                            .get(position).getFile_imgUri()
                            .toString());
                    holder.rev_selected.setVisibility(View.VISIBLE);

                }

            }
        });
        return view;
    }

    /**
     * Builds default options (memory and disk cache, RGB_565, 400 ms fade-in) and a configuration
     * with a weak-reference memory cache. It then initialises the library's singleton ImageLoader
     * with that configuration.
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                mContext).memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(options).build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }
}
