/*
 * Icon table for the settings menus: mapIcons pairs each style, key, soft-key and security
 * constant with a skin image, and mapDefaults registers the same eleven constants without an
 * image.
 */
package cip.setg;

import cip.comp.IconMapBase;
import cip.ui.view.StyleConstants;
import cip.ui.view.SoftKeyIds;
import cip.ui.view.KeyCodes;
import cip.g3.display.Skin;
import cip.midp.ui.ItemStyles;
import cip.sec.SecurityConstants;

final class IconMappings extends IconMapBase {
    /**
     * Radio on and off, checked and unchecked, the lock states and the three item styles each get
     * their own skin image.
     */
    @Override
    protected void mapIcons() {
	map(StyleConstants.ON,
	  Skin.radioOnImage);
	map(StyleConstants.OFF,
	  Skin.radioOffImage);
	map(KeyCodes.primaryKey,
	  Skin.checkedImage);
	map(KeyCodes.secondaryKey,
	  Skin.uncheckedImage);
	map(SoftKeyIds.LOCKED,
	  Skin.lockedImage);
	map(SoftKeyIds.UNLOCKED,
	  Skin.unlockedImage);
	map(SoftKeyIds.RESTRICTED,
	  Skin.authenticatedCmImage);
	map(SecurityConstants.appOne,
	  Skin.certificateImage);
	map(ItemStyles.defaultStyle,
	  Skin.blankImageA);
	map(ItemStyles.labelStyle,
	  Skin.blankImageB);
	map(ItemStyles.valueStyle,
	  Skin.blankImageC);
    }

    /**
     * Names the same eleven keys in the same order as mapIcons, so a new key belongs in both
     * methods.
     */
    @Override
    protected void mapDefaults() {
	map(StyleConstants.ON);
	map(StyleConstants.OFF);
	map(KeyCodes.primaryKey);
	map(KeyCodes.secondaryKey);
	map(SoftKeyIds.LOCKED);
	map(SoftKeyIds.UNLOCKED);
	map(SoftKeyIds.RESTRICTED);
	map(SecurityConstants.appOne);
	map(ItemStyles.defaultStyle);
	map(ItemStyles.labelStyle);
	map(ItemStyles.valueStyle);
    }
}
