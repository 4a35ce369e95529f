/*
 * Persists one DynamicObject together with the line index it is bound to, under a key built from
 * that index. writeAttributes and readAttributes share a fixed field order, and readAttributes
 * builds a new DynamicObject from the values read. The index constructor and setFeature both
 * commit and mark the property changed, so every new or replaced feature is saved at once.
 */
package cip.callagent;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Persisted dynamic feature bound to a line index.
 * Each instance of this property (on the property list) represents one feature.
 */
public final class DynamicFeatureProperty extends Property
{
    private DynamicObject feature;
    private int index;

    /* constructor needed for persistence */
    public DynamicFeatureProperty()
    {
    }

    /**
     * commit runs immediately, so a feature is saved as soon as it is bound rather than waiting
     * for a later change.
     */
    DynamicFeatureProperty(int index, DynamicObject feature)
    {
        this.feature = feature;
        this.index = index;
        commit();
        setPropertyChanged();
    }

    /**
     * Method returns the key for DynamicFeatureProperty instance bound to 
     * specified line index. 
     * @param index is the index of the line the dynamic feature is bound to.
     * @return feature dedicated key 
     */
    public static String keyFor(int index)
    {
        return "device.callagent.dynamicfeatures." + index;
    }

    public DynamicObject getFeature() {
        return feature;
    }
        
    public int getIndex() {
        return index;
    }

    @Override
    public void writeAttributes(DataOutput output) throws IOException
    {
        // The stream order is label, height, helpAppId, state, width, index, depth; readAttributes
        // must read in exactly this order, so a new field has to be appended to both methods
        // together.
        output.writeUTF(feature.getLabel());
        output.writeInt(feature.getHeight());
        output.writeInt(feature.getHelpAppId());
        output.writeInt(feature.getState());
        output.writeInt(feature.getWidth());
        output.writeInt(index);
        output.writeInt(feature.getDepth());
    }

    @Override
    public void readAttributes(DataInput input) throws IOException
    {
        String label = input.readUTF();
        int height = input.readInt();
        int helpAppId = input.readInt();
        int state = input.readInt();
        int width = input.readInt();
        this.index = input.readInt();
        int depth = input.readInt();
        // The constructor takes the values in a different order from the stream: label, width,
        // index, height, helpAppId, state, depth. The index passed is the one just read into the
        // field.
        this.feature = new DynamicObject(label, width, index, height, helpAppId, state, depth);
    }

    @Override
    public int getClassVersion()
    {
        return 2;
    }

    public void setFeature(DynamicObject feature)
    {
        this.feature = feature;
        setPropertyChanged();
        commit();
    }
}
