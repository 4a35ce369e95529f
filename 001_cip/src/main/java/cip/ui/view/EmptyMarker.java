/*
 * Package-private class with no fields or methods.
 */
package cip.ui.view;

class EmptyMarker {
}
