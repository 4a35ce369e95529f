/*
 * Assembles the dialer component with id "Dialer". One AppEvent is shared by the
 * TypingText action inside the DialInputModeScreen view and by the PredialModel, which also
 * receives the initial text and that same view.
 */
package callui;

import cip.comp.ApplicationProxy;
import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import calls.dir.DialInputModeScreen;

public final class DialerWindow extends ComponentLink {
    // Create: Builds the dialer view and model
    public DialerWindow(ApplicationProxy logger, String initialText) {
        super(new ComponentId("Dialer"), logger);
        AppEvent context = new AppDescriptor("", false, 0, null);
        DialInputModeScreen view = new DialInputModeScreen(new ComponentBinding(new TypingText(DialerSpec.instance, context)));
        this.setView(view);
        this.setModel(new PredialModel("Dialer", initialText, view, DialerSpec.instance, context));
    }
}
