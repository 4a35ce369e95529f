/*
 * Pairs a label with a push registration, both fixed at construction and package-visible.
 */
package cip.service;

import cip.push.PushRequest;

public final class PushTarget
{
	final String label;
	final PushRequest pushRegistration;

	public PushTarget(String label, PushRequest pushRegistration)
	{
		this.label = label;
		this.pushRegistration = pushRegistration;
	}
}
