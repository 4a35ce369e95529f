package cip.io;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the settings application: ring tones and background images in flash.
 * Paths are flash paths (see FlashPaths).
 */
public final class FileUtil
{
    /** The flash folder of cached images. */
    public static final String CACHE_DIR = FlashPaths.cacheDir;

    private FileUtil()
    {
    }

    /** @return a new flash path, without extension, that no file has yet. */
    public static String createUniqueName()
    {
        return FileCopier.tempName();
    }

    /** @return a new path in the flash cache that no file has yet. */
    public static String createCacheFileName()
    {
        String name;
        do
        {
            name = CACHE_DIR + new File(FileCopier.tempName()).getName();
        }
        while (new File(FlashPaths.resolve(name)).exists());
        return name;
    }

    public static void copyFile(String src, String dst) throws IOException
    {
        FileCopier.copy(src, dst);
    }

    /** Copies the file src into the ring folder under the given name (see FileLocations). */
    public static void storeFile(String src, String name) throws IOException
    {
        FileCopier.copy(src, FileLocations.getPath(name));
    }

    public static boolean deleteFile(String path)
    {
        return new File(FlashPaths.resolve(path)).delete();
    }
}
