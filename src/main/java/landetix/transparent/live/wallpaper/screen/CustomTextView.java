/*
 * A TextView whose font comes from an asset path set in layout XML, through the first attribute of
 * the transComponent styleable. The two XML constructors read that value and pass it to loadFont.
 * The code-only constructor sets no font.
 */
package landetix.transparent.live.wallpaper.screen;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {


    public CustomTextView(Context context, AttributeSet attrs) {

        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.transComponent, 0, 0);
        String st = array.getString(0);
        // The TypedArray is recycled as soon as the string is copied out, before any font work
        // starts.
        array.recycle();
        loadFont(st);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.transComponent, 0, 0);
        String st = array.getString(0); //0 is the index of first style property that you have defined.
        array.recycle();
        loadFont(st);
    }

    public CustomTextView(Context context) {
        super(context);

    }

    private void loadFont(String st) {
        // Layout editor previews skip asset loading and keep the default font.
        if (isInEditMode()) {
            return;
        } else {
            AssetManager assetManager = getContext().getAssets();
            // The path is relative to the app's assets folder, the same place Cuprum-Regular.ttf
            // is loaded from elsewhere.
            Typeface font = Typeface.createFromAsset(assetManager, st);
            setTypeface(font);
        }
    }

}
