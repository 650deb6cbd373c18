/*
 * Groups a bucket id with its list of AlbumImageSelect items and a count.
 */
package pelvivo.video.player.threelovevideomaker.model;

import java.util.ArrayList;

public class SelectBucketImage {
    public String bucketid;
    public ArrayList<AlbumImageSelect> imgUri;
    public int count;

}
