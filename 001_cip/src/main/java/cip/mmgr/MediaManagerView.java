package cip.mmgr;

import cip.app.AppEvent;
import cip.comp.CallHistoryEntry;
public class MediaManagerView extends CallHistoryEntry
{
    public MediaManagerView(AppEvent context) {
        super(context);
    }
    
    @Override
    protected void onInitialize() {
    }
    
    @Override
    protected void onTerminate() {
    }
}
