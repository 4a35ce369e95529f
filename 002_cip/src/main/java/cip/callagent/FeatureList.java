package cip.callagent;

import cip.app.SoftKeyState;
import cip.io.TextOutput;
import cip.xml.XmlWritable;

/** Class representing allowed call features. */
final class FeatureList implements XmlWritable {
    
    /**
     * Construct a list wrapper without specifying the source.
     */
    FeatureList() { features = new SoftKeyState[0]; }
    
    
    
    /**
     * Stores the caller's array itself, so later changes to it show in this list and its XML.
     */
    void setFeatures(final SoftKeyState[] features) {
        this.features = features;
    }
    
    SoftKeyState[] getFeatures() { return features; }
    
    
    
    /** Overloaded to create a clear event. */
    void onCleared() { /* Do nothing. */ }
    
    
    
    /** Set the remembered features to an empty array. */
    void clear() {
        // A fresh empty array, so features never becomes null through clearing.
        setFeatures(new SoftKeyState[0]);
    }
    
    
    
    @Override
    public final void toXml(final TextOutput sb) {
        new FeatureListXml(this).toXml(sb);
    }
    
    
    
    /**
     * Empty but non-null after construction and after clear().
     */
    SoftKeyState[] features;
}
