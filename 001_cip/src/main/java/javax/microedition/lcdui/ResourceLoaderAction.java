package javax.microedition.lcdui;

import cip.g3.display.Resource;

import java.io.InputStream;
import java.security.PrivilegedExceptionAction;

/**
 * Decodes image data from a stream into a renderer resource, as a privileged action so that the
 * renderer may read its files whatever the MIDlet's permissions.
 */
final class ResourceLoaderAction implements PrivilegedExceptionAction {

	final InputStream stream;

	ResourceLoaderAction( InputStream stream ) {
		this.stream = stream;
	}

	@Override
	public Object run() throws java.io.IOException {
		return new Resource( stream );
	}
}
