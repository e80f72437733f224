/*
 * Checks the privacy-policy path and two text helpers. The first test follows the clickable span
 * on the consent screen to the Policy activity. It checks that Policy's sections stay hidden until
 * the background load has run and the main looper has idled, and that they then show the asset's
 * text and a title carrying an ActionbarCus span, and that Up finishes. The other tests build
 * CustomTextView from an attribute set and run ActionbarCus's draw and measure updates on a bare
 * TextPaint.
 */
package landetix.transparent.live.wallpaper.screen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

    private static String lineOf(Policy policy, int id, int line) {
        String text = ((TextView) policy.findViewById(id)).getText().toString();
        return text.split(System.getProperty("line.separator"), -1)[line];
    }

    @Test
    public void policyLinkOpensPolicyWhichShowsTheAssetAndUpFinishes() {
        PausedExecutorService executor = new PausedExecutorService();
        // Policy's load, and any other AsyncTask started here, then waits until runAll is called.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        PrivacyPolicy consent = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        TextView link = (TextView) consent.findViewById(R.id.policytxt);
        Spanned text = (Spanned) link.getText();
        // The first ClickableSpan in the text is taken as the policy link; onClick needs the
        // widget passed in.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        Intent intent = shadowOf(consent).getNextStartedActivity();
        // Resolving through the package manager checks that the intent reaches Policy, whether it
        // names the class or not.
        assertEquals(Policy.class.getName(),
                consent.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        Policy policy = Robolectric.buildActivity(Policy.class, intent).setup().get();
        // Before the queued work runs, the first section is still GONE.
        assertEquals(View.GONE, policy.findViewById(R.id.policy1).getVisibility());
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, policy.findViewById(R.id.policy1).getVisibility());
        assertTrue(lineOf(policy, R.id.content, 0).startsWith("This app shows your screen"));
        assertEquals("Whether you agreed to this policy.", lineOf(policy, R.id.info1, 0));
        assertEquals("No name, contacts, photos or location are read or kept.", lineOf(policy, R.id.info1, 5));
        assertTrue(lineOf(policy, R.id.security1, 0).startsWith("The values stay"));
        assertTrue(lineOf(policy, R.id.optout1, 0).startsWith("You can reset"));
        assertEquals("Email: privacy@example.com", lineOf(policy, R.id.contact1, 0));
        assertEquals("We answer within 30 days.", lineOf(policy, R.id.contact1, 1));
        Spanned title = (Spanned) policy.getSupportActionBar().getTitle();
        // The title must carry exactly one ActionbarCus span.
        assertEquals(1, title.getSpans(0, title.length(), ActionbarCus.class).length);

        // android.R.id.home is the Up button in the action bar.
        shadowOf(policy).clickMenuItem(android.R.id.home);
        assertTrue(policy.isFinishing());
    }

    @Test
    public void customTextViewTakesItsFontFromTheAttribute() {
        Context context = RuntimeEnvironment.getApplication();
        // fontAsset carries an asset file name; both the two-argument and three-argument
        // constructors are checked.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fontAsset, "Cuprum-Regular.ttf").build();
        for (CustomTextView view : new CustomTextView[] {
                new CustomTextView(context, attrs), new CustomTextView(context, attrs, 0)}) {
            assertEquals("Cuprum-Regular.ttf",
                    shadowOf(view.getTypeface()).getFontDescription().getFamilyName());
        }
    }

    // Legacy graphics keep no fake bold flag on a Paint; native graphics do.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void actionbarCusFakesOnlyTheStylesTheNewTypefaceLacks() {
        Typeface italic = Typeface.defaultFromStyle(Typeface.ITALIC);
        TextPaint paint = new TextPaint();
        // The paint starts bold italic, but the new typeface is only italic: bold must be faked,
        // while the italic needs no skew.
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        new ActionbarCus("", italic).updateDrawState(paint);
        assertSame(italic, paint.getTypeface());
        assertTrue(paint.isFakeBoldText());
        assertEquals(0f, paint.getTextSkewX(), 0f);

        paint = new TextPaint();
        paint.setTypeface(italic);
        // The paint had no bold, so none is faked; italic is missing from DEFAULT, so it is faked
        // with a skew of -0.25.
        new ActionbarCus("", Typeface.DEFAULT).updateMeasureState(paint);
        assertFalse(paint.isFakeBoldText());
        assertEquals(-0.25f, paint.getTextSkewX(), 0f);
    }
}
