package cip.io;

/**
 * Paths in the device's flash file system. A relative path lies below the flash root; the host
 * file of a path is the one that FilePaths maps it to.
 */
public final class FlashPaths
{
    /** The flash root. */
    public static final String basePath = "/flash/";

    /** The flash folder of cached files (downloaded jars). */
    public static final String cacheDir = basePath + "cache/";

    /** The flash folder of downloaded files (rings, images). */
    public static final String DOWNLOAD_DIR = basePath + "download/";

    private FlashPaths()
    {
    }

    /** @return the separator of device paths. */
    public static String separator()
    {
        return FilePaths.separator();
    }

    /**
     * @param path a flash path: absolute, or relative to the flash root
     * @return the host path of the file
     */
    public static String resolve(String path)
    {
        if (path.startsWith("/") || path.startsWith(FilePaths.getRoot().getPath()))
        {
            return FilePaths.resolve(path);
        }
        return FilePaths.resolve(basePath + path);
    }

    /** Same as resolve. */
    public static String resolvePath(String path)
    {
        return resolve(path);
    }

    /** Same as resolve. */
    public static String getFullPath(String path)
    {
        return resolve(path);
    }

    /**
     * @param fileType the type of a file kept in flash, e.g. a certificate type
     * @return the host path of the file of that type
     */
    public static String getPath(String fileType)
    {
        return resolve(fileType);
    }
}
