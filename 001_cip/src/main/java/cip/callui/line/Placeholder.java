/*
 * An empty class with no members or behaviour.
 */
package cip.callui.line;

class Placeholder {}
