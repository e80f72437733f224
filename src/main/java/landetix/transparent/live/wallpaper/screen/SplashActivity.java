package landetix.transparent.live.wallpaper.screen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Opens after consent and shows the app's name.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
    }
}
