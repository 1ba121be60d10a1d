/*
 * Holds one hard-coded int constant, titleStringId.
 */
package app.resources;

public final class StringIds {

    public static final int titleStringId = 2131034242;
}
