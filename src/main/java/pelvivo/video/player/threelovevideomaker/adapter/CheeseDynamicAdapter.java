/*
 * Grid adapter for the arrange screen. Each item is an image URI string shown in a square cell,
 * sized as screen width divided by columnCount. The cell's image comes from
 * SaveImageAsync.previews, looked up by that same string. Each cell's edit button calls back into
 * the hosting activity with the cell's position. The context must therefore be an
 * ImageArrangeActivity, or the cast in the click handler fails.
 */
package pelvivo.video.player.threelovevideomaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import pelvivo.video.player.threelovevideomaker.Activity.ImageArrangeActivity;
import pelvivo.video.player.threelovevideomaker.R;
import pelvivo.video.player.threelovevideomaker.utill.SaveImageAsync;
import pelvivo.video.player.threelovevideomaker.utill.Utils;

import java.util.List;

// The arrange grid: each picked photo's preview at its current place, with an edit button
public class CheeseDynamicAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> items;
    private int columnCount;
    private ScaleType scaleType = ScaleType.CENTER_INSIDE;

    public CheeseDynamicAdapter(Context context, List<String> items, int columnCount) {
        this.mContext = context;
        // The caller's list is stored as is, so changes made to that list appear after
        // notifyDataSetChanged.
        this.items = items;
        this.columnCount = columnCount;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.row_arrange_grid, parent, false);
            // Example: screen width 1080 with 3 columns gives 360 px squares. Only fresh views get
            // these params; recycled views keep theirs.
            int size = Utils.getScreenWidth() / columnCount;
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        ImageView ivThumb = (ImageView) view.findViewById(R.id.ivArrangeThumb);
        ivThumb.setScaleType(scaleType);
        // If that URI has no preview yet, the map returns null and the cell shows no image.
        ivThumb.setImageBitmap(SaveImageAsync.previews.get(items.get(position)));
        ImageButton ivBtnEdit = (ImageButton) view.findViewById(R.id.ivBtnEdit);
        ivBtnEdit.setFocusable(false); // ImageButton makes itself focusable; the grid then gives the cell no long-press
        // A new listener is set on every bind because recycled cells change position. The final
        // position is captured per bind.
        ivBtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageArrangeActivity) mContext).callEditIntent(position);
            }
        });
        return view;
    }
}
