package cip.xml;

import java.io.IOException;
import java.io.Writer;

/**
 * The reply to getDeviceCaps: the area that XML objects are shown in (the bounds of the file
 * based graphic objects) and the greatest inline image (width, height and bits per pixel of the
 * graphic menu and image objects).
 */
public final class XmlDeviceCapsResponseObject extends XmlObject
{
    /**
     * {@inheritDoc}
     */
    @Override
    public void toXml(Writer writer) throws IOException
    {
        writer.write("<getDeviceCapsResponse><Display Width=\"320\" Height=\"168\"/>"
                + "<Graphic Width=\"133\" Height=\"65\" Depth=\"2\"/></getDeviceCapsResponse>");
    }
}
