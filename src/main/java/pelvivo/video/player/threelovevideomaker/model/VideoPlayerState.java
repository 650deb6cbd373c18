/*
 * Holds a file name and a start and stop value. Only setters are declared, so this class gives no
 * way to read them back.
 */
package pelvivo.video.player.threelovevideomaker.model;

public class VideoPlayerState {
    private String filename;
    private int start;
    private int stop;

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }
}
