/*
 * Declares an empty package-private class with no members.
 */
package cip.callui.line;

class FeatureStub
{
}
