/*
 * An empty package-private class that declares no fields or methods.
 */
package cip.pool;

class Marker {
}
