/*
 * Places a call by passing a Dial: URI to the launcher's default handler.
 */
package cip.service;

import cip.push.Launcher;

public class Senco {

	public static void MakeCall(String uri) {
		Launcher.registerWithDefault("Dial:" + uri);
	}

}
