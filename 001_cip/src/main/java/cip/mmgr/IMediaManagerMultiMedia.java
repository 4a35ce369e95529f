/*
 * The media manager as the endpoint of the video unit link (registered under this class).
 */
package cip.mmgr;

import cip.system.SystemListener;

public interface IMediaManagerMultiMedia extends SystemListener {
}
