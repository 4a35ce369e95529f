/*
 * Dial screen whose view is an EditDialog: typed characters, backspace, forward and delete go to
 * the editor, and when the edited value changes its title becomes the dial string given to the
 * proxy. It adds FORWARD and DELETE soft keys to the base set and rebinds the proxy's call handle
 * when the selection changes or a child returns a result.
 */
package calls.dir;

import cip.ui.view.EditCommand;
import cip.app.AppEvent;
import cip.comp.ComponentListener;
import cip.ui.view.Describable;
import cip.app.KeyEvent;
import cip.ui.view.ContentInfo;
import cip.localization.Phrases;

public class DialFeatureScreen extends DialAppBase implements ContentInfo {

	public DialFeatureScreen(final String id, final String header, final ComponentListener comp, final String dialString, final AppEvent event) {
        super(id, header, dialString, comp, DirectoryViewFactory.instance, event);
        this.dialString = dialString;
	}
    
	
    @Override
    public void handleEvent(final AppEvent event, final int itemIndex){
        // FORWARD and DELETE are handled here; everything else, key events included, goes on to
        // the base handler.
        if (event.getData().equals(EditCommand.FORWARD)){
        	editor().moveCursorRight();        	
        } else if (event.getData().equals(EditCommand.DELETE)){
        	editor().deleteForward();
        } else {
        	super.handleEvent(event, itemIndex);
        }
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
        notifyUpdateToView();
    }
    
    @Override
    protected void onSelectionChanged(final int index){
    	if(dialProxy != null){
			dialProxy.bindCall();
    	}
    	super.onSelectionChanged(index);

    }    
	
    @Override
    protected AppEvent[] createCommands() {
    	AppEvent[] keys = new AppEvent[5]; 
		keys[0] = EditCommand.create(EditCommand.DIAL, 2059);
		keys[1] = EditCommand.create(EditCommand.BACKSPACE, 2061);
        keys[2] = EditCommand.create(EditCommand.FORWARD, 2062);        
        keys[3] = EditCommand.create(EditCommand.DELETE, 2064);
        keys[4] = EditCommand.create(EditCommand.CANCEL, 2063);
        // Needs the call-features property that the base onStart looks up.
        keys[0].setValue(this.callFeaturesProperty.getValue());        
        return keys;
	}
	
	@Override
	protected void setupView() {
		// The base sets the proxy's dial string first, then the title is replaced.
		super.setupView();
		this.setTitle(Phrases.getPhrase(580));
	}	
	
    @Override
    public void onValueChanged(Object item, final int index){
		Describable d = (Describable)item;
		// The item's title becomes the dial string, and the proxy is updated so hook-switch and
		// status-driven dialing use the new text.
		dialString = d.getTitle();
		this.dialProxy.setDialString(dialString);			 
	}
    
    /** The dial string editor, the view of this page. */
    private EditDialog editor() {
        // Assumes the view's control component is an EditDialog, as XsiFeatureFactory builds it.
        return (EditDialog) getController().getView().getControl().getComponent();
    }

    /** Typed keys go to the editor. */
    @Override
    protected void addCharacter(final char c) {
        editor().processKey(KeyEvent.forChar(c));
    }

    @Override
    protected void backspace() {
        editor().deleteBackward();
    }

    @Override
    public String getText() {
        return dialString;
    }
    

    @Override
    public void onResult(final int itemIndex, final Object source, final Object data) {
        super.onResult(itemIndex, source, data);
        notifyUpdateToView();
		// Soft keys are rebuilt after a child result so the DIAL value follows the current
		// call-features property.
		this.setDynamicFeatures(createCommands());
		if(dialProxy != null){
			dialProxy.bindCall();
    	}
	}
}
