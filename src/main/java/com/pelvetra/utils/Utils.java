package com.pelvetra.utils;

public class Utils {
	// fonts in assets/fonts/ and the names the font list shows
	public static String[] fontArray = { "fonts/DejaVuSans.ttf", "fonts/DejaVuSerif.ttf",
			"fonts/DejaVuSansMono.ttf" };
	public static String[] arrayString = { "Sans", "Serif", "Mono" };
}
