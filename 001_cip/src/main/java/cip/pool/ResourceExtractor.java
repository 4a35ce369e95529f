package cip.pool;

import cip.io.FilePaths;
import cip.io.TempFileNamer;
import cip.logger.LogLevel;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class supports the locating and creation of resource files.
 */

public class ResourceExtractor {

    private static ResourceExtractor instance = null;

    /**
     * Default constructor
     */
    private ResourceExtractor() {
    }

    /**
     * Returns the only instance of this class
     */
    public static synchronized ResourceExtractor getInstance() {
        // Checked under the class lock, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new ResourceExtractor();
        }

        return instance;
    }

    /**
     * Copies the resource to a temporary file.
     * 
     * @param relativePath
     *            relative path of the resource
     * @return the path of the temporary file
     */
    public String copyToTempFile(String relativePath) {
        // copyResource keeps any file already at this path instead of copying over it.
        String absPath = TempFileNamer.createName("jartempfile");

        return copyResource(absPath, relativePath);
    }

    /**
     * Extracts the resource to the given path below the resource directory.
     * 
     * @param dir
     *            destination path
     * @param relativePath
     *            relative path of the resource
     * @return the path of the newly extracted file.
     */
    public String extractToDirectory(String dir, String relativePath) {
        // Plain concatenation: no separator is inserted between RESOURCE_DIR and dir.
        String absPath = FilePaths.RESOURCE_DIR + dir;
        return FilePaths.normalize((copyResource(absPath, relativePath)));
    }

    /**
     * Extracts the resource to the given path below the alternative
     * directory.
     * 
     * @param dir
     *            destination path
     * @param relativePath
     *            relative path of the resource
     * @return the path of the newly extracted file.
     */
    public String extractToAltDirectory(String dir, String relativePath) {
        String absPath = FilePaths.ALT_DIR + dir;

        return FilePaths.normalize((copyResource(absPath, relativePath)));
    }

    /**
     * Extracts the resource to the given path.
     * 
     * @param dir
     *            destination path
     * @param relativePath
     *            relative path of the resource
     * @return the path of the newly extracted file.
     */
    public String extractToRelativePath(String dir, String relativePath) {
        // A null dir becomes the text "null" here instead of throwing.
        String absPath = "" + dir;

        return FilePaths.normalize((copyResource(absPath, relativePath)));
    }

    /**
     * Copies a resource to the given file unless the file already exists.
     * 
     * @param filePath
     *            path of the file that will be created.
     * @param relativePath
     *            relative path of the resource
     * @return the path of the file that is generated.
     */
    public String copyResource(String filePath, String relativePath) {
        return copyResourceToFile(filePath, relativePath, false);
    }

    /**
     * Copies a resource to the given file.
     * 
     * @param filePath
     *            path of the file that will be created
     * @param relativePath
     *            relative path of the resource
     * @param overWriteExisting
     *            overwrite the file even if it is already present in the
     *            specified location?
     * @return the path of the file that is generated, or an empty string on
     *         failure.
     */
    public String copyResourceToFile(String filePath, String relativePath, boolean overWriteExisting) {
        if (LogSupport.isEnabled(LogLevel.DEBUG)) {
            LogSupport.debugService.trace(getClass().getName(), "?", "in copyResourceToFile: " + relativePath);
        }

        // if overwrite is set to true always copy the resource; otherwise check
        // for file existence
        if (overWriteExisting || !(new File(filePath).exists())) {
            int c = 0;

            try {
                // The resource is looked up through this class, so a path without a leading slash
                // is relative to the cip.pool package.
                InputStream in = null;

                in = getInstance().getClass().getResourceAsStream(relativePath);

                // A missing resource yields null rather than an exception, and is reported with
                // the same empty string as an I/O failure.
                if (in == null) {
                    if (LogSupport.isEnabled(LogLevel.WARN)) {
                        LogSupport.debugService.warn(getClass().getName(), "?", relativePath + " open failed");
                    }

                    return "";
                } else {
                    if (LogSupport.isEnabled(LogLevel.DEBUG)) {
                        // available() only estimates the bytes readable without blocking; it need
                        // not be the full resource size.
                        LogSupport.debugService.trace(getClass().getName(), "?", "size of " + relativePath + ":"
                                + in.available());
                    }
                }

                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(FilePaths.normalize(filePath));

                    byte buf[] = new byte[1000];

                    // read returns -1 only at end of stream; each pass writes at most 1000 bytes.
                    while ((c = in.read(buf)) >= 0) {
                        out.write(buf, 0, c);
                    }
                } finally {
                    try {
                        in.close();
                    } finally {
                        if (out != null) {
                            out.close();
                        }
                    }
                }

            } catch (IOException ioex) {
                if (LogSupport.isEnabled(LogLevel.WARN)) {
                    LogSupport.debugService.warn(getClass().getName(), "?", relativePath + " stream open failed");
                }

                if (LogSupport.isEnabled(LogLevel.DEBUG)) {
                    LogSupport.debugService.logException(ioex);
                }

                return "";
            }

            if (LogSupport.isEnabled(LogLevel.DEBUG)) {
                LogSupport.debugService.trace(getClass().getName(), "?", "Done generating " + FilePaths.normalize(filePath));
            }
        }

        // Also returned, without normalizing, when an existing file was kept and nothing was
        // copied.
        return filePath;
    }

    /**
     * Deletes the file in the resource directory that bears the file name of
     * the given resource path.
     */
    public void deleteResource(String relativePath) {
        int relLength = relativePath.length();

        // Only the first character of the separator is searched for. With none present, lastSlash
        // is -1 and the whole path is kept. If that character is '/', "img/icon.png" becomes
        // RESOURCE_DIR + "icon.png".
        int lastSlash = relativePath.lastIndexOf(FilePaths.separator().charAt(0));

        String absPath = FilePaths.RESOURCE_DIR + relativePath.substring(lastSlash + 1, relLength);

        File f = new File(FilePaths.normalize(absPath));

        // The result of delete is ignored, so a missing file passes silently.
        f.delete();
    }
}
