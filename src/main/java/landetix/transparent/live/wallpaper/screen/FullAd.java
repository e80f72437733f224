/*
 * A full-screen house ad built from intent extras: an icon loaded by URL with Picasso, plus texts
 * and colours for the layout, title, description and button. The download button opens the
 * trackingUrl extra in a view intent and then finishes the screen. The close button and the back
 * key also finish it. Clicks and closes are reported to the static adListener together with the
 * page extra. Any pause ends the screen 100 ms later.
 */
package landetix.transparent.live.wallpaper.screen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class FullAd extends AppCompatActivity {
    TextView appNameView,appDescView;
    ImageView appIconView,closeButton;
    RelativeLayout mainLayout;
    Button downloadButton;
    SharedPreferences prefs;
public String errorText=null;
    /**
     * Static, so one listener is shared by every instance. Each report is skipped while it is
     * null.
     */
    static AdListener adListener;

    @Override
    public void onBackPressed() {
        if(adListener!=null)adListener.onAdClosed(getIntent().getStringExtra("page"));
        super.onBackPressed();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen for any reason, including the download click, closes it after a 100
        // ms delay posted to the main thread's looper.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    finish();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, 100);
    }

       @Override
    protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           setContentView(R.layout.interstitial);
           getSupportActionBar().hide();

           prefs= PreferenceManager.getDefaultSharedPreferences(this);
           mainLayout=(RelativeLayout)findViewById(R.id.mainlayout);
           downloadButton= (Button)findViewById(R.id.download);
           appIconView= (ImageView)findViewById(R.id.appicon);
           appNameView= (TextView)findViewById(R.id.appname);
           appDescView= (TextView)findViewById(R.id.appdescription);
           closeButton=(ImageView)findViewById(R.id.close);
           try {
               // Only intents carrying offerName get styled. Without it, the layout keeps its XML
               // defaults.
               if(getIntent().hasExtra("offerName")){
                       try {
                           // The icon has its own try, so a bad image URL does not stop the
                           // colours and texts below.
                           Picasso.with(FullAd.this).load(getIntent().getStringExtra("imageurl")).into(appIconView);
                       }
                       catch (Exception e){
                           e.printStackTrace();
                       }
                   try {
                       // These setters run in order inside one try, so the first colour string
                       // that parseColor rejects aborts the rest. For example, a bad
                       // titlebackground leaves the name text set but the description and button
                       // untouched.
                       mainLayout.setBackgroundColor(Color.parseColor(getIntent().getStringExtra("mainbackground")));
                       appNameView.setText(getIntent().getStringExtra("offerName"));
                       appNameView.setTextColor(Color.parseColor(getIntent().getStringExtra("titlebackground")));
                       appDescView.setText(getIntent().getStringExtra("offerDesc"));
                       appDescView.setTextColor(Color.parseColor(getIntent().getStringExtra("descbackground")));
                       downloadButton.setBackgroundColor(Color.parseColor(getIntent().getStringExtra("buttbackground")));
                       downloadButton.setTextColor(Color.parseColor(getIntent().getStringExtra("butttextbackground")));
                       downloadButton.setText(getIntent().getStringExtra("butttext"));
                   }
                   catch (Exception e){
                       errorText=null;
                       e.printStackTrace();
                   }
               }
           }
           catch (Exception e){
               e.printStackTrace();
           }

           downloadButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   try {
                       if(adListener!=null)adListener.onAdClicked(getIntent().getStringExtra("page"));

                       // If no activity handles the URI, the exception is caught before the
                       // delayed finish is posted, so the screen stays open.
                       startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse
                               (getIntent().getStringExtra("trackingUrl"))));
                       new Handler().postDelayed(new Runnable() {
                           public void run() {
                               try {
                                   finish();
                               }
                               catch (Exception e){
                                   e.printStackTrace();
                               }
                           }
                       }, 100);
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
               }
           });
           closeButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Close reports and then finishes at once, without the delay used after a
                   // download click.
                   if(adListener!=null)adListener.onAdClosed(getIntent().getStringExtra("page"));
                   finish();
               }
           });

    }


}
