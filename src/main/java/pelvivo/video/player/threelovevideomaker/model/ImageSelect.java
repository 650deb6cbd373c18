/*
 * Holder for a selected image that keeps its uri as a String and carries an id, position, crop
 * index, two source flags and an index id. Each getter returns its public field unchanged, so the
 * fields can also be read or written directly.
 */
package pelvivo.video.player.threelovevideomaker.model;

public class ImageSelect {
    public String imgUri;
    public int imgId;
    public int imgPos;
    public int cropIndex;
    public boolean isFb;
    public boolean isDropBox;

    public int indexId;

    public int getindexId() {
        return this.indexId;
    }

    public int getImgId() {
        return this.imgId;
    }

    public String getImgUri() {
        return imgUri;
    }

    public int getCropIndex() {
        return cropIndex;
    }

    public boolean getIsFb() {
        return isFb;

    }

    public boolean getIsDropBox() {
        return isDropBox;

    }

    public int getImgPos() {
        return this.imgPos;
    }

}
