/*
 * SQLite helper for the database videomaker.db, at version 1, holding one table, image_detail.
 * addImageDetail inserts one row from an ImageSelect and stores the two boolean flags as 1 or 0.
 * deleteAll empties the table.
 */
package pelvivo.video.player.threelovevideomaker.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import pelvivo.video.player.threelovevideomaker.model.ImageSelect;

import java.io.IOException;

// Keeps the picked images' details in the app's database
public class AssetsDataBaseHelper extends SQLiteOpenHelper {
    private static final String TABLE_IMAGE = "image_detail";

    public AssetsDataBaseHelper(Context context) throws IOException {
        super(context, "videomaker.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key or unique constraint, so adding the same image twice stores two
        // rows.
        db.execSQL("CREATE TABLE " + TABLE_IMAGE + " (index_id INTEGER, img_id INTEGER, img_uri TEXT,"
                + " img_pos INTEGER, crop_index INTEGER, is_fb INTEGER, is_dropbox INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void deleteAll() {
        // A null where clause deletes every row while keeping the table.
        getWritableDatabase().delete(TABLE_IMAGE, null, null);
    }

    public void addImageDetail(ImageSelect image) {
        ContentValues values = new ContentValues();
        values.put("index_id", image.getindexId());
        values.put("img_id", image.getImgId());
        values.put("img_uri", image.getImgUri());
        values.put("img_pos", image.getImgPos());
        values.put("crop_index", image.getCropIndex());
        // SQLite has no boolean column type, so true is stored as 1 and false as 0.
        values.put("is_fb", image.getIsFb() ? 1 : 0);
        values.put("is_dropbox", image.getIsDropBox() ? 1 : 0);
        getWritableDatabase().insert(TABLE_IMAGE, null, values);
    }
}
