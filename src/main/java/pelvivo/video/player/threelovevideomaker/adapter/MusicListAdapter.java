/*
 * Feeds a RecyclerView of audio tracks straight from a MediaStore cursor and returns the chosen
 * track to AudioSelectActivity. Each bound row moves the cursor to its position. It shows the
 * title, the duration as mm:ss and the size in megabytes rounded to two places, with backgrounds
 * alternating by row parity. Each row cell stores its position as a string tag. One shared click
 * handler reads the tag back, moves the cursor there, puts the file path and column 2 into a
 * result intent and finishes the activity. changeCursor swaps the data source and redraws the
 * list.
 */
package pelvivo.video.player.threelovevideomaker.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ParseException;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelvivo.video.player.threelovevideomaker.Activity.AudioSelectActivity;
import pelvivo.video.player.threelovevideomaker.R;
import pelvivo.video.player.threelovevideomaker.view.CustomTextView;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;
    /**
     * Static and overwritten on every bind, so it holds the duration in milliseconds of whichever
     * row was bound last.
     */
    public static int mills;
    /**
     * Read by position; both binding and clicks move it, so its current row is whichever was
     * accessed last.
     */
    private Cursor cursor;
    private Context aContext;


    public MusicListAdapter(Context context, Cursor cursor) {
        aContext = context;
        this.cursor = cursor;
    }

    @Override
    public int getItemCount() {
        // Row count equals the cursor's row count; no extra header or footer rows are added.
        return cursor.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
        if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
            bindDefaultFeedItem(position, cellFeedViewHolder);
        } else if (getItemViewType(position) == VIEW_TYPE_LOADER) {
            bindLoadingFeedItem(cellFeedViewHolder);
        }
    }

    private void bindDefaultFeedItem(int position, CellFeedViewHolder cellFeedItemViewHolder) {
        // moveToPosition must come first, since every getString call below reads the cursor's
        // current row.
        cursor.moveToPosition(position);
        int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
        int durationindex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
        int sizeindex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);

        // The size string is parsed as an int and converted to MB, e.g. 3,500,000 bytes / 1024 /
        // 1024 = 3.3379, rounded to 3.34. A non-numeric value makes parseInt throw
        // NumberFormatException.
        float size = Integer.parseInt(cursor.getString(sizeindex));
        size = round((size / 1024 / 1024), 2);
        // DURATION is in milliseconds; formatTimeUnit turns e.g. 125000 into 02:05.
        mills = Integer.parseInt(cursor.getString(durationindex));

        cellFeedItemViewHolder.row_Duration.setText("Duration - " + formatTimeUnit(mills));
        cellFeedItemViewHolder.tvDisplayName.setText("" + cursor.getString(dataIndex));
        cellFeedItemViewHolder.row_Size.setText("Size - " + size + " MB");


        Log.e("", "=====****" + cursor.getString(dataIndex));

        // The position is stored as a string so that onClick can parse it back and find this row's
        // cursor entry.
        cellFeedItemViewHolder.rlGridCell.setTag("" + position);


        // Even positions get divider_1 and odd ones divider_2, giving alternating row backgrounds.
        if (position % 2 == 0) {
            cellFeedItemViewHolder.rowLayout.setBackgroundResource(R.drawable.divider_1);

        } else {
            cellFeedItemViewHolder.rowLayout.setBackgroundResource(R.drawable.divider_2);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder recyclerViewHolder = null;
        // Only VIEW_TYPE_DEFAULT builds a holder. This adapter is set as the click listener on
        // each row's rlGridCell, so one handler serves all rows.
        if (viewType == VIEW_TYPE_DEFAULT) {
            View view = LayoutInflater.from(aContext).inflate(R.layout.row_audio_list, parent, false);
            recyclerViewHolder = new CellFeedViewHolder(view);
            ((CellFeedViewHolder) recyclerViewHolder).llGridParentCell = (LinearLayout) view.findViewById(R.id.llGridParentCell);
            ((CellFeedViewHolder) recyclerViewHolder).rlGridCell = (RelativeLayout) view.findViewById(R.id.rlGridCell);
            ((CellFeedViewHolder) recyclerViewHolder).rowLayout = (RelativeLayout) view.findViewById(R.id.rowLayout);
            ((CellFeedViewHolder) recyclerViewHolder).row_Size = (TextView) view.findViewById(R.id.row_Size);
            ((CellFeedViewHolder) recyclerViewHolder).row_Duration = (TextView) view.findViewById(R.id.row_Duration);
            ((CellFeedViewHolder) recyclerViewHolder).rlGridCell.setOnClickListener(this);
            ((CellFeedViewHolder) recyclerViewHolder).tvDisplayName = (CustomTextView) view.findViewById(R.id.tvDisplayName);

        }
        return recyclerViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Both branches return VIEW_TYPE_DEFAULT, so every position is bound with
        // bindDefaultFeedItem.
        if (position == VIEW_TYPE_DEFAULT) {
            return VIEW_TYPE_DEFAULT;
        } else {
            return VIEW_TYPE_DEFAULT;
        }
    }

    /**
     * Replaces the cursor reference, then notifyDataSetChanged makes the list rebind all rows
     * against the new cursor.
     */
    public void changeCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();


    }

    private void bindLoadingFeedItem(CellFeedViewHolder holder) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlGridCell:
                // The position comes from the tag written in bindDefaultFeedItem. aContext must be
                // an AudioSelectActivity for the casts below.
                int position = Integer.parseInt("" + view.getTag());
                cursor.moveToPosition(position);
                int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                String filename = cursor.getString(dataIndex);

                Intent intent = new Intent();
                intent.putExtra("audiopath", "" + filename);
                // The name is read from column index 2 of the cursor's projection rather than by
                // column name.
                intent.putExtra("audioname", "" + cursor.getString(2));
                //set result audio name audio path
                ((AudioSelectActivity) aContext).setResult(Activity.RESULT_OK, intent);
                ((AudioSelectActivity) aContext).finish();
                break;
        }
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llGridParentCell;
        RelativeLayout rlGridCell;
        RelativeLayout rowLayout;
        TextView row_Size;
        TextView row_Duration;
        CustomTextView tvDisplayName;

        public CellFeedViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Goes through Float.toString, so it rounds the decimal digits shown for the float, half up,
     * e.g. round(3.33786f, 2) gives 3.34.
     */
    public static float round(float d, int decimalPlace) {
        return new BigDecimal(Float.toString(d)).setScale(decimalPlace, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    @SuppressLint("NewApi")
    public static String formatTimeUnit(long millis) throws ParseException {

        // Minutes are whole minutes and seconds the remainder, e.g. 125000 ms gives 2 and 125 −
        // 120 = 5, printed 02:05. 100 minutes or more print three minute digits.
        String formatted = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        return formatted;
    }
}
