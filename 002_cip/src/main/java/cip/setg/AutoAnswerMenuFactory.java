package cip.setg;

/**
 * Builds the auto-answer page of the SIP line settings: one entry per line that can answer by
 * itself, in a list page under a keypad view.
 */
public final class AutoAnswerMenuFactory extends cip.ui.view.ViewFactory {

    @Override
    protected String getDisplayName() {
        return "AUTOANSWERMENU";
    }

    @Override
    public cip.comp.ComponentLink createLink(Object group, String labelText, cip.comp.ApplicationProxy parent, cip.app.AppEvent vs) {
        cip.ui.view.KeypadView keypad = new cip.ui.view.KeypadView(parent.getContainer(), vs);
        cip.ui.view.PushScreen screen = new cip.ui.view.PushScreen(new cip.comp.ComponentBinding(keypad));
        // The data must be a FeatureList; the page replaces it by its own list of lines.
        AutoAnswerPage page = new AutoAnswerPage(displayName, (cip.ui.view.FeatureList) group, labelText, screen, vs);
        return new cip.comp.ComponentLink(page, screen, new cip.comp.ComponentId(displayName), parent);
    }

    @Override
    public cip.comp.ValueComponent createView(cip.comp.DataProvider cf, cip.app.AppEvent vs) {
        return new cip.ui.view.ItemLayout(displayName, cf, vs);
    }
}
