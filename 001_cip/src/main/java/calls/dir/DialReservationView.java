/*
 * List item view for a dial entry that shows the entry's external app id and reports a selection
 * only when help is enabled. redraw sets the active flag and each isVisible call clears it and
 * returns true, so isActivated tells whether a redraw came after the last visibility check.
 */
package calls.dir;

import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.ui.view.ItemLayout;

public class DialReservationView extends ItemLayout {
	private boolean helpEnabled = true;
	private boolean active = false;	

	public DialReservationView(String label, DataProvider cx, AppEvent data) {
		super(label, cx, data);	
	}
	
	
	public DialReservationView(String label, DataProvider cx, AppEvent data, boolean helpEnabled) {
		this(label, cx, data);
		this.helpEnabled = helpEnabled;			
	}
	

	@Override
	protected void onViewAttached(AppEvent data) {
		if (data.getData() instanceof DialEntry){
			DialEntry de = (DialEntry) data.getData();
			setText(de.externalAppId);
		}
	}

    @Override
    public boolean hasSelection() {        
        return helpEnabled;
    }

	@Override
	public void clearView() {
		
	}
	
    public boolean isActivated() {
        return active;
    }

    @Override
    public void redraw() {
    	active = true;
    }    

    @Override
    public boolean isVisible() {
    	active = false;
    	return true;
    }
}
