/*
 * Holds the pie-chart colour palettes, a table of eleven selectable themes built from them, and
 * shared UI colours, and resolves the user's saved theme from preferences. Both lookup methods
 * read the "PieChartThemeId" preference. The sentinel "默认值", or an id found in no theme, falls
 * back to the vivid palette and white labels. A matching id gives that theme's palette and a label
 * colour chosen by its style. The id is stored as JSON text and parsed with Gson, so whatever
 * writes the preference must store an int in that form.
 */
package app.chart;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.gson.Gson;
import prefs.PrefsHelper;

public class PieChartThemes {

    /**
     * Opaque accent colour; this field is final, unlike the first five palette fields below, which
     * are non-final and can be reassigned.
     */
    public static final int vividAccentColor = Color.argb(255, 20, 204, 143);

    /**
     * Six opaque colours written as #AARRGGBB strings and parsed once at class load; no theme in
     * the table uses this palette, so getThemePalette never returns it.
     */
    public static int[] creamPalette = new int[] {
            Color.parseColor("#FFEEEADE"),
            Color.parseColor("#FF91B15E"),
            Color.parseColor("#FF80B49D"),
            Color.parseColor("#FFCF7083"),
            Color.parseColor("#FF7780CF"),
            Color.parseColor("#FFD87937"),
    };

    /**
     * Eight parsed colours; like creamPalette, it sits outside the themes table.
     */
    public static int[] deepPalette = new int[] {
            Color.parseColor("#FF363636"),
            Color.parseColor("#FF5C70BE"),
            Color.parseColor("#FF9D5D9F"),
            Color.parseColor("#FFC14C6C"),
            Color.parseColor("#FFC24F4A"),
            Color.parseColor("#FF2A835D"),
            Color.parseColor("#FF687681"),
            Color.parseColor("#FFF0F0F0"),
    };

    /**
     * Six parsed colours, also outside the themes table; its first entry is the same string as
     * creamPalette's first.
     */
    public static int[] lightPastelPalette = new int[] {
            Color.parseColor("#FFEEEADE"),
            Color.parseColor("#FFEFF5E5"),
            Color.parseColor("#FFE9F5EF"),
            Color.parseColor("#FFF8E2E6"),
            Color.parseColor("#FFEDEEF7"),
            Color.parseColor("#FFF2EAE4"),
    };

    /**
     * Seventy-two opaque colours in twelve rows of six, by far the longest palette. Theme 1 uses
     * it, and getThemePalette also returns it for the sentinel and for unknown ids, so callers get
     * either this length or fifteen.
     */
    public static int[] vividPalette = new int[] {
            Color.argb(255, 50, 230, 170),
            Color.argb(255, 49, 180, 245),
            Color.argb(255, 255, 112, 112),
            Color.argb(255, 250, 202, 105),
            Color.argb(255, 81, 224, 81),
            Color.argb(255, 112, 112, 255),

            Color.argb(255, 172, 235, 47),
            Color.argb(255, 207, 112, 255),
            Color.argb(255, 250, 110, 203),
            Color.argb(255, 50, 230, 155),
            Color.argb(255, 49, 196, 245),
            Color.argb(255, 255, 112, 124),

            Color.argb(255, 250, 190, 105),
            Color.argb(255, 90, 227, 77),
            Color.argb(255, 194, 237, 66),
            Color.argb(255, 112, 124, 255),
            Color.argb(255, 195, 112, 255),
            Color.argb(255, 250, 110, 215),

            Color.argb(255, 50, 230, 140),
            Color.argb(255, 49, 212, 245),
            Color.argb(255, 255, 112, 136),
            Color.argb(255, 250, 177, 105),
            Color.argb(255, 98, 227, 73),
            Color.argb(255, 112, 136, 255),

            Color.argb(255, 212, 240, 72),
            Color.argb(255, 184, 112, 255),
            Color.argb(255, 250, 110, 227),
            Color.argb(255, 50, 230, 125),
            Color.argb(255, 48, 224, 240),
            Color.argb(255, 255, 112, 148),

            Color.argb(255, 250, 165, 105),
            Color.argb(255, 111, 227, 73),
            Color.argb(255, 112, 148, 255),
            Color.argb(255, 225, 237, 85),
            Color.argb(255, 172, 112, 255),
            Color.argb(255, 250, 110, 238),

            Color.argb(255, 50, 230, 110),
            Color.argb(255, 48, 240, 240),
            Color.argb(255, 255, 112, 160),
            Color.argb(255, 250, 153, 105),
            Color.argb(255, 127, 227, 77),
            Color.argb(255, 112, 160, 255),

            Color.argb(255, 232, 232, 88),
            Color.argb(255, 160, 112, 255),
            Color.argb(255, 250, 110, 250),
            Color.argb(255, 50, 230, 95),
            Color.argb(255, 48, 240, 224),
            Color.argb(255, 255, 112, 172),

            Color.argb(255, 250, 141, 105),
            Color.argb(255, 143, 232, 79),
            Color.argb(255, 112, 172, 255),
            Color.argb(255, 240, 227, 91),
            Color.argb(255, 148, 112, 255),
            Color.argb(255, 238, 110, 250),

            Color.argb(255, 50, 230, 80),
            Color.argb(255, 48, 240, 208),
            Color.argb(255, 255, 112, 195),
            Color.argb(255, 250, 129, 105),
            Color.argb(255, 155, 232, 79),
            Color.argb(255, 112, 184, 255),

            Color.argb(255, 245, 220, 98),
            Color.argb(255, 136, 112, 255),
            Color.argb(255, 227, 110, 250),
            Color.argb(255, 63, 224, 76),
            Color.argb(255, 48, 240, 192),
            Color.argb(255, 255, 112, 195),

            Color.argb(255, 250, 129, 105),
            Color.argb(255, 170, 235, 80),
            Color.argb(255, 112, 184, 255),
            Color.argb(255, 250, 202, 105),
            Color.argb(255, 136, 112, 255),
            Color.argb(255, 227, 110, 250),

    };

    /**
     * Fifteen colours for theme 2. This palette and every palette after it up to freshPalette
     * holds exactly fifteen entries, so indexes 15 and above are out of bounds for them.
     */
    public static int[] softPalette = new int[] {
            Color.argb(255, 219, 195, 191),
            Color.argb(255, 236, 227, 218),
            Color.argb(255, 212, 215, 198),
            Color.argb(255, 150, 174, 152),
            Color.argb(255, 167, 182, 205),
            Color.argb(255, 195, 207, 219),

            Color.argb(255, 241, 215, 214),
            Color.argb(255, 152, 152, 152),
            Color.argb(255, 199, 215, 189),
            Color.argb(255, 189, 185, 174),
            Color.argb(255, 222, 216, 158),
            Color.argb(255, 222, 203, 186),

            Color.argb(255, 222, 200, 213),
            Color.argb(255, 200, 222, 217),
            Color.argb(255, 200, 200, 222),

    };

    /**
     * From here the palettes are package-private and final. Outside the package they are reachable
     * only as the array that getThemePalette returns. This one belongs to theme 3.
     */
    static final int[] earthPalette = new int[] {
            Color.argb(255, 224, 180, 118),
            Color.argb(255, 170, 106, 76),
            Color.argb(255, 238, 162, 164),
            Color.argb(255, 134, 38, 23),
            Color.argb(255, 219, 218, 197),
            Color.argb(255, 97, 131, 140),

            Color.argb(255, 86, 152, 195),
            Color.argb(255, 18, 161, 130),
            Color.argb(255, 92, 137, 135),
            Color.argb(255, 190, 197, 181),
            Color.argb(255, 69, 86, 103),
            Color.argb(255, 168, 166, 185),

            Color.argb(255, 130, 135, 140),
            Color.argb(255, 245, 206, 190),
            Color.argb(255, 109, 115, 88),

    };

    /**
     * Theme 4's fifteen colours, paired with the dark style.
     */
    static final int[] warmPalette = new int[] {
            Color.argb(255, 255, 208, 0),
            Color.argb(255, 207, 122, 18),
            Color.argb(255, 240, 122, 72),
            Color.argb(255, 73, 211, 235),
            Color.argb(255, 225, 194, 190),
            Color.argb(255, 155, 190, 221),

            Color.argb(255, 255, 151, 140),
            Color.argb(255, 223, 164, 133),
            Color.argb(255, 250, 221, 193),
            Color.argb(255, 235, 245, 204),
            Color.argb(255, 202, 158, 119),
            Color.argb(255, 64, 157, 174),

            Color.argb(255, 200, 214, 205),
            Color.argb(255, 164, 59, 42),
            Color.argb(255, 0, 109, 171),

    };

    /**
     * Theme 5's fifteen colours, paired with the dark style.
     */
    static final int[] sunsetPalette = new int[] {
            Color.argb(255, 255, 148, 0),
            Color.argb(255, 255, 203, 0),
            Color.argb(255, 248, 137, 131),
            Color.argb(255, 179, 180, 0),
            Color.argb(255, 235, 213, 0),
            Color.argb(255, 235, 143, 80),

            Color.argb(255, 206, 97, 50),
            Color.argb(255, 254, 231, 99),
            Color.argb(255, 242, 170, 168),
            Color.argb(255, 240, 220, 26),
            Color.argb(255, 152, 132, 0),
            Color.argb(255, 255, 128, 103),

            Color.argb(255, 147, 148, 34),
            Color.argb(255, 255, 212, 155),
            Color.argb(255, 218, 53, 2),

    };

    /**
     * Theme 6's fifteen colours, paired with the dark style.
     */
    static final int[] coolPalette = new int[] {
            Color.argb(255, 98, 198, 188),
            Color.argb(255, 167, 193, 196),
            Color.argb(255, 146, 217, 195),
            Color.argb(255, 105, 160, 159),
            Color.argb(255, 159, 220, 217),
            Color.argb(255, 245, 226, 209),

            Color.argb(255, 241, 153, 122),
            Color.argb(255, 243, 201, 172),
            Color.argb(255, 238, 195, 196),
            Color.argb(255, 134, 135, 130),
            Color.argb(255, 148, 212, 213),
            Color.argb(255, 153, 162, 160),

            Color.argb(255, 72, 133, 138),
            Color.argb(255, 179, 159, 121),
            Color.argb(255, 202, 192, 154),

    };

    /**
     * Theme 7's fifteen colours, paired with the dark style.
     */
    static final int[] autumnPalette = new int[] {
            Color.argb(255, 88, 150, 142),
            Color.argb(255, 227, 107, 62),
            Color.argb(255, 182, 171, 101),
            Color.argb(255, 237, 145, 60),
            Color.argb(255, 248, 194, 80),
            Color.argb(255, 225, 160, 112),

            Color.argb(255, 164, 144, 112),
            Color.argb(255, 215, 138, 87),
            Color.argb(255, 251, 167, 118),
            Color.argb(255, 242, 223, 186),
            Color.argb(255, 245, 194, 147),
            Color.argb(255, 48, 115, 115),

            Color.argb(255, 243, 183, 138),
            Color.argb(255, 228, 148, 110),
            Color.argb(255, 188, 92, 56),

    };

    /**
     * Theme 8's colours; its theme is one of the three light-style entries, so getLabelColor
     * returns grey for it.
     */
    static final int[] berryPalette = new int[] {
            Color.argb(255, 240, 97, 81),
            Color.argb(255, 131, 203, 127),
            Color.argb(255, 255, 217, 135),
            Color.argb(255, 71, 201, 218),
            Color.argb(255, 43, 164, 107),
            Color.argb(255, 203, 174, 172),

            Color.argb(255, 213, 134, 150),
            Color.argb(255, 236, 165, 144),
            Color.argb(255, 126, 76, 72),
            Color.argb(255, 250, 208, 140),
            Color.argb(255, 221, 124, 131),
            Color.argb(255, 249, 219, 185),

            Color.argb(255, 227, 175, 183),
            Color.argb(255, 173, 119, 103),
            Color.argb(255, 243, 165, 151),

    };

    /**
     * Theme 9's colours; its theme is light-style, so labels get grey.
     */
    static final int[] brightPalette = new int[] {
            Color.argb(255, 236, 227, 103),
            Color.argb(255, 253, 212, 231),
            Color.argb(255, 204, 235, 146),
            Color.argb(255, 254, 239, 248),
            Color.argb(255, 255, 144, 100),
            Color.argb(255, 249, 212, 111),

            Color.argb(255, 200, 199, 43),
            Color.argb(255, 255, 198, 178),
            Color.argb(255, 100, 199, 219),
            Color.argb(255, 79, 197, 253),
            Color.argb(255, 184, 196, 195),
            Color.argb(255, 254, 220, 230),

            Color.argb(255, 251, 226, 196),
            Color.argb(255, 30, 195, 164),
            Color.argb(255, 152, 173, 75),

    };

    /**
     * Theme 10's colours; its theme is dark-style, so labels stay white.
     */
    static final int[] nightPalette = new int[] {
            Color.argb(255, 98, 123, 194),
            Color.argb(255, 213, 194, 250),
            Color.argb(255, 151, 156, 245),
            Color.argb(255, 245, 162, 164),
            Color.argb(255, 124, 206, 229),
            Color.argb(255, 249, 212, 188),

            Color.argb(255, 134, 171, 248),
            Color.argb(255, 246, 132, 117),
            Color.argb(255, 255, 202, 216),
            Color.argb(255, 60, 171, 231),
            Color.argb(255, 217, 219, 227),
            Color.argb(255, 223, 104, 110),

            Color.argb(255, 97, 162, 253),
            Color.argb(255, 118, 161, 195),
            Color.argb(255, 67, 133, 227),

    };

    /**
     * Theme 11's colours; its theme is light-style, so labels get grey.
     */
    static final int[] freshPalette = new int[] {
            Color.argb(255, 10, 188, 148),
            Color.argb(255, 252, 208, 131),
            Color.argb(255, 146, 215, 182),
            Color.argb(255, 245, 161, 117),
            Color.argb(255, 245, 201, 186),
            Color.argb(255, 18, 159, 142),

            Color.argb(255, 235, 234, 230),
            Color.argb(255, 139, 166, 175),
            Color.argb(255, 172, 195, 165),
            Color.argb(255, 194, 210, 211),
            Color.argb(255, 238, 172, 87),
            Color.argb(255, 44, 168, 147),

            Color.argb(255, 252, 241, 232),
            Color.argb(255, 95, 188, 192),
            Color.argb(255, 237, 194, 233),

    };

    /**
     * Both methods search this table linearly by the id field, not by position. Ids run 1 to 11,
     * so index i holds id i+1, but reordering the entries would not change any lookup. If two
     * entries shared an id, the first in array order would win. Ids 8, 9 and 11 are light-style
     * and the other eight are dark.
     */
    static final PieChartTheme[] themes = new PieChartTheme[] {
            new PieChartTheme(1,"默认", vividPalette, ThemeStyle.dark, "assets/statistics/pie1.png"),
            new PieChartTheme(2,"莫兰迪色", softPalette, ThemeStyle.dark, "assets/statistics/pie2.png"),
            new PieChartTheme(3,"古风再现", earthPalette, ThemeStyle.dark, "assets/statistics/pie3.png"),
            new PieChartTheme(4,"盛夏午后", warmPalette, ThemeStyle.dark, "assets/statistics/pie4.png"),
            new PieChartTheme(5,"水果缤纷", sunsetPalette, ThemeStyle.dark, "assets/statistics/pie5.png"),
            new PieChartTheme(6,"再见青山", coolPalette, ThemeStyle.dark, "assets/statistics/pie6.png"),
            new PieChartTheme(7,"复古风起", autumnPalette, ThemeStyle.dark, "assets/statistics/pie7.png"),
            new PieChartTheme(8,"西瓜与梅", berryPalette, ThemeStyle.light, "assets/statistics/pie8.png"),
            new PieChartTheme(9,"偶遇马卡龙", brightPalette, ThemeStyle.light, "assets/statistics/pie9.png"),
            new PieChartTheme(10,"紫色幻想", nightPalette, ThemeStyle.dark, "assets/statistics/pie10.png"),
            new PieChartTheme(11,"青柠汽水", freshPalette, ThemeStyle.light, "assets/statistics/pie11.png"),

    };

    /**
     * Black with its alpha replaced by 204 of 255, which is 80% opacity; the colour channels stay
     * zero.
     */
    public static int dimColor = ColorUtils.setAlphaComponent(Color.parseColor("#ff000000"), 204);

    /**
     * Shared colours held in mutable static fields, so any assignment to one changes it for every
     * user of this class.
     */
    public static int titleColor = Color.parseColor("#ff222226");

    public static int textColor = Color.parseColor("#ff222222");

    public static int lightColor = Color.parseColor("#ffffffff");

    public static int dividerColor = Color.parseColor("#ffe6e6e6");

    public static int highlightColor = Color.parseColor("#FFD67B59");

    /**
     * Color.rgb always sets alpha to 255, which matches the opaque #ff-prefixed strings above.
     */
    public static int alertColor = Color.rgb(255, 115, 115);

    /**
     * Picks the label text colour for the saved theme. It returns grey #666666 only when the
     * parsed id matches a light-style theme. The sentinel, dark themes and unknown ids all give
     * white. Example: a stored "8" parses to 8 and matches the light berry theme, giving grey. A
     * stored "10" matches a dark theme, giving white.
     */
    public static int getLabelColor(Context context) {
        // A new Gson is built on every call and serves only to parse the id.
        Gson jsonConverter =
                new Gson();

        // The preference is read once here and again below for parsing; equals is called on the
        // returned string, so the preference must yield a non-null value.
        if (PrefsHelper.getString(context, "PieChartThemeId").equals("默认值")) {
            return Color.parseColor("#FFFFFF");

        } else {
            // Parses the stored text as a JSON int, so "3" becomes 3; nothing here catches a parse
            // failure, so text Gson cannot read as an int leaves the method by exception.
            int id = jsonConverter.fromJson(PrefsHelper.getString(context, "PieChartThemeId"),
                    int.class);
            // Compares the parsed id against each theme's id in array order and returns at the
            // first match.
            for (int i = 0; i < PieChartThemes.themes.length; i++) {
                if (id == PieChartThemes.themes[i].id) {
                    if (PieChartThemes.themes[i].style == ThemeStyle.dark) {
                        return Color.parseColor("#FFFFFF");

                    } else {
                        return Color.parseColor("#666666");
                    }


                }
            }
            // Reached only when no theme carries the parsed id, e.g. 0 or 12, giving the same
            // white as a dark theme.
            return Color.parseColor("#FFFFFF");
        }
    }

    /**
     * Returns the colour array for the saved theme, using the same sentinel, parsing and search
     * steps as getLabelColor. The result is the shared static array, not a copy, so writing into
     * it changes that palette for every later caller. Example: a stored "6" returns coolPalette
     * with 15 colours. The sentinel, id 1 and an unknown id all return vividPalette with 72
     * colours.
     */
    public static int[] getThemePalette(Context context) {
        Gson jsonConverter =
                new Gson();

        // The sentinel yields the palette that theme 1 also uses, so the default and an explicit
        // choice of theme 1 look the same.
        if (PrefsHelper.getString(context, "PieChartThemeId").equals("默认值")) {
            return PieChartThemes.vividPalette;

        } else {
            // Same JSON int parse as in getLabelColor; non-numeric text throws out of this method.
            int id = jsonConverter.fromJson(PrefsHelper.getString(context, "PieChartThemeId"),
                    int.class);
            for (int i = 0; i < PieChartThemes.themes.length; i++) {
                if (id == PieChartThemes.themes[i].id) {
                    // The first theme with a matching id supplies its array directly.
                    return PieChartThemes.themes[i].colors;
                }
            }
            // An id matching no theme, such as 12, falls back to the vivid palette.
            return PieChartThemes.vividPalette;
        }
    }
}
