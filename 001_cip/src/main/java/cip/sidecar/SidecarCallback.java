/*
 * One report of the native add-on module driver, as NativeSideCarManager.waitForCallback returns
 * it: type 1 module online (value = 0-based module, text = device name), 2 offline, 3/4 contrast
 * of module 1/2, 7/8 brightness of module 1/2, 5 load id (value = module 1-2, text), 6 key press
 * (value = key code), 9-13 UDI class, name, product name, version and serial number (value =
 * module 1-2, text).
 */
package cip.sidecar;

public final class SidecarCallback {
	public final int type;
	public final int value;
	public final String text;

	public SidecarCallback(int type, int value, String text) {
		this.type = type;
		this.value = value;
		this.text = text;
	}
}
