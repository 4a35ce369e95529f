/*
 * Declares an empty package-private class with no members.
 */
package cip.callagent;

class CallAgentUtil {
}
