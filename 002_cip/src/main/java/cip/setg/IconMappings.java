package cip.setg;

import cip.comp.IconMapBase;
import cip.ui.view.StyleConstants;
import cip.ui.view.SoftKeyIds;
import cip.ui.view.KeyCodes;
import cip.g3.display.Skin;
import cip.midp.form.ItemState;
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
	register(ItemState.NORMAL,
	  Skin.blankImageA);
	register(ItemState.HIGHLIGHTED,
	  Skin.blankImageB);
	register(ItemState.DISABLED,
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
	unregister(ItemState.NORMAL);
	unregister(ItemState.HIGHLIGHTED);
	unregister(ItemState.DISABLED);
    }
}
