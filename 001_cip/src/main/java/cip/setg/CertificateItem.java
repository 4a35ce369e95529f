/*
 * Edits the name of a CertificateProperty in a secret text field. For certificate type 2 the extra
 * key is Generate, which asks the property to generate; otherwise it is Edit, which fills the list
 * with one text field request. Submit writes the entered text as the certificate name and closes
 * the screen. The code switches the application command set between 5 and 8 on start, stop,
 * property change, message and detach, and clears list items, releasing their focus, on refresh
 * and detach.
 */
package cip.setg;

import cip.ui.view.FeatureList;
import cip.ui.view.ItemData;
import cip.app.AppEvent;
import cip.app.StatusText;
import cip.comp.ComponentListener;
import cip.ui.view.AppRequest;
import cip.ui.view.EditCommand;
import cip.ui.view.InputComponentFactory;
import cip.localization.KateProperty;
import cip.localization.Phrases;
import cip.pool.ObjectCollection;
import cip.pool.ObjectQueue;
import cip.pool.PropertyList;
import cip.sec.CertificateProperty;

/**
* Text entry item for a certificate name.
*/
class CertificateItem extends TextEntryScreen {
    private FeatureList itemGroup;    
    /**
     * Upper bound passed to setTextField when the current name is shown for type 2.
     */
    private final int maxLength=8;
    /**
     * Set as the callback on every request built in populateList.
     */
    private ComponentListener sink=null;
        
    public CertificateItem(String displayName, String longName, String defGroup, String label, AppEvent feature, ComponentListener sink ) {
        super(displayName, longName, defGroup, label, feature); 
        this.itemGroup=new FeatureList(defGroup);
        this.sink=sink;
    }
    
    protected void populateList() {
        // Cleared first so that repeated Edit presses do not stack duplicate text fields.
        itemGroup.items.clear();
        AppRequest key=new AppRequest(Phrases.getPhrase(760), new ItemData(Phrases.getPhrase(760),"", KateProperty.DEFAULT,"",false,10), InputComponentFactory.class, "", SettingsItemFactory.INSTANCE, 1159);
        ((ItemData)key.getPayload().getData()).setText("");
        itemGroup.items.add(key);
        
        int counter=0;
        ObjectQueue list=itemGroup.items.iterator();
        ObjectCollection coll=new PropertyList();
        
        // Each request gets its focus owner, owner and callback before it is handed to setList.
        while (list.hasNext()) {
            AppRequest feature = (AppRequest)list.next();
            feature.setApplicationProxy(getApplicationProxy());
            feature.setOwner(this);
            feature.setListener(sink);
            coll.add(feature);
            counter++;
        }
        setList(coll);
        // The superclass runs only after setList, so it sees the new list.
        notifyUpdateToView();
    }
    
    @Override
    public void onPropertyChanged() {
        // Type 2 fills the text field with the current name, but only once the screen is open; any
        // other type switches to command set 5 unconditionally.
        if(((CertificateProperty)getBoundProperty()).getCertType()==2){
            if( opened ) {
                text = ((CertificateProperty)getBoundProperty()).getCertificateName();
                onTextChanged(text);
            }
        }
        // The keys are refreshed in every branch so Edit or Generate tracks the certificate type.
        updateFeatures();
    }
    
    @Override
    protected AppEvent getExtraFeature() {
        // When unlocked and available, type 2 gives Generate and every other type gives Edit.
        if(!lockProperty.getValue()){
            if (!SettingsHolder.getInstance().isAvailable(getBoundProperty().getName())) {
                return null;
            }
            if(((CertificateProperty)getBoundProperty()).getCertType()==2)
                return EditCommand.create(EditCommand.GENERATE, 1158);
            else
                return EditCommand.create(EditCommand.EDIT, 1157);
        }
        return null;
    }
    
    /**
    * Releases the list items and restores the command set when the menu exits.
    */
    @Override
    protected void onDetach() {
        // The list is cleared before the superclass detaches, while component still holds the
        // items.
        clearList();
        super.onDetach();
    }
    
    protected void clearList() {
        // Focus is released from each request before the root is emptied, so no removed field
        // keeps input focus.
        ObjectQueue items = component.getItems().iterator();
        while(items.hasNext()) {
            Object obj = items.next();
            if(obj instanceof AppRequest) {
                AppRequest feature=((AppRequest)obj);
                
                feature.detach();
            }
        }
        component.getItems().clear();
    }
    
    @Override
    protected void handleFeature(AppEvent feature, int type) {
        if(feature.getData().equals(EditCommand.EDIT)) {
            populateList();
        } else if(feature.getData().equals(EditCommand.GENERATE)){
            ((CertificateProperty)getBoundProperty()).generate();            
        } else if(feature.getData().equals(EditCommand.SUBMIT)) {
            ((CertificateProperty)getBoundProperty()).setCertificateName(text);
            // The screen closes only after the name has been written to the property.
            closeMe();
        } else {
            super.handleFeature(feature, type);
        }
    }

    
    
    @Override
    protected void onRefresh() {
        clearList();
        super.onRefresh();
    }
    
    @Override
    protected void onStart() {
    }
    
    @Override
    protected void onStop() {
        // Stopping re-runs the property logic so the command set and text field match the property
        // again.
        onPropertyChanged();
    }
    
    @Override
    protected boolean canSubmit() {
        return true;
    }
    
    @Override
    public AppEvent[] getEntryFeatures() {
        AppEvent dynamicFeatures[]=new AppEvent[4];
        dynamicFeatures[0] = EditCommand.create(EditCommand.SUBMIT, 1160);
        // Submit is disabled only for 1 to 3 characters: "" and "abcd" enable it, "abc" does not.
        // Slot 2 stays null.
        if (text.length()<4 && text.length()>0) {
            dynamicFeatures[0].setEnabled(false);
        } else {
            dynamicFeatures[0].setEnabled(true);
        }
        dynamicFeatures[1] = EditCommand.create(EditCommand.SHIFT_LEFT, 1070);
        dynamicFeatures[3] = EditCommand.create(EditCommand.CANCEL, 1047);
        return dynamicFeatures;
    }

    @Override
    public boolean isSecret(){
        return true;
    }

    @Override
    protected void onLabelChanged(String text) {
        // A type 2 certificate with a non-empty name shows that name via setMode; every other case
        // shows the status label.
        if(((CertificateProperty)getBoundProperty()).getCertType()==2){
            String cert=((CertificateProperty)getBoundProperty()).getCertificateName();
            if(cert.equals("")) setStatus(createStatus(statusName));
            else setStatus(createStatus(cert));          
        }
        else setStatus(createStatus(statusName));
        super.onLabelChanged(text);
    }
    
    protected void onMessage(String text) {
        getApplicationProxy().showMessage(text, 3000, 0);
    }

    protected StatusText createDefaultStatus() {
        return createStatus(Phrases.getPhrase(792));
    }
        
}
