/*
 * Hands out SWT Colors for the editor's fixed RGB constants: each Color is created on the first
 * request for its RGB and cached, so every later request returns that same instance.
 */
package net.ralrero.ide;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * The colours of the RalreRo editor. Each RGB gets one Color, which is reused.
 */
public class RalreroColorProvider {
	public static final RGB MULTI_LINE_COMMENT = new RGB(128, 0, 0);
	public static final RGB SINGLE_LINE_COMMENT = new RGB(128, 128, 0);
	public static final RGB KEYWORD = new RGB(127, 0, 85);
	public static final RGB TYPE = new RGB(0, 0, 192);
	public static final RGB STRING = new RGB(0, 128, 0);
	public static final RGB DEFAULT = new RGB(0, 0, 0);
	public static final RGB JAVADOC_DEFAULT = new RGB(0, 128, 128);

	/**
	 * Keyed by RGB, which compares by value, so separately built but equal RGBs share one Color.
	 */
	private Map colors = new HashMap(10);

	public RalreroColorProvider() {
		super();
	}

	public Color getColor(RGB rgb) {
		Color color = (Color) colors.get(rgb);
		if (color == null) {
			color = new Color(rgb);
			colors.put(rgb, color);
		}
		return color;
	}
}
