/*
 * Calls of the media manager's notification thread into the model for completion events of the
 * media engine.
 */
package cip.mmgr;

import cip.system.WaitFailedException;

interface IMediaManagerPrivate {

    /** A ring of the given ringer ended; uData is the value it was started with. */
    void ringerDone(int ringer, int uData) throws MediaManagerException, WaitFailedException;

    /** The far end of a stream is unreachable. */
    void icmpUnreachable() throws MediaManagerException, WaitFailedException;

    /** The media engine has (re)started its DSP. */
    void mediaDone() throws MediaManagerException, WaitFailedException;

    MediaCapabilities.CapabilityList getCapabilityList() throws MediaManagerException, WaitFailedException;
}
