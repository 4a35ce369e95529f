/*
 * A marker interface with no methods; MidletSuiteInfo implements it, and
 * MidletService.notifyListener accepts it.
 */
package cip.midp.midletsuite;

public interface InstallListener {
}
