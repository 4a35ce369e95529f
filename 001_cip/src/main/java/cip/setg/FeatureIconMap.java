/*
 * Supplies the icon table for these settings screens as two hooks over the same eleven keys, which
 * come from style, key code, soft key, security and item style constants. mapIcons pairs each key
 * with a Skin image. mapDefaults registers the same keys in the same order with no image attached.
 */
package cip.setg;

import cip.comp.IconMapBase;
import cip.g3.display.Skin;
import cip.ui.view.KeyCodes;
import cip.ui.view.SoftKeyIds;
import cip.ui.view.StyleConstants;
import cip.midp.ui.ItemStyles;
import cip.sec.SecurityConstants;

final class FeatureIconMap extends IconMapBase
{
	protected void mapIcons()
	{
        map(StyleConstants.selectCommand, Skin.radioOnImage);
        map(StyleConstants.backCommand, Skin.radioOffImage);
        map(KeyCodes.primaryKey, Skin.checkedImage);
        map(KeyCodes.secondaryKey, Skin.uncheckedImage);
        map(SoftKeyIds.lockedKey, Skin.lockedImage);
        map(SoftKeyIds.unlockedKey, Skin.unlockedImage);
        map(SoftKeyIds.authenticatedKey, Skin.authenticatedCmImage);
        map(SecurityConstants.appOne, Skin.certificateImage);
        map(ItemStyles.defaultStyle, Skin.blankImageA);
        map(ItemStyles.labelStyle, Skin.blankImageB);
        map(ItemStyles.valueStyle, Skin.blankImageC);
	}
	
	/**
	 * The key list here matches mapIcons one for one, so adding or removing a key in one method
	 * means the same change in the other.
	 */
	protected void mapDefaults()
	{
        map(StyleConstants.selectCommand);
        map(StyleConstants.backCommand);
        map(KeyCodes.primaryKey);
        map(KeyCodes.secondaryKey);
        map(SoftKeyIds.lockedKey);
        map(SoftKeyIds.unlockedKey);
        map(SoftKeyIds.authenticatedKey);
        map(SecurityConstants.appOne);
        map(ItemStyles.defaultStyle);
        map(ItemStyles.labelStyle);
        map(ItemStyles.valueStyle);
	}
}
