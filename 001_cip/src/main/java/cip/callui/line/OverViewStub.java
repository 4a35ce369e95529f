/*
 * An empty package-private class with no fields or methods.
 */
package cip.callui.line;

class OverViewStub
{
}
