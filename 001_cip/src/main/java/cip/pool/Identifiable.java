package cip.pool;

/**
 * Base class of closed sets of constant objects. An instance is equal only to itself, so such
 * constants may be compared by identity or by equals alike.
 */
public abstract class Identifiable {

	public final boolean equals(Object other) {
		return this == other;
	}

	public final int hashCode() {
		return System.identityHashCode(this);
	}
}
