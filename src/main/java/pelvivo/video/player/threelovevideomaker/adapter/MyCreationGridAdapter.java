/*
 * Shows the user's created videos in a grid. Each cell has a thumbnail loaded from the item's
 * video_uri through the static MyCreationActivity.imgLoader, plus the file name with .mp4 removed.
 * Tapping the delete button hands the item's original path and position to the activity's
 * callDelete. Tapping the cell hands the path to callIntent, so mContext must be a
 * MyCreationActivity. remove drops an entry from the list given to the constructor, which the
 * adapter holds by reference.
 */
package pelvivo.video.player.threelovevideomaker.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import pelvivo.video.player.threelovevideomaker.Activity.MyCreationActivity;
import pelvivo.video.player.threelovevideomaker.R;
import pelvivo.video.player.threelovevideomaker.model.CreatedGridviewItem;
import pelvivo.video.player.threelovevideomaker.view.CustomTextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class MyCreationGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<CreatedGridviewItem> mItems;
    Activity activity;

    private DisplayImageOptions options;

    public MyCreationGridAdapter(Context c, List<CreatedGridviewItem> createdGridviewItem) {
        mContext = c;
        mItems = createdGridviewItem;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes from the same list object the caller passed in, so the caller's list shrinks too and
     * later positions shift down by one.
     */
    public void remove(int Position) {
        mItems.remove(Position);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_video_convert, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivVideoThumb);
            viewHolder.tvVideoTitle = (CustomTextView) convertView.findViewById(R.id.tvVideoTitle);
            viewHolder.ivBtnDelete = (ImageButton) convertView.findViewById(R.id.ivBtnDelete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final CreatedGridviewItem item = mItems.get(position);
        // Thumbnail options: R.color.trans for an empty URI, memory and disk cache, power-of-two
        // downsampling, ARGB_8888, a 100 ms delay before loading and no display animation.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.trans).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
                .displayer(new SimpleBitmapDisplayer()).build();
        MyCreationActivity.imgLoader.displayImage(item.video_uri, viewHolder.ivImage,
                options);
        // replace removes every .mp4 in the name, not only a trailing one; holiday.mp4 becomes
        // holiday.
        viewHolder.tvVideoTitle.setText(item.video_name.replace(".mp4", ""));

        // item and position are captured at bind time, so the callback receives the entry shown in
        // this cell.
        viewHolder.ivBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("", "btn press");
                ((MyCreationActivity) mContext).callDelete(item.video_original_path, position);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyCreationActivity) mContext).callIntent(item.video_original_path);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivImage;
        CustomTextView tvVideoTitle;
        ImageButton ivBtnDelete;
    }

}
