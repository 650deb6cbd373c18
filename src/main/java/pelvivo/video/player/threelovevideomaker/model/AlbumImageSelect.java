/*
 * Holder for a chosen image's Uri, id, pixel size and position; imgPos starts at -1 until a
 * position is set.
 */
package pelvivo.video.player.threelovevideomaker.model;

import android.net.Uri;

public class AlbumImageSelect {
    public Uri imgUri;
    public Integer imgId;
    public int imgPos=-1;
    public int width;
    public int height;


}
