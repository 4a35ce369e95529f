/*
 * On a status change that requests a factory reset, removes each non-null contrast and brightness
 * property of the given Sidecar from the property manager. Any other status change is ignored.
 */
package cip.sidecar;

import cip.props.PropertyException;
import cip.system.ComponentStatus;
import cip.system.QueueKey;
import cip.system.SystemManager;

class SidecarStatusListener implements QueueKey {
	final Sidecar sidecar;

	SidecarStatusListener(Sidecar sidecar) {
		this.sidecar = sidecar;
	}

	@Override
	public void statusChanged(ComponentStatus status) {
		if (status.isFactoryResetRequested()) {
			//restore brightness and contrast defaults
			for (int z = 0; z < sidecar.contrastProperties.length; z++) {
				if (sidecar.contrastProperties[z] != null) {
					// The try sits inside the loop, so a PropertyException is printed and the
					// remaining properties are still removed.
					try {SystemManager.getPropertyManager().removeProperty(sidecar.contrastProperties[z]);}
					catch (PropertyException e) {System.out.println(e);}
				}
			}
			for (int zz = 0; zz < sidecar.brightnessProperties.length; zz++) {
				if (sidecar.brightnessProperties[zz] != null) {
					try {SystemManager.getPropertyManager().removeProperty(sidecar.brightnessProperties[zz]);}
					catch (PropertyException e) {System.out.println(e);}
				}
			}
		}
	}
}
