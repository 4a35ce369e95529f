package cip.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Hashtable;

/**
 * Maps the paths of the device's file system to files of the host. Every device root lies in one
 * data folder that the Java system property "cip.data" names (default "data"): "/flash/x" and
 * "flash/x" are the file data/flash/x. A path below "/resources/" is a file that ships with the
 * program (the class path's /resources/...); it is read from the class path's folder, or copied
 * from the program's jar into data/resources once per run.
 */
public final class FilePaths
{
    /** The device folder of the configuration files. */
    public static final String CONFIG_DIR = "/config/";

    /** The device folder of the files that ship with the program. */
    public static final String RESOURCE_DIR = "/resources/";

    /** The alternative device folder for extracted resources. */
    public static final String ALT_DIR = "/alt/";

    /** The device folder of files downloaded by TFTP. */
    public static final String localDirectory = "/tftp/";

    /** The resources already copied from the jar during this run. */
    private static final Hashtable extracted = new Hashtable();

    private static File root;

    private FilePaths()
    {
    }

    /** @return the data folder of the host. */
    public static synchronized File getRoot()
    {
        if (root == null)
        {
            root = new File(System.getProperty("cip.data", "data")).getAbsoluteFile();
            root.mkdirs();
        }
        return root;
    }

    /** @return the separator of device paths. */
    public static String separator()
    {
        return "/";
    }

    /** @return the separator of device paths. */
    public static String getSeparator()
    {
        return separator();
    }

    /**
     * @param path a device path, absolute or relative to the device root; a host path in the
     *             data folder is returned as it is.
     * @return the host path of the file; its parent folder exists.
     */
    public static String resolve(String path)
    {
        String rootPath = getRoot().getPath();
        if (path.startsWith(rootPath))
        {
            return path;
        }
        String rel = path.replace('\\', '/');
        while (rel.startsWith("/"))
        {
            rel = rel.substring(1);
        }
        if (rel.startsWith("resources/"))
        {
            String shipped = shippedFile("/" + rel);
            if (shipped != null)
            {
                return shipped;
            }
        }
        File f = new File(getRoot(), rel.replace('/', File.separatorChar));
        if (f.getParentFile() != null)
        {
            f.getParentFile().mkdirs();
        }
        return f.getPath();
    }

    /** Same as resolve: the host path of a device path. */
    public static String normalize(String path)
    {
        return resolve(path);
    }

    /**
     * @return the host path of a file that ships with the program, or null if none ships under
     *         that name.
     */
    private static synchronized String shippedFile(String resource)
    {
        URL url = FilePaths.class.getResource(resource);
        if (url == null)
        {
            return null;
        }
        if ("file".equals(url.getProtocol()))
        {
            try
            {
                return new File(url.toURI()).getPath();
            }
            catch (URISyntaxException e)
            {
                return url.getPath();
            }
        }
        File f = new File(getRoot(), resource.substring(1).replace('/', File.separatorChar));
        if (extracted.get(resource) == null)
        {
            f.getParentFile().mkdirs();
            try
            {
                InputStream in = url.openStream();
                try
                {
                    OutputStream out = new FileOutputStream(f);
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
                extracted.put(resource, f);
            }
            catch (IOException e)
            {
                f.delete();
                if (IoLog.isLoggable(cip.logger.LogLevel.WARN))
                {
                    IoLog.logger.warn("FilePaths", "shippedFile", resource + ": " + e);
                }
            }
        }
        return f.getPath();
    }
}
