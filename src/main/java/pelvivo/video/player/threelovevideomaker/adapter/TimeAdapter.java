/*
 * Lists time option strings and draws the one whose index equals the static Utils.timeIndex in
 * #37474f instead of black. Each getView inflates a new font_list_item row and does not reuse
 * convertView.
 */
package pelvivo.video.player.threelovevideomaker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import pelvivo.video.player.threelovevideomaker.R;
import pelvivo.video.player.threelovevideomaker.utill.Utils;

import java.util.ArrayList;

public class TimeAdapter extends BaseAdapter {
    Context mContext = null;
    ArrayList<String> timeItems;
    int colorSize;
    int id;
    private LayoutInflater infalter;

    Typeface typeface;


    public TimeAdapter(Context context, ArrayList<String> timeItems) {
        this.mContext = context;

        this.timeItems = timeItems;
        infalter = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }



    private class ViewHolder {
        TextView text;
        ImageView selected;
        FrameLayout fontitem;
    }

    public int getCount() {
        return timeItems.size();
    }

    public Object getItem(int position) {
        return timeItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so no colour or text carries over from a
        // previously shown item.
        View vi = infalter.inflate(R.layout.font_list_item, null);
        final ViewHolder holder = new ViewHolder();
        holder.text = (TextView) vi.findViewById(R.id.Text);
        holder.selected = (ImageView) vi.findViewById(R.id.selected);
        holder.fontitem = (FrameLayout) vi.findViewById(R.id.font_item_view);
        vi.setTag(holder);

        holder.text.setText(timeItems.get(position));


        // Utils.timeIndex is read at each bind, so a change to it shows only once rows are
        // rebuilt, for example after notifyDataSetChanged.
        if (Utils.timeIndex == position) {
            holder.text.setTextColor(Color.parseColor("#37474f"));
        } else {

            holder.text.setTextColor(Color.parseColor("#000000"));
        }

        return vi;
    }

}
