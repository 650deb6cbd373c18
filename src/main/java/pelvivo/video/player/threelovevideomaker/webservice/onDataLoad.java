/*
 * Callback contract PrefetchData uses to deliver a fetched URL list or report missing
 * connectivity.
 */
package pelvivo.video.player.threelovevideomaker.webservice;

public interface onDataLoad {
    public void onlistLoaded(String[] urls);
    public void isInternetAvailable(boolean available);
}
