/*
 * Holder for one gallery folder entry: bucket id and name, a count, one image's id and content
 * Uri, and a folder size. It offers three getters, returning the image Uri, the bucket name and
 * the folder size.
 */
package pelvivo.video.player.threelovevideomaker.model;

import android.net.Uri;

public class GallaryPhotoList {
    public String bucketId;
    public String bucketName;
    public int count;
    public int imgId;
    public Uri imgUri;
    public int folderSize;

    public GallaryPhotoList(String bucketId, String bucketName, int count, int imgId, Uri imgUri, int folderSize) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.count = count;
        this.imgId = imgId;
        this.imgUri = imgUri;
        this.folderSize = folderSize;
    }

    public Uri getFile_imgUri() {
        return this.imgUri;
    }

    public String getFile_bucketName() {
        return this.bucketName;
    }

    public int get_Folder_Size() {
        return this.folderSize;
    }
}
