/*
 * Drives a phone services list menu. On attach it adopts the configured items as its list and
 * installs three soft keys. Choosing an index opens that service as a child, dials it, or closes
 * the application for voicemail. A response from a child restores the soft keys and reopens the
 * menu on that item. The soft key events come back through dispatchFeature, while key filtering,
 * back support and reuse follow the phone services configuration property and its provisioning
 * type.
 */
package cip.service;

import cip.ui.view.FeatureList;
import cip.app.AppEvent;
import cip.app.CloseReason;
import cip.callagent.MessageProperty;
import cip.cfg.XmlServicesObject;
import cip.comp.ComponentLink;
import cip.comp.ComponentListener;
import cip.ui.view.AppRequest;
import cip.ui.view.EditCommand;
import cip.ui.view.InputField;
import cip.ui.view.ViewFactory;
import cip.localization.Phrases;
import cip.pool.ObjectCollection;
import cip.pool.ObjectQueue;
import cip.pool.PropertyList;
import cip.props.XmlProperty;
import cip.system.SystemManager;

public final class PhoneServicesMenu extends XsiModel {
    /**
     * Configured items; when null, both the list and the index handling are left to the
     * superclass.
     */
    private final FeatureList menuConfig;

    /**
     * Slot 0 opens the selection and slot 2 removes the menu. Slot 1, the service-removal key, is
     * filled only while a call item is selected.
     */
    private AppEvent[] softKeys = new AppEvent[3];

    public PhoneServicesMenu(String title, HttpUrl url, FeatureList description,
            ComponentListener listener, AppEvent help) {
        super(title, url, listener, help);
        menuConfig = description;
    }

    @Override
    public boolean canClose() {
        return false;
    }

    @Override
    public boolean acceptsKeyCode(int keyCode) {
        boolean retVal = true;
        boolean keyMatch = keyCode == 5
                || keyCode == 4
                || keyCode == 13
                || keyCode == 12;

        if (!SystemManager.getPropertyManager().propertyExists(
                "device.settings.config.phoneservices")) {
            return retVal;
        }

        XmlServicesObject xmlServices = (XmlServicesObject) ((XmlProperty) SystemManager
                .getPropertyManager()
                .getProperty("device.settings.config.phoneservices"))
                .getParsedItem();
        if (xmlServices == null) {
            return retVal;
        }

        if (xmlServices.getProvisioningType().equals("1")) {
            return retVal;
        } else {
            return keyMatch;
        }
    }

    /**
     * when an input event is received
     */
    @Override
    protected void handleEvent(AppEvent feature, int id) {
        if (feature.getData() == EditCommand.TOKEN_0) {
            selectItem(getListItemNumber(selectedKey));
        } else if (feature.getData() == EditCommand.TOKEN_15) {

            String subGroup;
            Object curItem = getListItem(selectedKey);
            // Only entries whose data is a String can be removed, and the removal and its
            // confirmation happen only when checkPhoneService accepts that name.
            if (curItem instanceof AppRequest) {
                AppRequest direc = (AppRequest) curItem;
                if (direc.data instanceof String) {
                    subGroup = (String) direc.data;
                } else {
                    return;
                }
                if (isCallHistoryApp(subGroup)) {
                    clearCallHistory(subGroup);
                    getApplicationProxy().showMessage(
                            Phrases.getPhrase(350), 3000,
                            1);
                }
            }
        } else if (feature.getData() == EditCommand.TOKEN_2) {
            removeMe();
        } else {
            // Events outside the three soft keys fall through here, and onIndexChanged routes its
            // dial InputField back into this method.
            super.handleEvent(feature, id);
        }
    }

    /**
     * when an application response is received, reopens the menu with the
     * matching item highlighted.
     */
    @Override
    public void onResult(int id, Object src, Object parm) {
        // parm is taken as an item name, or the name of the page an item opened. On a match, the
        // soft keys cleared by onIndexChanged are restored, the item's component is cleared, the
        // item is highlighted and this menu is reopened.
        String token = (String) parm;
        AppRequest direc = getItemByName(token);
        if (direc != null) {
            setDynamicFeatures(softKeys);
            direc.clearComponent();
            notifyHighliteThisToView(direc.getKey());
            openMe();
        } else {
            super.onResult(id, src, parm);
        }
    }

    /**
     * Opens the service at the given index. Items beyond the configured
     * services are handled by the super-class logic.
     */
    @Override
    protected final void selectItem(int index) {
        // Only configured indices are handled here. With 3 configured and 5 listed items, index 1
        // is opened below, index 3 or 4 goes to the superclass, and 5 or -1 does nothing.
        if (menuConfig == null) {
            super.selectItem(index);
            return;
        }
        ObjectCollection uiItems = getList();
        if (index >= menuConfig.items.size() && index < uiItems.size()) {
            super.selectItem(index);
        }

        else if (index >= 0 && index < menuConfig.items.size()) {
            AppRequest direc = (AppRequest) uiItems.get(index);
            ViewFactory sf = (ViewFactory) direc.getFactory();
            // The voicemail entry opens no child; it marks every message under key 0 as read and
            // closes the application as feature-inactive.
            if (direc.data.equals("Application:Cisco/Voicemail")) {
                ((MessageProperty) SystemManager.getPropertyManager()
                        .getProperty(MessageProperty.getPropertyName(0)))
                        .getMessages().markAllRead();
                getApplicationProxy().close();
                return;
            }
            if(direc.data instanceof ServiceUrl) {
                ServiceUrl urlObj=(ServiceUrl) direc.data;
                // A "Dial:" URL becomes a dial event instead of a child view. An unparsable one is
                // logged and the selection is dropped before the soft keys are cleared.
                if(urlObj.getUrl().startsWith("Dial:")) {                    
                    DialUri dialUri = new DialUri(urlObj.getUrl());
                    if (dialUri.parseUri() == false) {
                        ServiceLog.auxLogger.error(this.getClass().getName(), "?", "DialURI parse Failed:");
                        return;
                    }
                    InputField InputField = new InputField(dialUri.getPhoneNumber());
                    InputField.setTextWithStyle(dialUri.getLabel(), dialUri.getExternalApp(), dialUri.getAudibleFeedback());                    
                    dispatchFeature(InputField, 0);
                    return;
                }

            } 
            // Soft keys stay cleared while a child is open, until onResponse restores them.
            setDynamicFeatures(NO_FEATURES);
            // If the factory does not accept the item data, a new component is created and
            // attached before it is opened; otherwise the existing one is opened by name.
            if (!sf.accepts(direc.data)) {
                ComponentLink request = direc
                        .createComponent(getApplicationProxy());
                addChild(request);
                openChild(request.getModelName());
            } else {
                openChild(direc.getComponentName());
            }
        }

    }

    @Override
    protected void onStart() {
        softKeys[0] = EditCommand.create(EditCommand.TOKEN_0,
                3015);
        softKeys[1] = null;
        softKeys[2] = EditCommand.create(EditCommand.TOKEN_2,
                3018);
        setDynamicFeatures(softKeys);
        // Each item gets this menu as listener plus its focus owner and owner, and the list is
        // rebuilt in configuration order; a null or empty configuration keeps the old list.
        if (menuConfig != null && menuConfig.getItems().size() > 0) {
            menuConfig.items.iterator();
            new PropertyList();
            ObjectQueue allItems = menuConfig.items.iterator();
            ObjectCollection myItems = new PropertyList();
            int allIndex = 0;
            while (allItems.hasNext()) {
                AppRequest direc = (AppRequest) allItems.next();
                direc.setApplicationProxy(this.getApplicationProxy());
                direc.setListener(this.componentListener);
                direc.setOwner(this);
                myItems.add(direc);
                allIndex++;
            }
            setList(myItems);
        }
        super.onStart();
    }

    /** The rows of the services URL follow the configured services, which stay listed. */
    @Override
    public void setList(ObjectCollection items) {
        if (menuConfig != null && (items.size() == 0 || !menuConfig.items.contains(items.get(0)))) {
            ObjectCollection all = new PropertyList();
            for (ObjectQueue q = menuConfig.items.iterator(); q.hasNext();) {
                all.add(q.next());
            }
            for (ObjectQueue q = items.iterator(); q.hasNext();) {
                all.add(q.next());
            }
            items = all;
        }
        super.setList(items);
    }

    @Override
    public void onPause() {
        getApplicationProxy().getApplication().setApplicationState(1);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A missing configuration property counts as external provisioning. This single answer drives
     * usesDynamicFeatures, allowsReuse and supportsBack.
     */
    private boolean isExternalProvisioning() {
        if (!SystemManager.getPropertyManager().propertyExists(
                "device.settings.config.phoneservices")) {
            return true;
        }
        return XmlServicesObject.isExternalProvisioning();
    }

    @Override
    protected void onSelectCallItem() {
        // onDeselectCallItem empties this slot again.
        softKeys[1] = EditCommand.create(EditCommand.TOKEN_15,
                3051);
        setDynamicFeatures(softKeys);
    }

    @Override
    protected void onDeselectCallItem() {
        softKeys[1] = null;
        setDynamicFeatures(softKeys);
    }

    @Override
    protected boolean usesDynamicFeatures() {
        return isExternalProvisioning();
    }

    @Override
    protected boolean allowsReuse() {
        return isExternalProvisioning();
    }

    @Override
    public boolean supportsBack() {
        return isExternalProvisioning();
    }

    @Override
    protected boolean keepsHistory() {
        return true;
    }

    @Override
    protected boolean isInteractive() {
        if (!SystemManager.getPropertyManager().propertyExists(
                "device.settings.config.phoneservices")) {
            return true;
        }
        XmlServicesObject xmlServices = (XmlServicesObject) ((XmlProperty) SystemManager
                .getPropertyManager()
                .getProperty("device.settings.config.phoneservices"))
                .getParsedItem();
        if (xmlServices != null) {
            if (xmlServices.getProvisioningType().equals("0")) {
                return false;
            }
        }
        return true;
    }

    protected void onPropertyChange(ObjectCollection data) {
        // Gives the missed, received, placed and intercom call entries their own help indices;
        // other entries keep theirs.
        ObjectQueue entries = data.iterator();
        int allIndex = 0;
        while (entries.hasNext()) {
            AppRequest direc = (AppRequest) entries.next();
            if (direc.data instanceof String) {
                String str = (String) direc.data;
                if (str.equals("Application:Cisco/MissedCalls")) {
                    direc.getView().setHelpIndex(3047);
                } else if (str.equals("Application:Cisco/ReceivedCalls")) {
                    direc.getView().setHelpIndex(3048);
                } else if (str.equals("Application:Cisco/PlacedCalls")) {
                    direc.getView().setHelpIndex(3049);
                } else if (str.equals("Application:Cisco/IntercomCalls")) {
                    direc.getView().setHelpIndex(3050);
                }
            }
            allIndex++;
        }
    }

}
