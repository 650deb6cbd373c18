/*
 * Holder for one gallery bucket: a sample image Uri and id, the bucket's id and name, and a count
 * that starts at zero.
 */
package pelvivo.video.player.threelovevideomaker.model;

import android.net.Uri;

public class GallaryPhoto {
    public Uri imgUri;
    public int imgId;
    public String bucketId;
    public String bucketName;
    public int count =0;

}
