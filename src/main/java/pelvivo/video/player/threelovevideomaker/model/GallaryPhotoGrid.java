/*
 * Wraps a single image Uri that is set in the constructor and read back through getFile_imgUri.
 */
package pelvivo.video.player.threelovevideomaker.model;

import android.net.Uri;

public class GallaryPhotoGrid {
    public Uri imgUri;

    public GallaryPhotoGrid(Uri imgUri) {
        this.imgUri = imgUri;
    }

    public Uri getFile_imgUri() {
        return this.imgUri;
    }

}
