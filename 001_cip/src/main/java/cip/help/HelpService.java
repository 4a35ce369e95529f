package cip.help;

import cip.comp.AbstractComponentHolder;
import cip.system.MessageFamily;
import cip.system.SystemListener;

/**
 * Client API for help service.
 * 
 */
public interface HelpService extends SystemListener {
	/**
	 * Message family for help service.
	 * <p>
	 * Defines methods supported by {@link HelpService interface}.
	 * </p>
	 * 
	 * @see cip.system.MessageFamily
	 * 
	 */
	public static final MessageFamily FAMILY = new HelpServiceFamily();

	/**
	 * Display component information.
	 * 
	 * @param ldomLink
	 *            - content definition.
	 *            
	 */
	public void show(AbstractComponentHolder ldomLink);

	/**
	 * Display component information. Raise attribute informs whether
	 * activate screen or not.
	 * 
	 * @param ldomLink -
	 *            content definition.
	 * @param raiseScreen -
	 *            whether raise screen before information is displayed
	 *            
	 */
	public void showOrRaise(AbstractComponentHolder ldomLink, boolean raiseScreen);
	}
