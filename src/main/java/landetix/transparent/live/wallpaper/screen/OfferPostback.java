package landetix.transparent.live.wallpaper.screen;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the install postback. Call it off the main thread.
 */
public class OfferPostback {
    Context context;

    public OfferPostback(Context context) {
        this.context = context;
    }

    /**
     * Sends the package name and the ad id to the postback URL. Only an answer of 200 marks the
     * package as reported; any other answer, or no answer, leaves it to be sent again.
     */
    public void sendPostback(String adId) {
        String packageName = context.getPackageName();
        HttpURLConnection connection = null;
        try {
            URL url = new URL(context.getString(R.string.postback_url)
                    + "?package=" + URLEncoder.encode(packageName, "UTF-8")
                    + "&adId=" + URLEncoder.encode(adId, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                new OfferManager(context).setReported(packageName, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
