package cip.setg;

import cip.comp.IconRegistry;
import cip.g3.r2d.Lookup;
import cip.go4.CheckState;
import cip.go4.LockState;
import cip.go4.SwitchState;
import cip.midp.form.ItemState;
import cip.sec.SecureState;

final class IconMappings extends IconRegistry {
    @Override
    protected void registerIcons() {
	register(SwitchState.ON,
	  Lookup.ON_ICON);
	register(SwitchState.OFF,
	  Lookup.OFF_ICON);
	register(CheckState.CHECKED,
	  Lookup.CHECKED_ICON);
	register(CheckState.UNCHECKED,
	  Lookup.UNCHECKED_ICON);
	register(LockState.LOCKED,
	  Lookup.LOCKED_ICON);
	register(LockState.UNLOCKED,
	  Lookup.UNLOCKED_ICON);
	register(LockState.RESTRICTED,
	  Lookup.RESTRICTED_ICON);
	register(SecureState.SECURE,
	  Lookup.SECURE_ICON);
	register(ItemState.NORMAL,
	  Lookup.NORMAL_ICON);
	register(ItemState.HIGHLIGHTED,
	  Lookup.HIGHLIGHTED_ICON);
	register(ItemState.DISABLED,
	  Lookup.DISABLED_ICON);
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
