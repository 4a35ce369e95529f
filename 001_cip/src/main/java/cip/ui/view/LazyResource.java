/*
 * Creates a resource only when load is called, then keeps the first one it made.
 */
package cip.ui.view;

/**
 * Lazy loading wrapper for resources.
 */
public class LazyResource {

	public final String  name;

	public final String  title;
	/* Image data */
	private Object               loaded = null;

	public LazyResource(String name, String title) {
		this.name = name;
		this.title = title; 
	}

	/**
	 * Load image lazily upon request.
	 */
	public void load(String url) {
		load(url, false);
	}

	public void load(String url, boolean compact) {
		// Later calls keep the first resource even with another url or compact flag, and
		// getResource returns null until a load has happened.
		if (loaded == null)
			loaded = ResourceFactory.createResource(url, compact);
	}

	public Object getResource() {
		return loaded;
	}

	/** Replaces the image with the one at url. */
	public void setImagePath(String url, boolean compact) {
		loaded = ResourceFactory.createResource(url, compact);
	}

	/** Replaces the image with a downloaded file. */
	public void setLocalImage(String path) {
		setImagePath(path, false);
	}
}
