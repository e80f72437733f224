package landetix.transparent.live.wallpaper.screen;

/**
 * Attribute tables of the app's own views, as declared in res/values/attrs.xml.
 */
public class AttrResources {

    public static class Styleable {
        // Index 0 is the font asset path of a CustomTextView.
        public static final int[] transComponent = R.styleable.transComponent;
    }
}
