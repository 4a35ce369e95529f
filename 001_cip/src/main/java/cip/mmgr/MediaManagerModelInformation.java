/*
 * Read access to the media manager's play, rx, tx, ringer, volume, call and stats state, each
 * returned as an AppEvent.
 */
package cip.mmgr;

import cip.app.AppEvent;

interface MediaManagerModelInformation
{
    AppEvent getPlayInfo();
    
    AppEvent getRxInfo();
    
    AppEvent getTxInfo();
    
    AppEvent getRingerInfo();
    
    AppEvent getVolumeInfo();
    
    AppEvent getCallInfo();
    
    AppEvent getStatsInfo();
}
