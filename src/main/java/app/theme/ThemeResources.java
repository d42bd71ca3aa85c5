/*
 * Maps theme indices 0 to 3 to resource ids for a background drawable, a background colour and a
 * text colour. The static initializer fills all three maps once. The maps are public, mutable and
 * shared across the process. The INSTANCE getters return the same map objects as the static
 * fields. Map.get gives null for an index outside 0 to 3.
 */
package app.theme;

import com.brirevik.android.app.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class ThemeResources {
    private ThemeResources() {
    }

    @NotNull
    public static final Map<Integer, Integer> backgroundDrawables = new LinkedHashMap<>();
    @NotNull
    public static final Map<Integer, Integer> backgroundColors = new LinkedHashMap<>();
    @NotNull
    public static final Map<Integer, Integer> textColors = new LinkedHashMap<>();

    @NotNull
    public static final ThemeResources INSTANCE = new ThemeResources();


    @NotNull
    public Map<Integer, Integer> getTextColors() {
        return textColors;
    }

    @NotNull
    public Map<Integer, Integer> getBackgroundDrawables() {
        return backgroundDrawables;
    }

    @NotNull
    public Map<Integer, Integer> getBackgroundColors() {
        return backgroundColors;
    }

    static {
        // Each index is a key in all three maps, so one index selects a matching drawable,
        // background and text colour. LinkedHashMap keeps insertion order, so iteration runs 0 to
        // 3.
        backgroundDrawables.put(0, R.drawable.bg_gradient_white);
        backgroundDrawables.put(1, R.drawable.bg_gradient_yellow);
        backgroundDrawables.put(2, R.drawable.bg_gradient_green);
        backgroundDrawables.put(3, R.drawable.bg_gradient_black);

        backgroundColors.put(0, R.color.color_F4F4F4);
        backgroundColors.put(1, R.color.theme_background_1);
        backgroundColors.put(2, R.color.theme_background_2);
        backgroundColors.put(3, R.color.black);

        textColors.put(0, R.color.white);
        textColors.put(1, R.color.white_60);
        textColors.put(2, R.color.white_60);
        textColors.put(3, R.color.color_1D1F26);
    }
}
