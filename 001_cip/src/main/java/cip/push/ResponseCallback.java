/*
 * Receives a finished PushTask; family lets the call travel through ResponseProxy as a queued
 * message.
 */
package cip.push;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface ResponseCallback extends SystemListener {
    public static final MessageFamily family = new ResponseFamily();
	public void onResponse(PushTask group);	
}
