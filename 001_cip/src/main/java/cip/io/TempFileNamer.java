package cip.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Names temporary files of the call control (downloaded dial plans, soft key files, pushed
 * XML), and copies and deletes them. Names are device paths relative to the device root.
 */
public final class TempFileNamer
{
    private static int counter = 0;

    private TempFileNamer()
    {
    }

    /** @return a name, beginning with prefix, that no file has yet. */
    public static synchronized String createName(String prefix)
    {
        String name;
        do
        {
            name = "tmp/" + prefix + Long.toString(System.currentTimeMillis(), 36) + (counter++);
        }
        while (new File(FilePaths.resolve(name)).exists());
        return name;
    }

    /**
     * Copies the file src to dst, replacing dst.
     * @throws FileNotFoundException if src is missing or dst cannot be created; a later read or
     *         write error is logged and leaves dst incomplete.
     */
    public static void copy(String src, String dst) throws FileNotFoundException
    {
        if (!new File(FilePaths.resolve(src)).isFile())
        {
            throw new FileNotFoundException(src);
        }
        try
        {
            FileCopier.copy(FilePaths.resolve(src), FilePaths.resolve(dst));
        }
        catch (FileNotFoundException e)
        {
            throw e;
        }
        catch (IOException e)
        {
            if (IoLog.isLoggable(cip.logger.LogLevel.WARN))
            {
                IoLog.logger.warn("TempFileNamer", "copy", src + " -> " + dst + ": " + e);
            }
        }
    }

    /** Deletes the file; a missing file is not an error. */
    public static boolean delete(String name)
    {
        return new File(FilePaths.resolve(name)).delete();
    }
}
