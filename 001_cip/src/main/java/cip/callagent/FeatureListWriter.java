/*
 * Opens a FeatureList tag and has each non-null descriptor in the list write its own XML as
 * content; null entries are skipped.
 */
package cip.callagent;

import cip.io.XmlOutput;
import cip.xml.XmlElementWriter;

class FeatureListWriter extends XmlElementWriter {

	final FeatureList features;

	FeatureListWriter (FeatureList features){
		super ();
		this.features = features;
	}
	@Override
	protected void writeContent (XmlOutput writer){
		for (int i = 0; i < features.items.length; i++){
			if (features.items [i] != null)
				features.items [i].toXml (writer);
		}
	}

	@Override
	protected void writeTag (XmlOutput writer){
		writer.startTag ("FeatureList");
	}
}
