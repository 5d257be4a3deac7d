/*
 * Empty holder class for attribute resource identifiers in this package.
 */
package com.tortevio.vjsppushservice;

final class attr {
}
