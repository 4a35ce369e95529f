/*
 * Persisted contrast setting for one sidecar module, with a default of 23 and accepted values 0 to
 * 31 held in the inherited level. Accepted changes are marked and pushed to a lazily found
 * SidecarController. The module index is serialized after the inherited attributes and restored
 * before the stored level is reapplied.
 */
package cip.sidecar;

import cip.setg.LcdProperty;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SidecarContrastProperty extends LcdProperty {
	private final static int DEFAO_CONTRAST = 23;
	private final static int MIN_VALUE = 0;
	private final static int MAX_VALUE = 31;
	private SidecarController controller = null;
	private int moduleIndex;

	public SidecarContrastProperty(int adjbasemoduleIndex) {
		super(DEFAO_CONTRAST);
		this.moduleIndex = adjbasemoduleIndex;
	}
	public SidecarContrastProperty() {
		super(DEFAO_CONTRAST);
	}

	public static String getContrastPropertyName(int moduleIndex) {
		return("device.settings.sidecar.contrast." + moduleIndex);
	}
	public void setContrastLevel(int contrast) {
		// A value equal to the current level, or outside 0 to 31, is ignored; 32 or -1 changes
		// nothing and sends nothing.
		if(contrast != level && contrast >=MIN_VALUE && contrast<=MAX_VALUE) {
			level = contrast;
			setPropertyChanged();
			if (getController() != null) {
				getController().setContrast(moduleIndex, level);
			}
		}
	}
		
	@Override
	public void readAttributes(DataInput input) throws IOException {
		int contrast = input.readInt();
		// Setting moduleIndex first means the replayed contrast is sent for the stored module
		// rather than the one given at construction.
		moduleIndex = input.readInt();
		setContrastLevel(contrast);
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
		// The controller stays null, and is looked up again next time, until SystemManager
		// supplies a provider.
		if (controller == null) {
			InterfaceProvider mgr = SystemManager.getModuleForClass(SidecarController.class);
			if (mgr != null) {
				controller = (SidecarController)mgr.getInterface(SidecarController.class);
			}
		}
		return controller;
	}
}
