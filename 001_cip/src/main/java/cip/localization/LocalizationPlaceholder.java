/*
 * Empty package-private class with no fields or methods.
 */
package cip.localization;

class LocalizationPlaceholder {
}
