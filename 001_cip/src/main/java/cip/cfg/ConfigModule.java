/*
 * The progress side of the config module. Transfers that the configuration waits for (the locale
 * files it names, for example) are announced through ConfigService.queryValue(2) and reported
 * finished through update; a protocol handler that has committed the whole configuration clears
 * what is left with update(getCurrent()).
 */
package cip.cfg;

/**
 * Progress of the configuration: the transfers it still waits for.
 */
public interface ConfigModule
{
	/**
	 * @return the number of transfers the configuration still waits for
	 */
	int getCurrent();

	/**
	 * Reports that transfers the configuration waited for have ended.
	 *
	 * @param count the number of transfers that ended
	 */
	void update(int count);
}
