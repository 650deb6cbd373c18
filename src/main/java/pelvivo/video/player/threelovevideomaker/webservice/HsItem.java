/*
 * Pairs a path with a flag saying whether it is available, both set by the constructor.
 */
package pelvivo.video.player.threelovevideomaker.webservice;

public class HsItem {
    public String path;
    public boolean isAvailable;

    public HsItem(String _path, boolean _isAvailable) {
        path = _path;
        isAvailable = _isAvailable;
    }
}
