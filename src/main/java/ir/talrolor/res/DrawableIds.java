/*
 * Holds the drawable resource ID that DrawableStates uses for its pressed and focused states.
 */
package ir.talrolor.res;

public final class DrawableIds {

	public static final int placeholderDrawable = 2131230939;
}
