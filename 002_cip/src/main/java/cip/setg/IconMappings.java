package cip.setg;

import cip.comp.IconMapBase;
import cip.ui.view.StyleConstants;
import cip.ui.view.SoftKeyIds;
import cip.ui.view.KeyCodes;
import cip.g3.display.Skin;
import cip.midp.ui.ItemStyles;
import cip.sec.SecurityConstants;

final class IconMappings extends IconMapBase {
    @Override
    protected void registerIcons() {
	register(StyleConstants.ON,
	  Skin.radioOnImage);
	register(StyleConstants.OFF,
	  Skin.radioOffImage);
	register(KeyCodes.CHECKED,
	  Skin.checkedImage);
	register(KeyCodes.UNCHECKED,
	  Skin.uncheckedImage);
	register(SoftKeyIds.LOCKED,
	  Skin.lockedImage);
	register(SoftKeyIds.UNLOCKED,
	  Skin.unlockedImage);
	register(SoftKeyIds.RESTRICTED,
	  Skin.authenticatedCmImage);
	register(SecurityConstants.appOne,
	  Skin.certificateImage);
	register(ItemStyles.defaultStyle,
	  Skin.blankImageA);
	register(ItemStyles.labelStyle,
	  Skin.blankImageB);
	register(ItemStyles.valueStyle,
	  Skin.blankImageC);
    }

    @Override
    protected void unregisterIcons() {
	unregister(StyleConstants.ON);
	unregister(StyleConstants.OFF);
	unregister(KeyCodes.CHECKED);
	unregister(KeyCodes.UNCHECKED);
	unregister(SoftKeyIds.LOCKED);
	unregister(SoftKeyIds.UNLOCKED);
	unregister(SoftKeyIds.RESTRICTED);
	unregister(SecurityConstants.appOne);
	unregister(ItemStyles.defaultStyle);
	unregister(ItemStyles.labelStyle);
	unregister(ItemStyles.valueStyle);
    }
}
