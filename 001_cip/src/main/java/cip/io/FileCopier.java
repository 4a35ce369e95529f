package cip.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies and moves files in flash and names temporary files. Paths are device paths
 * (see FlashPaths); the methods map them to the host's files.
 */
public final class FileCopier
{
    /** The flash folder of temporary files. */
    public static final String TEMP_DIR = FlashPaths.basePath + "tmp/";

    private static int counter = 0;

    private FileCopier()
    {
    }

    /**
     * @param category a kind of files, e.g. "L10N" for the downloaded locale files
     * @return the flash folder of that kind of files, ending with a separator
     */
    public static String getDirectory(String category)
    {
        String dir = FlashPaths.basePath + category + FilePaths.separator();
        new File(FlashPaths.resolve(dir)).mkdirs();
        return dir;
    }

    /** @return a new flash path, without extension, that no file has yet. */
    public static synchronized String tempName()
    {
        String name;
        do
        {
            name = TEMP_DIR + "t" + System.currentTimeMillis() + "_" + (counter++);
        }
        while (new File(FlashPaths.resolve(name)).exists());
        return name;
    }

    /** @return a new flash path for a temporary file. */
    public static String getTempPath()
    {
        return tempName() + ".tmp";
    }

    /** @return a second, distinct, new flash path for a temporary file. */
    public static String getAltTempPath()
    {
        return tempName() + ".alt";
    }

    /**
     * Copies the file src to dst, replacing dst.
     */
    public static void copy(String src, String dst) throws IOException
    {
        InputStream in = new FileInputStream(FlashPaths.resolve(src));
        try
        {
            OutputStream out = new FileOutputStream(FlashPaths.resolve(dst));
            try
            {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) >= 0;)
                {
                    out.write(buf, 0, n);
                }
            }
            finally
            {
                out.close();
            }
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Moves the file src to dst, replacing dst.
     * @return true if the move succeeded
     */
    public static boolean moveFile(String src, String dst)
    {
        File from = new File(FlashPaths.resolve(src));
        File to = new File(FlashPaths.resolve(dst));
        to.delete();
        if (from.renameTo(to))
        {
            return true;
        }
        try
        {
            copy(src, dst);
            return from.delete();
        }
        catch (IOException e)
        {
            if (IoLog.isLoggable(cip.logger.LogLevel.WARN))
            {
                IoLog.logger.warn("FileCopier", "moveFile", src + " -> " + dst + ": " + e);
            }
            return false;
        }
    }
}
