/*
 * Holds at most one ringer-request listener. setListener and addListener both replace it with the
 * given object, with addListener casting it, and removeListener clears it whatever arguments it
 * gets.
 */
package cip.mmgr;

import cip.system.SystemListener;

class MediaRingerRequest$RingerSource implements IMediaRingerRequestListener$Source
{
    protected IMediaRingerRequestListener listener;

    public void setListener( final IMediaRingerRequestListener prox )
    {
        this.listener = prox;
    }

    @Override
    public void addListener( final SystemListener aProxy, final Class aType )
    {
        this.listener = (IMediaRingerRequestListener) aProxy;
    }

    @Override
    public void removeListener( final SystemListener aProxy, final Class aType )
    {
        this.listener = null;
    }
}
