/*
 * Two theme styles; getLabelColor maps dark to white labels and light to grey.
 */
package app.chart;

enum ThemeStyle {

    dark,
    light
}
