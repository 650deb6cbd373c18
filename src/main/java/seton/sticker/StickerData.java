package seton.sticker;

/** A sticker placed on the preview, with its place in the list. */
public class StickerData {

    public StickerTouchSingleFingerView singlefview;
    public int index;

    public StickerData(StickerTouchSingleFingerView view, int index) {
        this.singlefview = view;
        this.index = index;
    }
}
