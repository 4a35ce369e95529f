/*
 * Builds dial input rows: createView unpacks the DialInputData carried by the options event into a
 * DialInputItem, while createLink produces no link.
 */
package calls.dir;

import cip.ui.view.ViewFactory;
import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentLink;
import cip.comp.ValueComponent;
import cip.ui.view.DialInputData;

public final class DialInputFactory extends ViewFactory {
    @Override
    protected String getDisplayName() {
        return "DIALINPUT";
    }

    @Override
    public ComponentLink createLink(Object param, String fullName, ApplicationProxy proxy, AppEvent options) {
        return null;
    }

    @Override
    public ValueComponent createView(DataProvider context, AppEvent options) {
        // The options' data must be a DialInputData; any other type fails the cast.
        DialInputData param = (DialInputData) options.getData();
        ValueComponent view = new DialInputItem(displayName, param.label, context, options, param.value, param.valueHolder, param.hint, param.masked, param.mode);
        return view;
    }
}
