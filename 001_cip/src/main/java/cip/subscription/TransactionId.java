package cip.subscription;

import cip.logger.LogLevel;

/**
 * A class that hands out transaction identifiers that are limited between 1 and 150
 * and are unique.
 **/
public final class TransactionId {
	/**
	 * Each id is its own index, so slot 0 is never handed out and ids run from 1 to 150. A slot is
	 * true while its id is in use.
	 */
	private static boolean _transactionIds[] = new boolean[150 + 1];

	private static int nextId = 1;

	private int id;

	/**
	 * Wraps an id that is already allocated without marking it again. equals and hashCode use only
	 * the id, so the wrapper equals the original.
	 */
	public TransactionId(int otherId) {
		// The given id must be for an already in use transaction
		synchronized (TransactionId.class) {
			if (otherId <= 0 || otherId >= _transactionIds.length || !_transactionIds[otherId]) {
				throw new IllegalArgumentException("Must already be a used transaction id");
			}

			id = otherId;
		}
	}

	private TransactionId() {
		synchronized (TransactionId.class) {
			boolean found = false;
			int i = nextId;

			// Makes 150 probes, one per usable slot, starting at nextId and wrapping to 1. For
			// example, nextId 149 checks 149, 150, 1, 2 and so on.
			for (int hops = 1; hops < _transactionIds.length; hops++) {
				if (i == _transactionIds.length) {
					// Reached the end of the arrays so start at the beginning.
					i = 1;
				}

				if (_transactionIds[i]) {
					// Already in use so need to continue.
					i++;
				} else {
					if (SubscriptionFrameworkLog.isLevelEnabled(LogLevel.TRACE)) {
						SubscriptionFrameworkLog.debugLogger.trace(getClass().getName(), "?", "New transaction id "
								+ i);
					}

					found = true;

					// Allocate a new id.
					id = i;
					_transactionIds[i] = true;

					// Modify next id for next time.
					nextId = i + 1;
					// After 150 is handed out, the next search starts at 1.
					if (nextId == _transactionIds.length) {
						nextId = 1;
					}

					break;
				}
			}

			if (!found) {
				throw new RuntimeException("No transaction ids available");
			}
		}
	}

	public int getId() {
		return id;
	}

	public static TransactionId allocate() {
		return new TransactionId();
	}

	static synchronized void free(TransactionId transaction) {
		if (SubscriptionFrameworkLog.isLevelEnabled(LogLevel.TRACE)) {
			SubscriptionFrameworkLog.debugLogger.trace("TransactionId",
					"?",
					"Remove transaction id " + transaction.getId());

		}
		if ((transaction != null) && (transaction.id < _transactionIds.length)) {
			_transactionIds[transaction.id] = false;
		}
	}

	static synchronized void freeAll() {
		for (int i = 0; i < _transactionIds.length; i++) {
			_transactionIds[i] = false;
		}
	}

	@Override
	public boolean equals(Object object) {
		boolean equal = false;

		if (object != null) {
			if (object.getClass().equals(TransactionId.class)) {
				TransactionId other = (TransactionId) object;

				equal = (other.getId() == getId());
			}
		}

		return equal;
	}

	@Override
	public int hashCode() {
		return id;
	}

	public void release() {
		free(this);
	}
}
