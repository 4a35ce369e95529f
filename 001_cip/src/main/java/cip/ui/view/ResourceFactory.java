/*
 * Creates display resources from a path or from raw bytes and returns them as Object; the byte
 * overload reorders its arguments to width, height, data, type.
 */
package cip.ui.view;

import cip.g3.display.Resource;

public final class ResourceFactory {

	public static Object createResource(String location, boolean compact) {
		return new Resource(location, compact);
	}

	public static Object createResource(int type, int w, int h, byte[] data) {
		return new Resource(w, h, data, type);
	}
}
