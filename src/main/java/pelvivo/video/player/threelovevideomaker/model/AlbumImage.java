/*
 * Plain holder pairing an image's content Uri with its id, index and position.
 */
package pelvivo.video.player.threelovevideomaker.model;

import android.net.Uri;

public class AlbumImage {
    public Uri imgUri;
    public int imgId;
    public int index;
    public int imgPos;


}
