/*
 * Holds the integer resource identifiers for this package's two themes.
 */
package com.tortevio.vjsppushservice;

final class style {
	public static int AppBaseTheme=0x7f030000;
	public static int AppTheme=0x7f030001;
}
