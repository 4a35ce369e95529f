package cip.help;

import cip.app.AppDescriptor;

/**
 * This message automatically disappears when timer expires
 * 
 */
public class AutoHideMessage extends AppDescriptor {
	public AutoHideMessage(String ldContent, int ldType, boolean ldOneshot,
	        int ldSource, Object ldGroup) {
		// Every message gets the fixed last descriptor argument 4000.
		super(ldContent, ldType, ldOneshot, ldSource, ldGroup,
		        4000);
	}
	
	/**
	 * Hides itself on keys it wants to be invoked by
	 */
	@Override
	public void onKey(int keyCode) {
		// Only keys the descriptor wants invoked hide it; expiry also sets state 0.
		if (wantsInvocation(keyCode)) {
			//hide own message
			setState(0);
		}
		// the invocation still reaches the context (HelpManager's help key)
		super.onKey(keyCode);
	}
	
	@Override
	public void onExpire() {
		setState(0);
	}
}
