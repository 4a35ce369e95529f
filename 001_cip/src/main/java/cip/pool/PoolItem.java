package cip.pool;

/**
 * Reference counted object that goes back to its owning pool once the last
 * reference is released.
 */
public abstract class PoolItem {
    private int refCount = 0;
    private ObjectPool owner = null;

    public int retain() {
        // Returns the count as it was before incrementing.
        return refCount++;
    }

    public void release() {
        // Releases at zero are ignored; items without an owner go back nowhere.
        if (refCount > 0 && --refCount == 0 && owner != null) {
            owner.release(this);
        }
    }

    void setOwner(ObjectPool newOwner) {
        owner = newOwner;
    }
}
