/*
 * Pairs a set of key codes, soft-key ids, a security constant and item styles with skin images
 * when loaded, and drops mappings by id when unloaded.
 */
package cip.vpn;

import cip.comp.SkinMapping;
import cip.g3.display.Skin;
import cip.ui.view.KeyCodes;
import cip.ui.view.SoftKeyIds;
import cip.ui.view.StyleConstants;
import cip.midp.ui.ItemStyles;
import cip.sec.SecurityConstants;

/** Maps the VPN keys and styles to their skin images */
final class VpnSession extends SkinMapping
{
  @Override
  protected void loadMappings ()
  {
    // The command styles and the primary and secondary keys reuse the radio and check images:
    // select and primary get the on or checked image, back and secondary the off or unchecked one.
    addMapping (StyleConstants.selectCommand, Skin.radioOnImage);
    addMapping (StyleConstants.backCommand, Skin.radioOffImage);
    addMapping (KeyCodes.primaryKey, Skin.checkedImage);
    addMapping (KeyCodes.secondaryKey, Skin.uncheckedImage);
    addMapping (SoftKeyIds.locked, Skin.lockedImage); 
    addMapping (SoftKeyIds.unlocked, Skin.unlockedImage);
    addMapping (SoftKeyIds.authenticated, Skin.authenticatedCmImage);
    addMapping (SecurityConstants.appOne, Skin.certificateImage);

    // Each item style gets its own item image, separate from the key images above.
    addMapping (ItemStyles.defaultStyle, Skin.blankImageA);
    addMapping (ItemStyles.labelStyle, Skin.blankImageB);
    addMapping (ItemStyles.valueStyle, Skin.blankImageC);
  }

  @Override
  protected void unloadMappings ()
  {
    // removeMapping takes the same id that was given to addMapping, so the id and not the image
    // identifies a mapping.
    removeMapping (StyleConstants.selectCommand);
    removeMapping (StyleConstants.backCommand);
    removeMapping (KeyCodes.primaryKey);
    removeMapping (KeyCodes.secondaryKey);
    removeMapping (SoftKeyIds.locked); 
    removeMapping (SoftKeyIds.unlocked);
    removeMapping (SoftKeyIds.authenticated);
    removeMapping (SecurityConstants.appOne);

    removeMapping (ItemStyles.defaultStyle);
  }
}
