/*
 * Declares TestApp, an empty package-private class with no members.
 */
package cip.app;

class TestApp { }
