/*
 * The desktop (background) image of the display: its path, by default the built-in
 * /images/Desktop.png, and the image loaded from it.
 */
package cip.setg;

import cip.g3.display.Resource;
import cip.props.StringProperty;

public class DesktopProperty extends StringProperty {
    public static final String DEFAULT_DESKTOP = "/images/Desktop.png";

    private Resource resource;

    public DesktopProperty() {
        super(DEFAULT_DESKTOP);
    }

    public String getDesktopPath() {
        return getValue();
    }

    /**
     * Loads the image of the current path again.
     */
    public synchronized void refresh() {
        if (resource != null) {
            resource.release();
        }
        resource = new Resource(getDesktopPath());
    }

    /**
     * The desktop image (a Resource), loaded on first use.
     */
    public synchronized Object getResource() {
        if (resource == null) {
            refresh();
        }
        return resource;
    }
}
