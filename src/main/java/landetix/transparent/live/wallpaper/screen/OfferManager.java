package landetix.transparent.live.wallpaper.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Remembers which postbacks were accepted, in the default SharedPreferences.
 */
public class OfferManager {
    SharedPreferences prefs;

    public OfferManager(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * True until a postback for this package, and offer, was accepted. The install postback has
     * no offer: its offerId is null.
     */
    public boolean isNotReported(String packageName, String offerId) {
        return !prefs.getBoolean(reportedKey(packageName, offerId), false);
    }

    void setReported(String packageName, String offerId) {
        prefs.edit().putBoolean(reportedKey(packageName, offerId), true).commit();
    }

    private static String reportedKey(String packageName, String offerId) {
        return "reported_" + packageName + "_" + offerId;
    }
}
