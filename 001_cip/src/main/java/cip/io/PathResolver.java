package cip.io;

import java.io.File;

/**
 * Resolves device paths to host files (see FilePaths) and purges the installed applications.
 */
public final class PathResolver
{
    /** The flash folder of the installed MIDlet suites. */
    public static final String SUITE_DIR = FlashPaths.basePath + "midlets/";

    private PathResolver()
    {
    }

    /** @return the host path of the device path. */
    public static String resolve(String path)
    {
        return FilePaths.resolve(path);
    }

    /** Deletes every installed MIDlet suite from flash. */
    public static void purgeAll()
    {
        delete(new File(FilePaths.resolve(SUITE_DIR)));
    }

    private static void delete(File f)
    {
        File[] files = f.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
        {
            delete(files[i]);
        }
        f.delete();
    }
}
