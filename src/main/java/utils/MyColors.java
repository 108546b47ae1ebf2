/*
 * Shared AndEngine colors, each given as red, green and blue components from 0 to 1.
 */
package utils;

import org.andengine.util.color.Color;

public class MyColors {
	/**
	 * These are public static and not final, so reassigning one changes it for every user.
	 */
	public static Color darkGray = new Color(0.45f, 0.45f, 0.45f);
	public static Color Gray = new Color(0.65f, 0.65f, 0.65f);
	public static Color lightGray = new Color(0.8f, 0.8f, 0.8f);
	public static Color black = new Color(0.0f, 0.0f, 0.0f);
	public static Color red = new Color(1.0f, 0.0f, 0.0f);
	public static Color green = new Color(0.0f, 1.0f, 0.0f);
	public static Color blue = new Color(0.0f, 0.0f, 1.0f);
	public static Color lightBlue = new Color(0.13f, 0.47f, 0.7f);
	public static Color white = new Color(1.0f, 1.0f, 1.0f);
	/**
	 * Full red with 0.7 green renders as an amber shade rather than pure yellow.
	 */
	public static Color yellow = new Color(1.0f, 0.7f, 0.0f);
}
