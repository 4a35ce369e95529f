package cip.system;

import cip.pool.PoolItem;

/**
 * Pairs a message with the queued sink it was enqueued through.
 */
public final class QueuedMessage extends PoolItem {


	/**
	 * The sink that will receive the content message.
	*/
	QueuedSink sink;
	/**
	 * The content message.
	 */
	Message message;
}
