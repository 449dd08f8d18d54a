/*
 * A single-element attribute array, kept as one shared static constant.
 */
package app.styles;

public abstract class StyleableAttrs {
	public static final int[] attrs = {2130903462};
}
