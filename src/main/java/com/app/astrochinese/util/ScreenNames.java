/*
 * Holds the screen name constants Home and Zodiac.
 */
package com.app.astrochinese.util;

/**
 * Screen names.
 */
public class ScreenNames {

	public static final String HOME = "Home";
	
	public static final String ZODIAC = "Zodiac";
}
