/*
 * Holds the integer resource identifier for the launcher icon drawable.
 */
package com.tortevio.vjsppushservice;

final class drawable {
	public static int ic_launcher=0x7f020000;
}
