/*
 * Writes a feature list as a FeatureList element whose content is each non-null entry written by
 * its own toXml, in array order; null slots are skipped.
 */
package cip.callagent;

import cip.io.XmlOutput;
import cip.xml.XmlElementWriter;

class FeatureListXml extends XmlElementWriter {
    
    final FeatureList featureList;
    
    FeatureListXml(final FeatureList featureList) {
        this.featureList = featureList;
    }
    
    @Override
    protected void writeContent(final XmlOutput sb) {
        for(int i = 0; i < featureList.items.length; i++)
            if(featureList.items[i] != null)
                featureList.items[i].toXml(sb);
    }
    
    @Override
    protected void writeTag(final XmlOutput sb) {
        sb.startTag("FeatureList");
    }
    
};
