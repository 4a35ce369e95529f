/*
 * Builds a list screen with one read-only entry per line that passes the featureID and
 * non-empty-name filter, each showing whether that line's auto-answer mode counts as enabled. The
 * entries are released and cleared when the screen is destroyed. Save, restore and reset commands
 * go through the shared SettingsHolder, keyed by the list title: save validates first, then
 * notifies each entry's model and commits only when something was modified; restore reverts and
 * notifies; reset shows a status text and closes. All other events fall through to the list
 * screen.
 */
package cip.setg;

import cip.sipcc.SipLineProperty;

/**
 * A PageComponent for the auto answer preferences of the lines.
 *
 */
class AutoAnswerPage extends cip.ui.view.ListScreen {

    /**
     * Builds the menu data model
     */
    public AutoAnswerPage(String name, cip.ui.view.FeatureList group, String title, cip.comp.ComponentListener pageController, cip.app.AppEvent item) {
        super(name, group, title, pageController, item, 1015, 1016);

        // The constructor assigns a new list here, replacing whatever list the superclass
        // constructor set up from the group argument.
        itemGroup = new cip.ui.view.FeatureList("Line Auto Ans Prefs");

        // Line ids run from 1 up to and including the line count, so a count of zero gives an
        // empty list.
        for (int lineId = 1; lineId <= cip.cfg.LineCountConfig.getLineCount(); ++lineId) {
            if ((SipLineProperty.getInstance(lineId).featureID == 9) && (SipLineProperty.getInstance(lineId).name.length() != 0)) {
                byte autoAnsPreference = SipLineProperty.getInstance(lineId).autoAnswer.mode;
                // Only modes 1 and 3 show "Yes"; any other mode value, such as 0 or 2, shows "No".
                boolean enabled = autoAnsPreference == 1 || autoAnsPreference == 3;
                cip.ui.view.AppRequest item1 = new cip.ui.view.AppRequest(
                        cip.localization.Phrases.getPhrase(1048) + ' ' + lineId + ": " + SipLineProperty.getInstance(lineId).name,
                        enabled ? "Yes" : "No", ValueItemFactory.class,
                        cip.localization.Phrases.getPhrase(646), SettingsItemFactory.INSTANCE,
                        1540);
                itemGroup.items.add(item1);
            }
        }
    }

    /**
     * Callback from models and components. 
     */
    @Override
    public void onResult(int msgId, Object model, Object data) {
        // do nothing
    }

    protected void showStatus() {
        setStatus(createStatus(statusText));
    }

    @Override
    protected void onDestroy() {
        // Each entry is released before the list is cleared, so the list never keeps released
        // entries.
        for (cip.pool.ObjectQueue e = itemGroup.items.iterator(); e.hasNext();) {
            ((cip.ui.view.AppRequest) e.next()).release();
        }
        itemGroup.items.clear();
    }

    @Override
    protected void handleEvent(cip.app.AppEvent item, int aid) {
        if (item.getData() == cip.ui.view.EditCommand.SAVE) {
            // An empty error string means validation passed; any other text is shown to the user
            // and the page stays open.
            String errorMsg = SettingsHolder.getInstance().validate(itemGroup.title);
            if (errorMsg.equals("")) {
                // The items are copied to an array first, so the notify loop works on a fixed
                // snapshot of the entries.
                Object[] modelItems = itemGroup.getItems().toArray();
                // notify set value models to refresh data.
                for (int i = 0; i < modelItems.length; i++)
                    notifyChildModel(6291457, getName(), this, ((cip.ui.view.AppRequest) modelItems[i]).getKey());

                if (SettingsHolder.getInstance().isModified()) {
                    SettingsHolder.getInstance().commit(itemGroup.title);
                }

                // The modified flag is cleared whether or not a commit happened, so a later save
                // does not commit the same changes again.
                SettingsHolder.getInstance().setModified(false);
    
                getApplicationProxy().showMessage(cip.localization.Phrases.getPhrase(364), 3000, 0);

                removeMe();
            } else
                getApplicationProxy().showMessage(errorMsg, 3000, 0);
        } else if (item.getData() == cip.ui.view.EditCommand.RESTORE) {
            Object[] modelItems = itemGroup.getItems().toArray();
            // Revert runs before the notifications so each entry model refreshes from the restored
            // values.
            if (SettingsHolder.getInstance().isModified()) {
                SettingsHolder.getInstance().revert(itemGroup.title);
            }
            for (int i = 0; i < modelItems.length; i++)
                notifyChildModel(6291458, getName(), this, ((cip.ui.view.AppRequest) modelItems[i]).getKey());
            
            SettingsHolder.getInstance().setModified(false);

            // display "restored" message
            getApplicationProxy().showMessage(cip.localization.Phrases.getPhrase(394), 3000, 0);

            removeMe();
        } else if (item.getData() == cip.ui.view.EditCommand.RESET) {
            // Reset only shows the holder's status text for this list and closes the page; no
            // setting is changed here.
            String errorMsg = SettingsHolder.getInstance().getStatusText(itemGroup.title, getLabel());
            getApplicationProxy().showMessage(errorMsg, 3000, 0);
            // send privateWindowExited message to itself
            // messages are queued by message interface
            closeMe();
        } else
            super.handleEvent(item, aid);

    }

}
