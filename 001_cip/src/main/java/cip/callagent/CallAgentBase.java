/*
 * An empty class with no members, adding no fields or behaviour.
 */
package cip.callagent;

class CallAgentBase {
}
