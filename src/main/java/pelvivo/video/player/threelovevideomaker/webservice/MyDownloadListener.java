/*
 * Callbacks DownloadData uses to report completion with the saved folder path, an interrupted
 * download, or no network.
 */
package pelvivo.video.player.threelovevideomaker.webservice;

public interface MyDownloadListener {
    public void onDownloadStarted(String path);
    public void onDownloadCompleted(String path);
    public void onDownloadInterrupted();
    public void isInternetNotAvailable();
}
