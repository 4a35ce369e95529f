/*
 * Stand-in for the device's native property factory: builds the Java property of a native
 * property from its data type and value, or refreshes an existing one.
 */
package cip.props;

public final class NativePropertyFactory
{
  private NativePropertyFactory()
  {
  }

  /**
   * @param type the data type (see NativePropertyManager)
   * @param id the native id
   * @param prop the property to refresh, or null to create one
   * @return the property, holding the native value
   */
  public static Property createProperty(int type, int id, Property prop)
  {
    String value = NativePropertyManager.getValue(id);
    if (prop == null)
    {
      switch (type)
      {
        case NativePropertyManager.INTEGER:
          prop = new IntegerProperty();
          break;
        case NativePropertyManager.BOOLEAN:
          prop = new BooleanProperty();
          break;
        case NativePropertyManager.BYTES:
          prop = new ByteArrayProperty();
          break;
        case NativePropertyManager.LONG:
          prop = new LongProperty();
          break;
        case NativePropertyManager.IPSTACKS:
          prop = new cip.setg.IpStacksStateProperty();
          break;
        case NativePropertyManager.PORTSTATUS:
          prop = new cip.setg.PortConfigProperty();
          break;
        default:
          prop = new StringProperty();
          break;
      }
      prop.setName(NativePropertyManager.getPropertyName(id));
      prop.fromString(value);
      prop.setPropertyChanged(false);
    }
    else if (!value.equals(prop.toString()))
    {
      prop.fromString(value);
    }
    return prop;
  }
}
