package seton.sticker;

/** The tag set on a sticker view: its index and text. */
public class StickerTagView {

    public int index;
    public String text;

    public StickerTagView(int index, String text) {
        this.index = index;
        this.text = text;
    }
}
