/*
 * Collection of ViewState records with membership, add, remove and clear. columnize yields an
 * array of records for a target and item index, and message subscriptions are also supported.
 */
package cip.comp;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

public interface RecordSet
{
	boolean contains(ViewState v);
	boolean add(ViewState v);
	void clear();
	void remove(ViewState v);
	ViewState[] columnize(ViewState target, int item);
	cip.system.SinkEndpoint createSubscription(MessageFamily family, MessageSink listener);
	void setSubscriptionListener(SinkEndpoint listener);
	boolean isEmpty();
}
