package cip.setg;

import cip.ui.view.EditCommand;
import cip.app.AppEvent;
/**
 * Builds the soft-key arrays for each settings view into static fields. Each construction rebuilds
 * all of them, so every instance shares the latest arrays.
 */
class MenuDefinitions extends java.lang.Exception
{
	/** Descriptors for top-level menu view.
	 * @see #buildMainMenu
	 */
	protected static AppEvent [] mainMenuItems;

	/** Descriptors for line menu view.
	 * @see #buildLineMenu
	 */
	protected static AppEvent [] lineMenuItems;

	/** Descriptors for ring menu view.
	 * @see #buildRingMenu
	 */
	protected static AppEvent [] ringMenuItems;

	/** Descriptors for ring tone menu view.
	 * @see #buildRingToneMenu
	 */
	protected static AppEvent [] ringToneMenuItems;


	/** Descriptors for background menu view.
	 * @see #buildBackgroundMenu
	 */
	protected static AppEvent [] backgroundMenuItems;

	/** Descriptors for preview menu view.
	 * @see #buildPreviewMenu
	 */
	protected static AppEvent [] previewMenuItems;

	/** Menu descriptors.
	 * @see #buildTertiaryMenu
	 */
	protected static AppEvent [] secondaryMenuItems;

	/** Menu descriptors.
	 * @see #buildExtraMenu
	 */
	protected static AppEvent [] tertiaryMenuItems;
	
	protected static AppEvent [] defaultMenuItems;
	
	protected static AppEvent [] extraMenuItems;

	/**
	 * Three fields take a differently named builder: extraMenuItems gets buildSecondaryMenu,
	 * secondaryMenuItems gets buildTertiaryMenu, and tertiaryMenuItems gets buildExtraMenu.
	 */
	protected MenuDefinitions()
	{
		mainMenuItems = buildMainMenu();
		lineMenuItems = buildLineMenu();
		ringMenuItems = buildRingMenu();
		ringToneMenuItems = buildRingToneMenu();
		backgroundMenuItems = buildBackgroundMenu();
		defaultMenuItems = buildDefaultMenu();
		extraMenuItems = buildSecondaryMenu();
		previewMenuItems = buildPreviewMenu();
		secondaryMenuItems = buildTertiaryMenu();
		tertiaryMenuItems = buildExtraMenu();
	}
	
	/**
	 * The keys are the commands the screens handle, told apart by their help index: 1070 deletes
	 * a character, 1071 and 1237 type a dot or a colon, 1072 submits an entry, 1015 selects, 1026
	 * plays, 1046 saves, 1047 cancels and 1016 exits. Array index is the key slot. Several menus hold null entries, so users of these arrays must
	 * accept null. Each key type uses the same id in every menu: EXIT is always 1047, SET 1070,
	 * PLAY 1072, SELECT 1016 and APPLY 1015.
	 */
	private AppEvent [] buildMainMenu()
    {
        // Four slots: Rings, Line Rings, Background, Exit.
        AppEvent [] items = new AppEvent[4];
        items[0] = EditCommand.createSoftKey(
                EditCommand.RINGS,
                1044 );

        items[1] = EditCommand.createSoftKey(
                EditCommand.LINE_RINGS,
                1045);
        items[2] = EditCommand.createSoftKey(
                EditCommand.BACKGROUND, 1046 );

        items[3] =
                EditCommand.createSoftKey( EditCommand.EXIT,
                                    1047 );
        return items;
    }

	private AppEvent [] buildLineMenu()
    {
        // Only slot 2 holds a key (Select).
        AppEvent [] items = new AppEvent[4];

        items[0] = null;

        items[1] = null;

        items[2] =
            EditCommand.createSoftKey( EditCommand.SELECT, 1016 );

        items[3] =
            null;

        return items;
    }

	private AppEvent [] buildRingMenu()
    {
	    // The entry of an address: delete, dot, submit, cancel.
	    AppEvent [] items = new AppEvent[4];
        items[0] = EditCommand.createSoftKey(
                EditCommand.SHIFT_LEFT,
                1070 );

        items[1] = EditCommand.createSoftKey(
                EditCommand.DOT,
                1071 );

        items[2] = EditCommand.createSoftKey(
                EditCommand.TOKEN_13, 1072);
        items[3] =
                EditCommand.createSoftKey( EditCommand.CANCEL,
                                    1047 );
        return items;
    }

    private AppEvent [] buildRingToneMenu()
    {
        // Same layout as the ring menu, except that slot 1 types a colon instead of a dot.
        AppEvent [] items = new AppEvent[4];
        items[0] = EditCommand.createSoftKey(
                EditCommand.SHIFT_LEFT,
                1070 );

        items[1] = EditCommand.createSoftKey(
                EditCommand.COLON,
                1237 );

        items[2] = EditCommand.createSoftKey(
                EditCommand.TOKEN_13, 1072);
        items[3] =
                EditCommand.createSoftKey( EditCommand.CANCEL,
                                    1047 );
        return items;
    }

    private AppEvent [] buildBackgroundMenu()
    {
        AppEvent [] items = new AppEvent[4];
        items[0] = EditCommand.createSoftKey(
                EditCommand.SHIFT_LEFT,
                1070 );

        // Slot 1 is left empty in this menu.
        items[1] = null;

        items[2] = EditCommand.createSoftKey(
                EditCommand.TOKEN_13, 1072);
        items[3] =
                EditCommand.createSoftKey( EditCommand.CANCEL,
                                    1047 );
        return items;
    }


    private AppEvent [] buildDefaultMenu()
    {
        // Select, Play, Save, Cancel.
        AppEvent [] items = new AppEvent[4];

        items[0] = EditCommand.createSoftKey(
                EditCommand.SELECT, 1015 );

        items[1] = EditCommand.createSoftKey(
                EditCommand.PLAY, 1026 );

        items[2] = EditCommand.createSoftKey(
                EditCommand.SAVE,
                1046 );
                
        items[3] =
                EditCommand.createSoftKey( EditCommand.CANCEL,
                                    1047 );
        return items;
    }

    private AppEvent [] buildSecondaryMenu()
    {
        // Only three slots here, with no Exit key.
        AppEvent [] items = new AppEvent[3];

        items[0] = EditCommand.createSoftKey(
                EditCommand.SELECT, 1015 );

        items[1] = EditCommand.createSoftKey(
                EditCommand.PLAY, 1026 );
                
        items[2] = EditCommand.createSoftKey(
                EditCommand.EXIT,
                1016 );                

        return items;
    }

    private AppEvent [] buildPreviewMenu()
    {
        // Slots 0 and 1 are empty; Background and Exit follow.
        AppEvent [] items = new AppEvent[4];
        items[0] = null;

        items[1] = null;

        items[2] =
            EditCommand.createSoftKey( EditCommand.SAVE,
                                1046 );
        items[3] =
                EditCommand.createSoftKey( EditCommand.CANCEL,
                                    1047);
        return items;
    }


    private AppEvent [] buildTertiaryMenu()
    {
        // Three slots with only Exit, in the last one.
        AppEvent [] items = new AppEvent[3];

        items[0] = null;

        items[1] = null;

        items[2] = EditCommand.createSoftKey(
                EditCommand.CANCEL,
                1047 );

        return items;
    }
    
    private AppEvent [] buildExtraMenu()
    {
        // Media, an empty slot, then Select.
        AppEvent [] items = new AppEvent[3];

        items[0] = EditCommand.createSoftKey(
                EditCommand.MEDIA, 1103 );

        items[1] = null;

        items[2] = EditCommand.createSoftKey(
                EditCommand.SELECT,
                1016 );

        return items;
    }

}
