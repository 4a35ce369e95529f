package cip.mmgr;

import cip.comp.CallHistoryEntry;
import cip.comp.ComponentContext;

public class MediaManagerView extends CallHistoryEntry
{
    public MediaManagerView(ComponentContext context) {
        super(context);
    }
    
    @Override
    protected void onInitialize() {
    }
    
    @Override
    protected void onTerminate() {
    }
}
