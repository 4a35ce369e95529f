/*
 * Abstract settings type that adds no members to SettingsBase.
 */
package cip.setg;

abstract class BaseEditItem extends SettingsBase {
}
