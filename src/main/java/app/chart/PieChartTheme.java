/*
 * Package-private holder pairing a theme id and display name with its colour array, dark or light
 * style, and a .png asset path.
 */
package app.chart;

class PieChartTheme {

    int id;

    String name;

    int[] colors;

    ThemeStyle style;

    String assetPath;

    public PieChartTheme(int id, String name, int[] colors, ThemeStyle style, String assetPath) {
        this.id = id;
        this.name = name;
        this.colors = colors;
        this.style = style;
        this.assetPath = assetPath;
    }
}
