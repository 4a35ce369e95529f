package cip.io;

/**
 * The folder of the files that the HTTP task writes and reads (pushed and fetched XML).
 */
public final class IoPaths
{
    /** The flash folder of the HTTP files. */
    public static final String BASE_DIR = FlashPaths.basePath + "http/";

    private IoPaths()
    {
    }

    /** @return the host path of the device path. */
    public static String resolve(String path)
    {
        return FilePaths.resolve(path);
    }
}
