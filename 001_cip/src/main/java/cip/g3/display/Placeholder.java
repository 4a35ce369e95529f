/*
 * Declares an empty package-private class with no members or behavior.
 */
package cip.g3.display;

class Placeholder {
}
