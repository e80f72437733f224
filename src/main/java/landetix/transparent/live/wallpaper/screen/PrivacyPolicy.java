/*
 * Consent screen shown before SplashActivity, with a link text and a continue button. The button
 * stores verified=true, shows a progress dialog and runs AdIdTask. AdIdTask stores in default
 * preferences either the Play services advertising id with its limit-tracking flag or, failing
 * that, a random UUID generated only once. It may then send an offer postback with the stored id.
 * When the task ends, the dialog is dismissed, SplashActivity starts and this screen finishes.
 */
package landetix.transparent.live.wallpaper.screen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import java.util.UUID;

public class PrivacyPolicy extends AppCompatActivity {
    private ActionBar actionBar;
    TextView policyText;
    Typeface titleFont;
    ProgressDialog progressDialog;
    Button saveButton;
    SharedPreferences prefs;



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the activity and still falls through to the superclass handler, whose
        // result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacypolicy);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The bar is hidden, so the styled title set below only shows if the bar is shown again.
        actionBar.hide();
        titleFont = Typeface.createFromAsset(getAssets(), "Cuprum-Regular.ttf");
        SpannableString s = new SpannableString("Privacy Policy");
        s.setSpan(new ActionbarCus("", titleFont), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        // Built here but shown only from the button click, just before AdIdTask starts.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait...");
        progressDialog.setCancelable(false);

        saveButton = (Button) findViewById(R.id.savelist);
        policyText = (TextView) findViewById(R.id.policytxt);
        policyText.setClickable(true);
        // LinkMovementMethod makes the anchor tappable. A tap sends a view intent for its
        // custom-scheme URI.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        String receivedText = "<font>By clicking continue, you agree to our </font><a href=\"landetix.transparent.live.wallpaper.screen://\">Privacy Policy</a>";
        policyText.setText(Html.fromHtml(receivedText));
        prefs= PreferenceManager.getDefaultSharedPreferences(this);

        saveButton.setTypeface(titleFont);
        saveButton.setOnClickListener(new View.OnClickListener()   {
            @Override
            public void onClick(View v) {

                // commit writes synchronously, so verified is saved before the task starts.
                prefs.edit().putBoolean("verified",true).commit();

                progressDialog.show();
                new AdIdTask().execute();


            }
        });

    }
    private class AdIdTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... strings) {

            // Without an advertising id, a random id is stored once instead
            try {
                // Only SUCCESS reads an id from the service. Any other result goes straight
                // to the random fallback.
                if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(PrivacyPolicy.this) == ConnectionResult.SUCCESS) {
                    String AdId = AdvertisingIdClient.getAdvertisingIdInfo(PrivacyPolicy.this).getId();
                    boolean isLimitAdTrack = AdvertisingIdClient.getAdvertisingIdInfo(PrivacyPolicy.this).isLimitAdTrackingEnabled();
                    if (AdId != null) {
                        // A real id overwrites any stored one, including an earlier random UUID.
                        // It also sets isRandom, so the fallback never replaces it later.
                        prefs.edit().putString("adId", AdId).commit();
                        prefs.edit().putBoolean("isLimitAdTrack", isLimitAdTrack).commit();
                        prefs.edit().putBoolean("isRandom", true).commit();
                    } else if (!prefs.getBoolean("isRandom", false)) {
                        if (prefs.getString("adId", "NA").equalsIgnoreCase("NA")) {
                            prefs.edit().putBoolean("isRandom", true).commit();
                            String adid = UUID.randomUUID().toString();
                            prefs.edit().putString("adId", adid).commit();
                            prefs.edit().putBoolean("isLimitAdTrack", false).commit();
                        }
                    }
                } else {
                    if (!prefs.getBoolean("isRandom", false)) {
                        if (prefs.getString("adId", "NA").equalsIgnoreCase("NA")) {
                            prefs.edit().putBoolean("isRandom", true).commit();
                            String adid = UUID.randomUUID().toString();
                            prefs.edit().putString("adId", adid).commit();
                            prefs.edit().putBoolean("isLimitAdTrack", false).commit();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                // A failing id lookup, such as a service error, falls back the same way.
                if (!prefs.getBoolean("isRandom", false)) {
                    if (prefs.getString("adId", "NA").equalsIgnoreCase("NA")) {
                        prefs.edit().putBoolean("isRandom", true).commit();
                        String adid = UUID.randomUUID().toString();
                        prefs.edit().putString("adId", adid).commit();
                        prefs.edit().putBoolean("isLimitAdTrack", false).commit();
                    }
                }
            }
            try {
                // This runs after the id step, so the postback gets the id just stored or kept
                // from earlier. It is sent only when isNotReported returns true for this package.
                OfferManager offerManager = new OfferManager(PrivacyPolicy.this);
                if (offerManager.isNotReported(getPackageName(), null)) {
                    OfferPostback offerPostback = new OfferPostback(PrivacyPolicy.this);
                    offerPostback.sendPostback(prefs.getString("adId", "NA"));
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

            // The result is always null, and onPostExecute does not use it.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // SplashActivity starts whatever happened to the id lookup and the postback, since
            // both catch their own exceptions.
            Intent nextIntent = new Intent(PrivacyPolicy.this, SplashActivity.class);
            startActivity(nextIntent);
            finish();

        }
    }

}
