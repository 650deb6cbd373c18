/*
 * Holder for one saved video entry: a display name, a URI string and a file path, all public and
 * mutable.
 */
package pelvivo.video.player.threelovevideomaker.model;

public class CreatedGridviewItem {
    public String video_name;
    public String video_uri;
    public String video_original_path;

    public CreatedGridviewItem(String video_name, String video_uri, String video_original_path) {
        this.video_name = video_name;
        this.video_uri = video_uri;
        this.video_original_path = video_original_path;
    }
}
