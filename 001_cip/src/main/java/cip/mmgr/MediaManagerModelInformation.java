package cip.mmgr;

import cip.app.AppEvent;
import cip.comp.ComponentInformation;

interface MediaManagerModelInformation extends ComponentInformation
{
    AppEvent getPlayInfo();
    
    AppEvent getRxInfo();
    
    AppEvent getTxInfo();
    
    AppEvent getRingerInfo();
    
    AppEvent getVolumeInfo();
    
    AppEvent getCallInfo();
    
    AppEvent getStatsInfo();
}
