/*
 * Abstract SettingsBase subtype with only a package-private no-argument constructor.
 */
package cip.setg;

abstract class SettingsScreenBase extends SettingsBase {
    SettingsScreenBase() {
    }
}
