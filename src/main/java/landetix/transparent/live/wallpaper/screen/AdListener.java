package landetix.transparent.live.wallpaper.screen;

/**
 * Told by FullAd when its offer is clicked or closed. The part of the app that shows offers sets
 * it on FullAd.adListener.
 */
public interface AdListener {

    void onAdClicked(String page);

    void onAdClosed(String page);
}
