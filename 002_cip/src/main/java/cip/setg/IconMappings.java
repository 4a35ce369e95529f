package cip.setg;

import cip.comp.IconRegistry;
import cip.g3.display.Skin;
import cip.go4.CheckState;
import cip.go4.LockState;
import cip.go4.SwitchState;
import cip.midp.form.ItemState;
import cip.sec.SecureState;

final class IconMappings extends IconRegistry {
    @Override
    protected void registerIcons() {
	register(SwitchState.ON,
	  Skin.radioOnImage);
	register(SwitchState.OFF,
	  Skin.radioOffImage);
	register(CheckState.CHECKED,
	  Skin.checkedImage);
	register(CheckState.UNCHECKED,
	  Skin.uncheckedImage);
	register(LockState.LOCKED,
	  Skin.lockedImage);
	register(LockState.UNLOCKED,
	  Skin.unlockedImage);
	register(LockState.RESTRICTED,
	  Skin.authenticatedCmImage);
	register(SecureState.SECURE,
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
	unregister(SwitchState.ON);
	unregister(SwitchState.OFF);
	unregister(CheckState.CHECKED);
	unregister(CheckState.UNCHECKED);
	unregister(LockState.LOCKED);
	unregister(LockState.UNLOCKED);
	unregister(LockState.RESTRICTED);
	unregister(SecureState.SECURE);
	unregister(ItemState.NORMAL);
	unregister(ItemState.HIGHLIGHTED);
	unregister(ItemState.DISABLED);
    }
}
