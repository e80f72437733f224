/*
 * Privacy policy screen. The action bar gets a Cuprum-font title through ActionbarCus and an up
 * arrow that finishes the activity. PolicyTextLoader shows a non-cancelable progress dialog and
 * reads transparentprivacy.txt from assets on a background thread with readAssetText. It then
 * splits the text into sections for five TextViews, reveals the policy layout and dismisses the
 * dialog. progressDialog is shared between the activity and the task.
 */
package landetix.transparent.live.wallpaper.screen;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.nio.charset.Charset;

public class Policy extends AppCompatActivity {
    Charset utf8Charset = Charset.forName("UTF-8");
    LinearLayout policyLayout;
    private ActionBar actionBar;
    TextView contentView, infoView, optOutView, securityView, contactView;
    Typeface titleFont;
    ProgressDialog progressDialog;

    /**
     * Reads the asset as UTF-8 line by line and re-adds a newline after each line. CRLF endings
     * therefore come back as single newlines, and a non-empty file always ends with one. An
     * IOException returns whatever was read so far, so the result is never null.
     */
    public String readAssetText(Context ctxt, String name) {
        String text = "";
        try {
            InputStream input = ctxt.getAssets().open(name);
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(input, utf8Charset), 8192);
            String line;
            while ((line = inputReader.readLine()) != null) {
                text += line;
                text += "\n";
            }
            inputReader.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        actionBar = getSupportActionBar();
        titleFont = Typeface.createFromAsset(getAssets(), "Cuprum-Regular.ttf");
        SpannableString s = new SpannableString("Privacy Policy");
        s.setSpan(new ActionbarCus("", titleFont), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyLayout = (LinearLayout) findViewById(R.id.policy1);
        actionBar.setTitle(s);
        actionBar.setDisplayHomeAsUpEnabled(true);
        contentView = (TextView) findViewById(R.id.content);
        infoView = (TextView) findViewById(R.id.info1);
        optOutView = (TextView) findViewById(R.id.optout1);
        securityView = (TextView) findViewById(R.id.security1);
        contactView = (TextView) findViewById(R.id.contact1);

        try {
            // execute runs onPreExecute right away on this thread, so the dialog is created and
            // shown before onCreate returns.
            new PolicyTextLoader().execute();

        } catch (Exception ef) {
            progressDialog.dismiss();
            ef.printStackTrace();
        }
    }

    class PolicyTextLoader extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Policy.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... strings) {
            String res = null;
            try {
                // Exceptions other than IOException thrown while reading land here and make the
                // result null.
                res = readAssetText(Policy.this, "transparentprivacy.txt");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // With a null result no text is set, but the layout is still shown below.
            if (s != null) {
                // Sections of the asset are separated by "&&", lines within a section by "seperate"
                String[] splt = s.split("&&");
                // Only even-indexed sections are used, so the text must split on && into at least
                // nine parts. For example, A&&x&&B&&x&&C&&x&&D&&x&&E gives content A, info B,
                // security C, opt-out D and contact E.
                String content = splt[0];
                // The info section needs at least six seperate-delimited pieces, and the contact
                // section needs at least two.
                String[] info = splt[2].split("seperate");

                String optsecurity = splt[4];
                String contact = splt[6];

                String[] contactinfo = splt[8].split("seperate");

                contentView.setText(content);

                // The pieces are joined with the platform line separator, so one asset section
                // becomes a six-line block.
                infoView.setText(info[0] + System.getProperty("line.separator") + info[1] + System.getProperty("line.separator") + info[2] + System.getProperty("line.separator") + info[3] + System.getProperty("line.separator") + info[4] + System.getProperty("line.separator") + info[5]);
                securityView.setText(optsecurity);
                // optOutView shows section 6, the value held in the contact variable.
                optOutView.setText(contact);
                contactView.setText(contactinfo[0] + System.getProperty("line.separator") + contactinfo[1]);
            }
            policyLayout.setVisibility(View.VISIBLE);

            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
