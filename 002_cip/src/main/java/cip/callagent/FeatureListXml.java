package cip.callagent;

import cip.io.TextOutput;
import cip.xml.XmlElement;

class FeatureListXml extends XmlElement {
    
    final FeatureList featureList;
    
    FeatureListXml(final FeatureList featureList) {
        this.featureList = featureList;
    }
    
    @Override
    protected void writeContent(final TextOutput sb) {
        // Null slots are skipped. The remaining features are written in array order.
        for(int i = 0; i < featureList.features.length; i++)
            if(featureList.features[i] != null)
                featureList.features[i].toXml(sb);
    }
    
    @Override
    protected void writeName(final TextOutput sb) {
        sb.write("FeatureList");
    }
    
};
