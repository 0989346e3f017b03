/*
 * Declares an empty package-private class that has no fields, constructors beyond the default, or
 * methods.
 */
package com.normevo.store675.services;

class PlaceholderService {
}
