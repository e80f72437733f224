/*
 * A TypefaceSpan that forces one given Typeface whenever its text is measured or drawn. The family
 * string only goes to the parent. Both callbacks share one helper, so measuring and drawing use
 * the same font.
 */
package landetix.transparent.live.wallpaper.screen;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class ActionbarCus extends TypefaceSpan {

    private final Typeface typeface;

    public ActionbarCus(String family, Typeface typeface) {

        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint drawState) {
        applyTypefaceStyle(drawState, typeface );
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypefaceStyle(paint, typeface);
    }

    private static void applyTypefaceStyle(Paint paint, Typeface typeface) {
        Typeface oldTypeface = paint.getTypeface();
        int oldstyle = oldTypeface == null ? Typeface.NORMAL : oldTypeface.getStyle();
        // Style bits that the old paint font had but the new font lacks are imitated by hand. For
        // example, an old BOLD (1) font replaced by a NORMAL (0) one gives 1 & ~0 = 1, so fake
        // bold is turned on.
        int fakestyle = oldstyle & ~typeface.getStyle();

        if ((fakestyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fakestyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface );

    }

}
