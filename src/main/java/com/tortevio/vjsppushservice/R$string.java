/*
 * Holds the integer resource identifier for the application name string.
 */
package com.tortevio.vjsppushservice;

final class string {
	public static int app_name=0x7f040000;
}
