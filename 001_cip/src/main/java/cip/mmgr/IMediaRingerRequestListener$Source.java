package cip.mmgr;

import cip.system.SystemListener;

/**
 * Something that tells IMediaRingerRequestListeners (or their proxies) about its end.
 */
public interface IMediaRingerRequestListener$Source
{
	void addListener( SystemListener listener, Class type );

	void removeListener( SystemListener listener, Class type );
}
