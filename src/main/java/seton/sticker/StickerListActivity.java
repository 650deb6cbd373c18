/*
 * Reads the PNG names in an asset folder chosen by the intent's folderName extra and shows them in
 * a grid. A tap decodes that image into the static bmp and finishes with RESULT_OK, and the caller
 * then reads bmp. decode serves both the grid cells and the tap, so each cell and each tap opens
 * the asset again.
 */
package seton.sticker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pelvivo.video.player.threelovevideomaker.R;

/** Lists the stickers of assets/stickers/<folderName>/; the tapped one is returned in {@link #bmp}. */
public class StickerListActivity extends Activity {

    /**
     * The picked sticker reaches the caller through this static field rather than through the
     * result intent, and it stays set until the next successful pick overwrites it.
     */
    public static Bitmap bmp;

    private String folder;
    private final List<String> names = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_list);
        // If the extra is missing, the string null is joined into the path.
        folder = "stickers/" + getIntent().getStringExtra("folderName");
        try {
            for (String name : getAssets().list(folder)) {
                // The check ignores case, so icon.PNG is kept. Other files are skipped, so the
                // positions in names match the grid positions.
                if (name.toLowerCase().endsWith(".png")) {
                    names.add(name);
                }
            }
        } catch (IOException e) {
            // If listing fails, names stays empty and the grid shows no cells.
            e.printStackTrace();
        }
        findViewById(R.id.ivBtnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GridView gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(new StickerAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes names directly because the adapter serves the names in the
                // same order.
                bmp = decode(names.get(position));
                // If decoding fails, the screen stays open so another sticker can be picked, and
                // bmp is left null.
                if (bmp != null) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    private Bitmap decode(String name) {
        try {
            InputStream in = getAssets().open(folder + "/" + name);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private class StickerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(StickerListActivity.this);
                // This is 80 dp in pixels: at density 2.0, 80 × 2.0 gives 160 px tall cells, and
                // the width fills the column.
                int size = (int) (80 * getResources().getDisplayMetrics().density);
                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            // The full asset is decoded on every bind, including for recycled cells, so scrolling
            // rereads files. A null bitmap clears the cell.
            imageView.setImageBitmap(decode(names.get(position)));
            return imageView;
        }
    }
}
