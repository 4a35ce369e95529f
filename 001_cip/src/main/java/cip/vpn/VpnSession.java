/*
 * Pairs a set of key codes, soft-key ids, a security constant and item styles with skin images
 * when loaded, and drops mappings by id when unloaded.
 */
package cip.vpn;

import cip.comp.IconMapBase;
import cip.g3.display.Skin;
import cip.ui.view.KeyCodes;
import cip.ui.view.SoftKeyIds;
import cip.ui.view.StyleConstants;
import cip.midp.ui.ItemStyles;
import cip.sec.SecurityConstants;

/** Maps the VPN keys and styles to their skin images */
final class VpnSession extends IconMapBase
{
  @Override
  protected void mapIcons ()
  {
    // The command styles and the primary and secondary keys reuse the radio and check images:
    // select and primary get the on or checked image, back and secondary the off or unchecked one.
    map (StyleConstants.selectCommand, Skin.radioOnImage);
    map (StyleConstants.backCommand, Skin.radioOffImage);
    map (KeyCodes.primaryKey, Skin.checkedImage);
    map (KeyCodes.secondaryKey, Skin.uncheckedImage);
    map (SoftKeyIds.locked, Skin.lockedImage); 
    map (SoftKeyIds.unlocked, Skin.unlockedImage);
    map (SoftKeyIds.authenticated, Skin.authenticatedCmImage);
    map (SecurityConstants.appOne, Skin.certificateImage);

    // Each item style gets its own item image, separate from the key images above.
    map (ItemStyles.defaultStyle, Skin.blankImageA);
    map (ItemStyles.labelStyle, Skin.blankImageB);
    map (ItemStyles.valueStyle, Skin.blankImageC);
  }

  @Override
  protected void mapDefaults ()
  {
    // removeMapping takes the same id that was given to addMapping, so the id and not the image
    // identifies a mapping.
    map (StyleConstants.selectCommand);
    map (StyleConstants.backCommand);
    map (KeyCodes.primaryKey);
    map (KeyCodes.secondaryKey);
    map (SoftKeyIds.LEFT); 
    map (SoftKeyIds.RIGHT);
    map (SoftKeyIds.CENTER);
    map (SecurityConstants.appOne);

    map (ItemStyles.defaultStyle);
  }
}
