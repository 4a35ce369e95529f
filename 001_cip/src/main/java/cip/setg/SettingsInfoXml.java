/*
 * Writes the settings information XML document. The root tag is "CiscoIPPhoneSettingsInfo", and
 * the content is the media manager, video, network and device sections, written in that order.
 */
package cip.setg;

import cip.mmgr.MediaManagerInfoXml;

class SettingsInfoXml
    extends cip.xml.XmlElementWriter
{
    SettingsInfoXml( SettingsInfoServlet isServlet )
    {
        super();
        servlet = isServlet;
    }

    /** Add mmgr, etc info.
     */
    @Override
    protected void writeContent( cip.io.XmlOutput xml )
    {
        // Get the mmgr info
        new MediaManagerInfoXml().toXml( xml );

        new cip.webdiag.VideoInfoXml().toXml( xml );

        new cip.webdiag.NetworkInfoXml().toXml( xml );

        new cip.webdiag.DeviceInfoXml().toXml( xml );
    }

    @Override
    protected void writeTag( cip.io.XmlOutput xml )
    {
        // Sets the root element name used for the whole document.
        xml.setRoot( "CiscoIPPhoneSettingsInfo" );
    }

    final SettingsInfoServlet servlet;
}
