/*
 * Builds a two-level settings menu: for each configured line that passes the featureID and
 * non-empty-name filter, a submenu of that line's properties (name, feature label, auth name,
 * display name, proxy, port and shared-line flag) is assembled and offered as one entry in the top
 * list. Most sub-entries show values read from SipLineProperty when the page is built; the auth
 * name entry instead carries an ItemData setting path and uses the edit model factory. The entries
 * are built once in the constructor and released on destroy.
 */
package cip.setg;

import cip.sipcc.SipLineProperty;

/**
 * A PageComponent for Line menu page from Settings menu.
 * 
 * 
 */
class LineSettingsPage extends cip.ui.view.ListScreen {

    /**
     * Builds the menu data model
     */
    public LineSettingsPage(String name, cip.ui.view.FeatureList group, String title, cip.comp.ComponentListener pageController, cip.app.AppEvent item) {
        super(name, group, title, pageController, item, 1015, 1016);

        // buildItems assigns a new itemGroup, replacing any list the superclass constructor set up
        // from the group argument.
        buildItems();
    }

    /**
     * Builds the menu data model items.
     */
    private void buildItems() {
        itemGroup = new cip.ui.view.FeatureList("Line Settings");

        // Line ids run from 1 up to and including the configured line count.
        for (int lineId = 1; lineId <= cip.cfg.LineCountConfig.getConfiguredLineCount(); ++lineId) {
            // Skipped lines leave gaps: the remaining entries keep their own line ids rather than
            // being renumbered.
            if (SipLineProperty.getInstance(lineId).featureID != 9 || SipLineProperty.getInstance(lineId).name.length() == 0)
                continue;
            cip.ui.view.FeatureList lineGroup = new cip.ui.view.FeatureList("Line" + lineId);

            cip.ui.view.AppRequest item1 = new cip.ui.view.AppRequest(cip.localization.Phrases.getPhrase(1021),
                    SipLineProperty.getInstance(lineId).name, ValueItemFactory.class, cip.localization.Phrases.getPhrase(646), SettingsItemFactory.INSTANCE,
                    1522);
            lineGroup.items.add(item1);

            cip.ui.view.AppRequest item2 = new cip.ui.view.AppRequest(cip.localization.Phrases.getPhrase(1022),
                    SipLineProperty.getInstance(lineId).featureLabel, ValueItemFactory.class,
                    cip.localization.Phrases.getPhrase(646), SettingsItemFactory.INSTANCE, 1523);
            lineGroup.items.add(item2);

            cip.ui.view.AppRequest item3 = new cip.ui.view.AppRequest(
                    cip.localization.Phrases.getPhrase(1023),
                    new ItemData("device.settings.config.sipprofile.sipline" + lineId + ".authname", "string", "device.settings.config.sipprofile.sipline"), EditItemModelFactory.class,
                    cip.localization.Phrases.getPhrase(646), SettingsItemFactory.INSTANCE, 1524);

            lineGroup.items.add(item3);

            cip.ui.view.AppRequest item5 = new cip.ui.view.AppRequest(cip.localization.Phrases.getPhrase(1025),
                    SipLineProperty.getInstance(lineId).displayName, ValueItemFactory.class,
                    cip.localization.Phrases.getPhrase(646), SettingsItemFactory.INSTANCE, 1526);
            lineGroup.items.add(item5);

            cip.ui.view.AppRequest item6 = new cip.ui.view.AppRequest(cip.localization.Phrases.getPhrase(1026),
                    SipLineProperty.getInstance(lineId).proxy.equalsIgnoreCase("USECALLMANAGER") ? ""
                            : SipLineProperty.getInstance(lineId).proxy, ValueItemFactory.class,
                    cip.localization.Phrases.getPhrase(646), SettingsItemFactory.INSTANCE, 1527);
            lineGroup.items.add(item6);

            cip.ui.view.AppRequest item7 = new cip.ui.view.AppRequest(cip.localization.Phrases.getPhrase(1027), String.valueOf(
                    SipLineProperty.getInstance(lineId).port), ValueItemFactory.class, cip.localization.Phrases.getPhrase(646), SettingsItemFactory.INSTANCE,
                    1528);
            lineGroup.items.add(item7);

            cip.ui.view.AppRequest item8 = new cip.ui.view.AppRequest(cip.localization.Phrases.getPhrase(1028),
                    SipLineProperty.getInstance(lineId).sharedLine ? "Yes"
                            : "No", ValueItemFactory.class, cip.localization.Phrases.getPhrase(646), SettingsItemFactory.INSTANCE,
                    1529);
            lineGroup.items.add(item8);

            cip.ui.view.AppRequest item9 = new cip.ui.view.AppRequest(cip.localization.Phrases.getPhrase(1048) + ' ' + lineId + ": "
                    + SipLineProperty.getInstance(lineId).name, new MenuData(lineGroup, false), EditMenuModelFactory.class,
                    cip.localization.Phrases.getPhrase(646), SettingsItemFactory.INSTANCE, 1520);

            itemGroup.items.add(item9);
        }
    }

    /**
     * Callback from models and components. 
     */
    @Override
    public void onResult(int action, Object source, Object param) {
        // The list clears the component of the item found by the key, and of the item whose page
        // closed (param names the page, not the item); the page is reopened either way.
        super.onResult(action, source, param);
    }

    protected void showStatus() {
        setStatus(createStatus(statusText));
    }

    @Override
    protected void onDestroy() {
        // Each top-level entry is released before the list is cleared.
        for (cip.pool.ObjectQueue e = itemGroup.items.iterator(); e.hasNext();) {
            ((cip.ui.view.AppRequest) e.next()).release();
        }
        itemGroup.items.clear();
    }
}
