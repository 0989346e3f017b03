/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.normevo.store675.home;

class PlaceholderTwo {
}
