package cip.io;

/**
 * The flash folder of the ring tones.
 */
public final class FileLocations
{
    /** The ring root. */
    public static final String RING_ROOT = FlashPaths.basePath + "rings/";

    /** The flash folder of downloaded ring tones. */
    public static final String RING_DIR = RING_ROOT + "download/";

    private FileLocations()
    {
    }

    /** @return the host path of a ring file, given relative to the ring root (or absolute). */
    public static String getPath(String name)
    {
        return FlashPaths.resolve(name.startsWith("/") ? name : RING_ROOT + name);
    }
}
