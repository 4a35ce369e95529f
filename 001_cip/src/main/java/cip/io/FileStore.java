package cip.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files received by the services and the media manager (images, sounds). Names are flash paths.
 */
public final class FileStore
{
    private FileStore()
    {
    }

    /** @return a new flash path, without extension, that no file has yet. */
    public static String newFileName()
    {
        return FileCopier.tempName();
    }

    /** @return the host path of a received file. */
    public static String localPath(String name)
    {
        return FlashPaths.resolve(name);
    }

    /** Writes the data to the file, replacing it. */
    public static void writeFile(byte[] data, String path) throws FileNotFoundException
    {
        FileOutputStream out = new FileOutputStream(localPath(path));
        try
        {
            out.write(data);
        }
        catch (IOException e)
        {
            if (IoLog.isLoggable(cip.logger.LogLevel.WARN))
            {
                IoLog.logger.warn("FileStore", "writeFile", path + ": " + e);
            }
            throw new FileNotFoundException(path + ": " + e);
        }
        finally
        {
            try
            {
                out.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    public static boolean deleteFile(String path)
    {
        return new File(localPath(path)).delete();
    }
}
