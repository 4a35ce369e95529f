/*
 * Holds an array of app descriptors and writes them as XML by handing itself to FeatureListWriter.
 * The array starts empty, not null, and clearItems swaps in a new empty array.
 */
package cip.callagent;

import cip.io.XmlOutput;
import cip.xml.XmlSerializable;

final class FeatureList implements XmlSerializable {

	cip.app.AppDescriptor [] items;

	FeatureList (){
		items = new cip.app.AppDescriptor [0];
	}

	void setItems (cip.app.AppDescriptor [] items){
		this.items = items;
	}
	cip.app.AppDescriptor [] getItems (){
		return (items);
	}

	void reset (){

	}
	void clearItems (){
		setItems (new cip.app.AppDescriptor [0]);
	}

	@Override
	public void toXml (XmlOutput writer){
		new FeatureListWriter (this).toXml (writer);
	}
}
