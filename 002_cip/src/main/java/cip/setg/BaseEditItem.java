package cip.setg;

abstract class BaseEditItem extends SettingsEntry {
}
