package cip.g3.display;

/**
 * A key made of a class and an identification number.
 */
final class CacheKey
{
    private final int hash;
    private final Class type;
    private final int id;

    /**
     * Set this up for operation.
     *
     * @param clazz this key's class
     * @param id    identification number
     */
    CacheKey(Class clazz, int id)
    {
        // Class hash shifted left 16 bits plus id, wrapping on overflow. For example, class hash 3
        // and id 5 give 196613. Different pairs can collide, and equals decides.
        this.hash = ((clazz.hashCode() << 16) + id);
        this.type = clazz;
        this.id = id;
    }

    /**
     * Checks if two keys have the same class and id.
     *
     * @param o Object to test identity.
     * @return Returns whether the keys were identical.
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o)
    {
        //basic check
        if ((o == null) || (o.getClass() != this.getClass()))
        {
            return false;
        }

        //cast and compare class and id
        CacheKey ref = (CacheKey) o;

        return ref.type.equals(this.type) && (ref.id == this.id);
    }

    /**
     * Gets the corresponding hash code for this key.
     *
     * @return the hash code
     */
    @Override
    public int hashCode()
    {
        //precached upon construction
        return this.hash;
    }
}
