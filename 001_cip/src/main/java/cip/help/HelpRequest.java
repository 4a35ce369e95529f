/*
 * Builds a component holder for InfoComponentFactory whose info URL carries the given id.
 */
package cip.help;

import cip.comp.AbstractComponentHolder;

/**
 * Component holder for information service.
 */
public class HelpRequest extends AbstractComponentHolder {
	public HelpRequest(int bootId) {
		super(new InfoUrlLink(bootId),
				InfoComponentFactory.class, "", bootId);
	}
}
