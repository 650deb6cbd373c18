/*
 * Application subclass whose static lists, flags and temporary values live for the whole process
 * and can be read or changed from any code without an instance. Its onCreate runs before any
 * activity is created and initializes PreferenceManager with the application context.
 */
package pelvivo.video.player.threelovevideomaker.model;

import android.app.Application;

import pelvivo.video.player.threelovevideomaker.utill.PreferenceManager;

import java.util.ArrayList;

public class Extend extends Application {
    public static ArrayList<String> Final_Selected_Image = new ArrayList<String>();
    public static ArrayList<String> Final_POS = new ArrayList<String>();
    public static boolean updateOnGrid=false;
    public static int count =0;
    public static String Temp_URL;
    public static int Temp_Position;

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceManager.init(this);
    }
}
