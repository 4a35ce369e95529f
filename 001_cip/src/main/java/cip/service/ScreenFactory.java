package cip.service;

import cip.comp.DataProvider;
import cip.ui.view.ImagePreview;
import cip.ui.view.KeypadView;
import cip.app.AppEvent;
import cip.comp.ValueComponent;
import cip.ui.view.PasswordScreen;
import cip.ui.view.TextListView;
import cip.midp.screen.MidletScreen;
import cip.xml.XmlDocument;
import cip.xsi.XmlDirectoryObject;
import cip.xsi.XmlGraphicFileMenuObject;
import cip.xsi.XmlGraphicMenuObject;
import cip.xsi.XmlIconFileMenuObject;
import cip.xsi.XmlIconMenuObject;
import cip.xsi.XmlImageFileObject;
import cip.xsi.XmlImageObject;
import cip.xsi.XmlInputObject;
import cip.xsi.XmlMenuObject;
import cip.xsi.XmlTextObject;

/**
 * The ScreenFactory is the class that will examine the passed data
 * and create the appropriate screen for it.
 *
 */
final class ScreenFactory {

  /**
   * Attempts to create a new screen using the passed data.
   *
   * @param data the object containing the data (such as an XML object)
   * @param definition the component definition for the screen.
   * @param application the application event for the screen.
   * @return the new screen.
   * @throws IllegalArgumentException if no screen fits the data.
   */
  static ValueComponent createScreen(Object data, 
				    DataProvider definition,
				    AppEvent application) {
    ValueComponent screen = null;

    // URI case
    if(data instanceof ServiceUrl) {
        screen = new KeypadView(definition, application);
    }
    // Spec case
    else if(data instanceof ServiceSpec) {
        switch(((ServiceSpec)data).getKind()) {
            // These all require KeypadView
            case 1:
            case 4:
            case 5:
            case 11:
            case 12:
                screen = new KeypadView(definition, application);
                break;
            case 2:
                screen = new KeypadView(definition, application);
                break;
            case 3:
            case 6:
            case 9:
            case 10:
                // Kinds 9, 10, 6 and 3 use the definition from the spec itself and ignore the
                // definition argument. The data must be the matching spec subclass, or the cast
                // throws ClassCastException.
                if (((ServiceSpec)data).getKind() == 9) {
                    DataProvider def = ((ServiceSpec)data).getDefinition();
                    screen = new ImagePreview(def, application);
                } else if(((ServiceSpec)data).getKind() == 10) {
                    DataProvider def = ((ServiceSpec)data).getDefinition();
                    screen = new ImagePreview(def, application);
                } else if (((ServiceSpec)data).getKind() == 6) {
                    DataProvider def = ((ServiceSpec)data).getDefinition();
                    screen = new ImagePreview(def, application);
                } else if (((ServiceSpec)data).getKind() == 3) {
                    DataProvider def = ((ServiceSpec)data).getDefinition();
                    screen = new ImagePreview(def, application);
                } else {
                    screen = new ImagePreview(definition, application);
                }
                break;
            case 7:
                screen = new PasswordScreen(definition, application);
                break;
            case 8:
                screen = new TextListView(definition, application);
                break;
            // Any kind not listed leaves screen null and ends in the exception below.
            case 13:
                screen = new MidletScreen(definition).getControl().getComponent();
                break;
        }
    }
    // XML object case
    else if(data instanceof XmlDocument) {
        // Menu, icon menu and directory objects always get a KeypadView. An XML type not
        // matched in the inner branch leaves screen null.
        if(!(data instanceof XmlMenuObject) &&
                !(data instanceof XmlIconMenuObject) &&
                !(data instanceof XmlDirectoryObject)) {
            if(data instanceof XmlImageObject ||
                    data instanceof XmlGraphicFileMenuObject ||
                    data instanceof XmlIconFileMenuObject ||
                    data instanceof XmlGraphicMenuObject ||
                    data instanceof XmlImageFileObject ||
                    data instanceof XmlImageObject) {
                screen = new ImagePreview(definition, application);
            } else if(data instanceof XmlInputObject) {
                screen = new PasswordScreen(definition, application);
            } else if(data instanceof XmlTextObject) {
                screen = new TextListView(definition, application);
            }
        } else {
            screen = new KeypadView(definition, application);
        }
    }

    // Unrecognised data types, unlisted spec kinds and unmatched XML types all end here.
    if(screen == null)
        throw new IllegalArgumentException();

    return screen;
  }
}
