/*
 * Receives the commands of the video unit that the media manager reads from the unit's messages.
 */
package cip.mmgr;

import cip.callagent.LineIdentity;

public interface VideoCommandIF {

    void onMiscCommand(int addressingMode, int count, LineIdentity dataLength, int command, int[] data);

    void onFlowControl(int addressingMode, int lineHandle, LineIdentity flowDirection, int videoRate);
}
