/*
 * Holds three hard-coded int constants for dialog, item and header layouts.
 */
package app.resources;

public final class LayoutIds {

    public static final int dialogLayout = 2130903081;
    public static final int itemLayout = 2130903322;
    public static final int headerLayout = 2130903431;
}
