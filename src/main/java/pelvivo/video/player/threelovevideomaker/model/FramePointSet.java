/*
 * Mutable rectangle given as a left/top origin plus width and height in ints. The empty
 * constructor leaves all four at zero.
 */
package pelvivo.video.player.threelovevideomaker.model;

public class FramePointSet {
    public int left;
    public int top;
    public int width;
    public int height;

    public FramePointSet() {
    }

    public FramePointSet(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}
