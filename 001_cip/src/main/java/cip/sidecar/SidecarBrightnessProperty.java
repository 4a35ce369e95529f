/*
 * Persisted brightness setting for one sidecar module, kept in the inherited level with a default
 * of 10 and accepted values 0 to 15. An accepted change marks the property changed and is
 * forwarded to a SidecarController found through SystemManager. Serialization writes the inherited
 * attributes followed by the module index, and reading replays the stored level through the same
 * range check.
 */
package cip.sidecar;

import cip.setg.LcdProperty;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SidecarBrightnessProperty extends LcdProperty {
	private final static int DEFAO_BRIGHTNESS = 10;
	private final static int MIN_VALUE = 0;
	private final static int MAX_VALUE = 15;
	private SidecarController controller = null;
	private int moduleIndex;

	public SidecarBrightnessProperty(int moduleIndex) {
		super(DEFAO_BRIGHTNESS);
		this.moduleIndex = moduleIndex;
	}
	public SidecarBrightnessProperty() {
		super(DEFAO_BRIGHTNESS);
	}

	public static String getBrightnessPropertyName(int moduleIndex) {
		return("device.settings.sidecar.brightness." + moduleIndex);
	}
	public void setBrightnessLevel(int brightness) {
		// Unchanged or out-of-range values are silently ignored: 16 or -1 leaves level as it is,
		// and nothing reaches the controller.
		if(brightness != level && brightness>=MIN_VALUE && brightness<=MAX_VALUE) {
			level = brightness;
			setPropertyChanged();
			if (getController() != null) {
				getController().setBrightness(moduleIndex, level);
			}
		}
	}
		
	@Override
	public void readAttributes(DataInput input) throws IOException {
		int brightness = input.readInt();
		// moduleIndex is read before the level is applied, so the controller is told the module
		// the stored value belongs to.
		moduleIndex = input.readInt();
		setBrightnessLevel(brightness);
	}
	@Override
	public void writeAttributes(DataOutput output) throws IOException {
		super.writeAttributes(output);
		output.writeInt(moduleIndex);
	}

	@Override
	public int getClassVersion() {
		return 1;
	}

	private SidecarController getController() {
		// The lookup result is cached once found; while no provider is registered, controller
		// stays null and the lookup is retried on every call.
		if (controller == null) {
			InterfaceProvider mgr = SystemManager.getModuleForClass(SidecarController.class);
			if (mgr != null) {
				controller = (SidecarController)mgr.getInterface(SidecarController.class);
			}
		}
		return controller;
	}
}
