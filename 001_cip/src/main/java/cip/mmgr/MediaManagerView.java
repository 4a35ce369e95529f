/*
 * View component for the media manager whose initialize and refresh hooks are both empty; it only
 * passes its binding to ComponentView.
 */
package cip.mmgr;

import cip.comp.ComponentBinding;
import cip.comp.ComponentView;
public class MediaManagerView extends ComponentView
{
    public MediaManagerView(ComponentBinding context) {
        super(context);
    }
    
    @Override
    protected void onInitialize() {
    }
    
    @Override
    public void onRefresh() {
    }
}
