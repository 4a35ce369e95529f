/*
 * Declares an empty package-private class with no fields or methods.
 */
package cip.g3.display;

class Marker
{
}
