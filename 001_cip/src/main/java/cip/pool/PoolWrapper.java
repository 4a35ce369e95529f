/*
 * Holds an ObjectCollection, a PropertyList by default, and adds or removes objects on it, marking
 * the holder changed after each edit.
 */
package cip.pool;

public class PoolWrapper extends ValueHolder {
    public PoolWrapper() {
        setValue(new PropertyList());
    }

    public void release(Object object) {
        getTarget().add(object);
        markChanged();
    }

    public void retain(Object object) {
        getTarget().remove(object);
        markChanged();
    }

    public void setList(ObjectCollection newPropertyList) {
        setValue(newPropertyList);
        markChanged();
    }

    public ObjectCollection getSource() {
        // Reads through consumeValue, whereas getTarget reads through getValue.
        return (ObjectCollection) consumeValue();
    }

    public ObjectCollection getTarget() {
        return (ObjectCollection) getValue();
    }
}
