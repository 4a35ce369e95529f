/*
 * Stand-in for the device's native property store: the store of the properties that the
 * platform owns. Its ids are the native ids; a commit writes the value back to the native table.
 */
package cip.props;

final class NativePropertyStore extends PropertyStore
{
  protected boolean open() { return true; }

  protected boolean rebuild() { return true; }

  protected void flush() { }

  protected void setBackupMode(boolean backup) { }

  /** Native properties are never removed. */
  protected void removeById(Object key) { }

  /** Only the platform adds native properties. */
  protected Object saveProperty(Property prop)
  {
    return null;
  }

  protected void updateProperty(Object key, Property prop)
  {
    NativePropertyManager.setValue(((Integer) key).intValue(), prop.toString());
  }

  protected Property readProperty(Object key, Property prop)
  {
    int id = ((Integer) key).intValue();
    return NativePropertyFactory.createProperty(NativePropertyManager.getPropertyDataType(id), id, prop);
  }
}
