/*
 * Empty class: no fields, methods or constructors of its own.
 */
package cip.sipcc;

class Marker {
}
