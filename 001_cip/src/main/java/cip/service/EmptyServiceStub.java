/*
 * Declares an empty package-private class with no members or behaviour.
 */
package cip.service;

class EmptyServiceStub {}
