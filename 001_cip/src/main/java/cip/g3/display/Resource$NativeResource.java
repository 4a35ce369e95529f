/*
 * Pairs a native R2d handle with a user count for one Resource. retain adds a user; release
 * removes one and, at zero or below, drops the owner's name from Resource.cache and frees the
 * handle.
 */
package cip.g3.display;

class Resource$NativeResource
{
    // native R2d handle, 0 once freed
    private int refCount;
    int users;
    final Resource owner;

    Resource$NativeResource(Resource resource, int i)
    {
        this.owner = resource;
        this.refCount = i;
    }

    public int retain()
    {
        this.users++;
        return this.users;
    }

    public int getUsers()
    {
        return this.users;
    }

    public int getHandle()
    {
        return this.refCount;
    }

    public void release()
    {
        this.users--;
        if (getUsers() <= 0)
        {
            Resource.cache.remove(this.owner.name);
            // Zeroing after the free lets later releases and finalize skip it.
            if (this.refCount != 0)
            {
                R2d.free(this.refCount);
                this.refCount = 0;
            }
        }
    }

    @Override
    protected void finalize()
    {
        this.users = 0;
        if (this.refCount != 0)
        {
            R2d.free(this.refCount);
            this.refCount = 0;
        }
    }
}
