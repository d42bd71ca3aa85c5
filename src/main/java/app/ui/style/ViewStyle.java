/*
 * Fixed set of view styles, each pairing a numeric code with visibility and border flags. Only
 * COMPACT is hidden, and only the deprecated LEGACY style is bordered.
 */
package app.ui.style;

public class ViewStyle {
    public static final ViewStyle STYLE_DEFAULT    = new ViewStyle(0x0, true, false);
    @Deprecated
    public static final ViewStyle STYLE_LEGACY     = new ViewStyle(0x1, true, true);
    public static final ViewStyle STYLE_COMPACT    = new ViewStyle(0x2, false, false);
    public static final ViewStyle STYLE_WIDE       = new ViewStyle(0x3, true, false);
    public static final ViewStyle STYLE_FULL       = new ViewStyle(0x4, true, false);

    /**
     * Entries are listed in code order 0 to 4, so an array index equals the style's code.
     */
    public static final ViewStyle[] STYLE_VALUES   = new ViewStyle[]{STYLE_DEFAULT, STYLE_LEGACY, STYLE_COMPACT, STYLE_WIDE, STYLE_FULL};

    /** Style code */
    public final int code;
    public final boolean visible;
    public final boolean bordered;

    public ViewStyle(int code, boolean visible, boolean bordered) {
        this.code = code;
        this.visible = visible;
        this.bordered = bordered;
    }
}
