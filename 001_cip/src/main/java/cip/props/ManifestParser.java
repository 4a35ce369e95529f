package cip.props;

import cip.io.FilePaths;
import cip.logger.LogLevel;
import cip.system.SystemManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Reads a manifest and adds its properties through the property manager. A manifest is read
 * from the data folder if it is there, else from the root of the class path, where the
 * manifests of the program ship. One property per line, "name=value"; lines starting with '#'
 * and empty lines are skipped. The value gives the type of the property:
 * "[a, b, c]" a StringListProperty ("[]" an empty one), "true"/"false" a BooleanProperty,
 * an integer an IntegerProperty, anything else a StringProperty.
 */
public final class ManifestParser
{
    /**
     * Parses the manifest.
     *
     * @param file
     *      The name of the manifest, e.g. "manifest.xml".
     * @param overwrite
     *      If a property of the manifest exists already, its value is set to the manifest's.
     */
    public ManifestParser(String file, boolean overwrite)
    {
        InputStream in = null;
        try
        {
            File f = new File(FilePaths.resolve(file));
            in = f.isFile() ? new FileInputStream(f) : ManifestParser.class.getResourceAsStream("/" + file);
            if (in == null)
            {
                if (TraceDefaults.isEnabled(LogLevel.INFO))
                {
                    TraceDefaults.auxService.info(getClass().getName(), "?", "No manifest " + file);
                }
                return;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            int lineNo = 0;
            while ((line = reader.readLine()) != null)
            {
                lineNo++;
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.length() == 0 || line.charAt(0) == '#')
                {
                    continue;
                }
                if (eq <= 0)
                {
                    TraceDefaults.auxService.warn(getClass().getName(), "?", file + ":" + lineNo + ": no name=value");
                    continue;
                }
                try
                {
                    addProperty(line.substring(0, eq).trim(), line.substring(eq + 1).trim(), overwrite);
                }
                catch (PropertyException e)
                {
                    TraceDefaults.auxService.warn(getClass().getName(), "?", file + ":" + lineNo + ": " + e.getMessage());
                }
            }
        }
        catch (IOException e)
        {
            TraceDefaults.auxService.logException(e);
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    private static void addProperty(String name, String value, boolean overwrite)
    {
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        Property prop = createProperty(value);
        if (!pm.propertyExists(name))
        {
            pm.addProperty(prop, name);
        }
        else if (overwrite)
        {
            Property old = pm.getProperty(name);
            if (old.getClass() != prop.getClass())
            {
                throw new InvalidPropertyTypeException(name + " is a " + old.getClass().getName());
            }
            old.fromString(prop.toString());
        }
    }

    private static Property createProperty(String value)
    {
        if (value.startsWith("[") && value.endsWith("]"))
        {
            Vector items = new Vector();
            String list = value.substring(1, value.length() - 1);
            int start = 0;
            while (list.trim().length() > 0)
            {
                int comma = list.indexOf(',', start);
                items.addElement(list.substring(start, comma < 0 ? list.length() : comma).trim());
                if (comma < 0)
                {
                    break;
                }
                start = comma + 1;
            }
            String[] values = new String[items.size()];
            items.copyInto(values);
            return new StringListProperty(values);
        }
        if (value.equals("true") || value.equals("false"))
        {
            return new BooleanProperty(value.equals("true"));
        }
        try
        {
            return new IntegerProperty(Integer.parseInt(value));
        }
        catch (NumberFormatException e)
        {
            return new StringProperty(value);
        }
    }
}
