/*
 * Declares an empty package-private class in cip.app with only the implicit default constructor.
 */
package cip.app;

class EmptyAppClass {}
