/*
 * Lists gallery albums, one row per bucket, with a thumbnail, the bucket name and its size in
 * brackets. The row whose index equals the static GallaryPhotoListActivity.Listview_Selected_Pos
 * gets the pressed background, the tick mark and darker text; every other row is drawn plain. A
 * tap waits about one second, then stores its position in that static field. It then paints its
 * own row as pressed and asks the activity to display that bucket. Like the grid adapter, the
 * constructor configures the global image loader and then keeps the loader passed in.
 */
package pelvivo.video.player.threelovevideomaker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelvivo.video.player.threelovevideomaker.Activity.GallaryPhotoListActivity;
import pelvivo.video.player.threelovevideomaker.R;
import pelvivo.video.player.threelovevideomaker.model.GallaryPhotoList;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class GallaryPhotoListAdapter extends BaseAdapter {
    ImageLoader imageLoader;
    Context mContext;
    LayoutInflater inflater;
    private List<GallaryPhotoList> albumList = null;
    private ArrayList<GallaryPhotoList> arraylist;


    public GallaryPhotoListAdapter(Context context,
                                   List<GallaryPhotoList> albumList,
                                   ImageLoader imageloader) {
        mContext = context;
        // mContext is assigned first because the loader configuration builder needs the context.
        initImageLoader();
        imageLoader = imageloader;
        this.albumList = albumList;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<GallaryPhotoList>();
        this.arraylist.addAll(albumList);
    }

    public class ViewHolder {
        ImageView ivAlbumPhoto, img_rightmark;
        TextView title_list, title_list_size;
        RelativeLayout llGridCell;
        RelativeLayout rev_al;

    }

    @Override
    public int getCount() {
        return albumList.size();
    }

    @Override
    public GallaryPhotoList getItem(int position) {
        return albumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint({"ResourceAsColor", "NewApi"})
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        // Reuses the passed view with its tagged holder when available, so every styled view below
        // must be set on each bind.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.row_album_listview, null);
            holder.ivAlbumPhoto = (ImageView) view.findViewById(R.id.ivAlbumPhoto);
            holder.title_list = (TextView) view.findViewById(R.id.title_list);
            holder.llGridCell = (RelativeLayout) view.findViewById(R.id.llGridCell);
            holder.img_rightmark = (ImageView) view.findViewById(R.id.img_rightmark);
            holder.rev_al = (RelativeLayout) view.findViewById(R.id.rev_al);
            holder.title_list_size = (TextView) view.findViewById(R.id.title_list_size);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(0))
                .showImageOnLoading(android.R.color.transparent).cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();


        imageLoader.displayImage(albumList.get(position).getFile_imgUri().toString(), holder.ivAlbumPhoto, imgoptions);
        holder.title_list.setText(albumList.get(position).getFile_bucketName());

        // The folder size is wrapped in brackets, so a value of 12 shows as (12).
        holder.title_list_size.setText("(" + String.valueOf(albumList.get(position).get_Folder_Size()) + ")");

        // Both branches set all five styled properties, since a reused row still carries the look
        // of the row it showed before. #37474f is the selected text colour and #717171 the
        // unselected one.
        if (position == GallaryPhotoListActivity.Listview_Selected_Pos) {
            holder.llGridCell.setBackgroundResource(R.drawable.slider_bg_press);
            holder.img_rightmark.setVisibility(View.VISIBLE);
            holder.rev_al.setBackgroundResource(R.drawable.album_thumb);
            holder.title_list.setTextColor(Color.parseColor("#37474f"));
            holder.title_list_size.setTextColor(Color.parseColor("#37474f"));

        } else {
            holder.img_rightmark.setVisibility(View.INVISIBLE);
            holder.llGridCell.setBackgroundResource(R.drawable.slider_bg_unpress);
            // setBackground needs API 16, which is what the NewApi suppression covers.
            holder.rev_al.setBackground(null);
            holder.title_list.setTextColor(Color.parseColor("#717171"));
            holder.title_list_size.setTextColor(Color.parseColor("#717171"));
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Handler is created on the UI thread during the click, so the Runnable runs
                // on that thread about 1000 ms later. It uses the position and holder captured at
                // bind time.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only this row is repainted here. Other rows pick up the new selected
                        // position the next time getView binds them.
                        GallaryPhotoListActivity.Listview_Selected_Pos = position;
                        holder.llGridCell.setBackgroundResource(R.drawable.slider_bg_press);

                        ((GallaryPhotoListActivity) mContext).callBucketDisplay(position);


                    }
                }, 1000);
            }
        });


        return view;
    }

    /**
     * Builds default options (memory and disk cache, RGB_565, 400 ms fade-in) and a weak-reference
     * memory cache configuration, then initialises the library's singleton ImageLoader with it.
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(options)
                .build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }
}
