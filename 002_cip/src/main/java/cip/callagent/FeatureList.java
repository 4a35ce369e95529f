package cip.callagent;

import cip.app.AppDescriptor;
import cip.io.XmlOutput;
import cip.xml.XmlSerializable;

/** Class representing allowed call features. */
final class FeatureList implements XmlSerializable {
    
    /**
     * Construct a list wrapper without specifying the source.
     */
    FeatureList() { features = new AppDescriptor[0]; }
    
    
    
    /**
     * Stores the caller's array itself, so later changes to it show in this list and its XML.
     */
    void setFeatures(final AppDescriptor[] features) {
        this.features = features;
    }
    
    AppDescriptor[] getFeatures() { return features; }
    
    
    
    /** Overloaded to create a clear event. */
    void onCleared() { /* Do nothing. */ }
    
    
    
    /** Set the remembered features to an empty array. */
    void clear() {
        // A fresh empty array, so features never becomes null through clearing.
        setFeatures(new AppDescriptor[0]);
    }
    
    
    
    @Override
    public final void toXml(final XmlOutput sb) {
        new FeatureListXml(this).toXml(sb);
    }
    
    
    
    /**
     * Empty but non-null after construction and after clear().
     */
    AppDescriptor[] features;
}
