/*
 * Two chart modes, statistics and replay, with no behaviour attached.
 */
package app.chart;

public enum ChartMode {

     statistics,
     replay

}
