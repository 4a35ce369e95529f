/*
 * Parameter carrier for sidecar messages. Every constructor tags the message with the sidecar
 * family and the caller's id, then fills only the fields its operation uses, leaving the rest at
 * their defaults. SidecarMessageSink reads these fields directly when dispatching.
 */
package cip.sidecar;

import cip.callagent.CallState;
import cip.system.ParameterizedMessage;

public final class SidecarMessage extends ParameterizedMessage {
    public int index;
    public CallState image;
    public int width;
    public int height;
    /**
     * Unlike the other fields, text is package-private, so only code in cip.sidecar can read it.
     */
    String text;
    public boolean enabled;
    public boolean flashing;
    public boolean hidden;
    public int value;

    public SidecarMessage(Object sender, short messageId, int index) {
        super(SidecarController.family, sender, messageId);
        this.index = index;
    }
    public SidecarMessage(Object sender, short messageId) {
        super(SidecarController.family, sender, messageId);
    }
    public SidecarMessage(Object sender, short messageId, int index, CallState image, int width, int height) {
        super(SidecarController.family, sender, messageId);
        this.index = index;
        this.image = image;
        this.width = width;
        this.height=height;
    }
    /**
     * The parameters run flashing, enabled, hidden, while the fields are declared enabled,
     * flashing, hidden; callers must follow the parameter order.
     */
    public SidecarMessage(Object sender, short messageId, int index, String text,
                          boolean flashing, boolean enabled, boolean hidden) {
        super(SidecarController.family, sender, messageId);
        this.index = index;
        this.text = text;
        this.flashing = flashing;
        this.enabled = enabled;
        this.hidden = hidden;
    }
    public SidecarMessage(Object sender, short messageId, int index, int value) {
        super(SidecarController.family, sender, messageId);
        this.index = index;
        this.value = value;
	}
}
