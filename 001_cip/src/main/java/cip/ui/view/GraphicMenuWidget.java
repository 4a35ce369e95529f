/*
 * Holds a touch area and answers hit tests against it, drawing nothing itself. The area comes from
 * event data that must be a NamedValue wrapping a Rect. It is read in the constructor and on every
 * data change, so accepts works from construction on. refresh asks the owner to run onAttach
 * again.
 */
package cip.ui.view;

import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.comp.ValueComponent;
import cip.comp.ViewState;
import cip.g3.display.Point;
import cip.g3.display.Rect;

public class GraphicMenuWidget extends ValueComponent {
    Rect area;
    AppEvent data;
    
	public GraphicMenuWidget(String name, DataProvider source, AppEvent item) {
		super(name, source, item);
		this.data = item;
		onViewAttached(this.data);
	}

    @Override
    public boolean accepts(Object posObject) {
        // The argument must be a Point.
        if(area.contains((Point) posObject))
            return true;
        else
            return false;
    }

	@Override
	protected void onAttach() { }
	@Override
	protected void onDetach() { }
	@Override
	public void onActivate() {
	}

	@Override
	public void onDeactivate() {
	}

	@Override
	public void onStart(){
	    listener.onRefresh();
	}
	
	@Override
	public ViewState computeValue(ViewState viewState) {
		return viewState;
	}

	@Override
	public ViewState computeRecord() {
		return computeValue(getRecordRaw());
	}

	@Override
	public void clearView() { }
	@Override
	public void onRefresh() { }

	@Override
	protected void onStop() {
	}

	@Override
	protected void onRecordChanged() {
	}

	@Override
	public void prepare() {
	}

	@Override
	public void finish() {
	}

	@Override
	protected void onViewAttached(AppEvent newData) {
	    area = (Rect)((NamedValue)newData.getData()).data;
	}
}
