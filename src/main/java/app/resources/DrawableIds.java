/*
 * Holds one hard-coded int constant, iconDrawableId.
 */
package app.resources;

public final class DrawableIds {

    public static final int iconDrawableId = 2131558482;
}
