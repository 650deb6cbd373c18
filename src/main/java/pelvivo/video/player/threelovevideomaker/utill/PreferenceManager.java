/*
 * Static wrapper over the private SharedPreferences file "videomaker": typed getters with
 * defaults, and setters. init must run before any other call, since every method uses the static
 * preferences field, which is null until then.
 */
package pelvivo.video.player.threelovevideomaker.utill;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class PreferenceManager {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("videomaker", Context.MODE_PRIVATE);
    }

    public static String getImageMode() {
        // Defaults to "square" until a mode has been stored.
        return preferences.getString("image_mode", "square");
    }

    public static void setImageMode(String mode) {
        preferences.edit().putString("image_mode", mode).apply();
    }

    public static int getBackgroundColor() {
        // Defaults to black, and no setter is declared here.
        return preferences.getInt("background_color", Color.BLACK);
    }

    public static boolean getisMusic() {
        return preferences.getBoolean("is_music", false);
    }

    public static void setisMusic(boolean isMusic) {
        preferences.edit().putBoolean("is_music", isMusic).apply();
    }

    public static void setCounter(int counter) {
        putInt("counter", counter);
    }

    public static int getIndexId() {
        // The counters below all default to 0 when nothing has been stored.
        return preferences.getInt("index_id", 0);
    }

    public static void setIndexId(int indexId) {
        putInt("index_id", indexId);
    }

    public static int getVideoCounter() {
        return preferences.getInt("video_counter", 0);
    }

    public static void setVideoCounter(int counter) {
        putInt("video_counter", counter);
    }

    public static int getRateYesCounter() {
        return preferences.getInt("rate_yes_counter", 0);
    }

    public static void setRateYesCounter(int counter) {
        putInt("rate_yes_counter", counter);
    }

    public static int getRateNoCounter() {
        return preferences.getInt("rate_no_counter", 0);
    }

    public static void setRateNoCounter(int counter) {
        putInt("rate_no_counter", counter);
    }

    private static void putInt(String key, int value) {
        // apply updates the in-memory values at once, so a following getter sees the new value;
        // the disk write happens in the background.
        preferences.edit().putInt(key, value).apply();
    }
}
