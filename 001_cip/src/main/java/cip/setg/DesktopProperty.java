/*
 * The desktop (background) image of the display: its path, by default the built-in
 * /images/Desktop.png, and the image loaded from it. A background pushed to the phone (type 2)
 * also has an icon and is offered as the TN-Desktop entry of the background list. The mode and
 * state follow a preview or a choice that is not saved yet; they are not stored.
 */
package cip.setg;

import cip.g3.display.Resource;
import cip.props.StringProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DesktopProperty extends StringProperty {
    public static final String DEFAULT_DESKTOP = "/images/Desktop.png";

    private Resource resource;
    private String title = "";
    private String name = "";
    private String iconPath = "";
    private boolean forced = false;
    /** 2 once a background was pushed, else 0. */
    private int type = 0;
    /** 0 while a preview shows the desktop, 2 when it is taken back. */
    private int mode = 0;
    /** 1 while a chosen desktop is not saved, 2 when it was changed from outside, else 0. */
    private int state = 0;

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
     * The desktop image (a Resource), loaded on first use and again when the path changed.
     */
    public synchronized Object getResource() {
        if (resource == null || !getDesktopPath().equals(resource.getResourceName())) {
            refresh();
        }
        return resource;
    }

    public int getClassVersion() {
        return 2;
    }

    /** Sets the desktop; it is stored on commit and reverted with revert. */
    public void setDesktop(String title, String path, String name, boolean forced) {
        this.title = title;
        this.name = name;
        this.forced = forced;
        setValue(path);
    }

    /** Installs a pushed background (image and icon) and stores it. */
    public void setBackground(String name, String imagePath, String iconPath, boolean forced) {
        this.iconPath = iconPath;
        setDesktop(name, imagePath, name, forced);
        commit();
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Whether a pushed background is offered in the background list. */
    public boolean hasTnDesktop() {
        return type == 2;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void readAttributes(DataInput in) throws IOException {
        super.readAttributes(in);
        if (getVersion() >= 2) {
            title = in.readUTF();
            name = in.readUTF();
            iconPath = in.readUTF();
            forced = in.readBoolean();
            type = in.readInt();
        }
    }

    public void writeAttributes(DataOutput out) throws IOException {
        super.writeAttributes(out);
        out.writeUTF(title);
        out.writeUTF(name);
        out.writeUTF(iconPath);
        out.writeBoolean(forced);
        out.writeInt(type);
    }

    /** Version 1 (the path only) is read as well. */
    public boolean removeOnVersionMismatch() {
        return false;
    }
}
