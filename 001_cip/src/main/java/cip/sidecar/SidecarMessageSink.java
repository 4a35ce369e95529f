/*
 * Receiving side of SidecarProxy. For messages of the sidecar family, it unpacks the
 * SidecarMessage fields and calls the matching method on the controller given at construction.
 * Messages of any other family are ignored.
 */
package cip.sidecar;

import cip.system.Message;
import cip.system.MessageSink;

public final class SidecarMessageSink implements MessageSink {
    private final SidecarController controller;
    
    public SidecarMessageSink(SidecarController controller) {
        this.controller = controller;
    }
    
    @Override
    public void sinkMessage(Message message) {
        dispatch(this.controller, message);
    }
    
    private static void dispatch(SidecarController controller, Message message) {
        // Families are compared by id, not by identity, so any family returning 5376 passes. The
        // cast to SidecarMessage is made only after this check.
        if (message.getFamily().getId()==SidecarController.family.getId()) {
            SidecarMessage msg = (SidecarMessage)message;
            // These ids must stay aligned with those SidecarProxy sends. For example,
            // setContrast(2, 20) arrives as id 9 with index 2 and value 20 and becomes
            // controller.setContrast(2, 20). Ids 10 to 15 and any unknown id fall to default and
            // are dropped.
            switch (message.getID()) {
            case 2:
                controller.setModuleImage(msg.index, msg.image, msg.width, msg.height);
                break;
            case 1:
                // text is package-private in SidecarMessage and is readable here only because both
                // classes share the package.
                controller.setModuleInfo(msg.index, msg.text, 
                                         msg.flashing, msg.enabled, msg.hidden);
                break;
            case 3:
                controller.selectPage(msg.index);
                break;
            case 6:
                controller.setIndicator(msg.index, msg.value);
                break;
            case 4:
                controller.clearDisplay();
                break;
            case 5:
                controller.refreshDisplay();
                break;
            case 9:
                controller.setContrast(msg.index, msg.value);
                break;
			case 7:
				controller.setLedColor(msg.index, msg.value);
				break;
			case 8:
				controller.setLedBlink(msg.index, msg.value);
				break;
            case 18:
                controller.setBrightness(msg.index, msg.value);
                break;
            case 16:
                controller.setKeyLight(msg.index, msg.value);
                break;
            case 17:
                controller.setFlashRate(msg.index, msg.value);
                break;
            case 19:
                controller.startSession();
                break;
            case 20:
                controller.endSession();
                break;
            case 21:
                controller.setPageLabel(msg.index);
                break;
            default:
            	break;
            }
        }
    }
}
