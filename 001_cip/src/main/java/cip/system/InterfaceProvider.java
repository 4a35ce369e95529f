package cip.system;

/**
 * Specification of an object which provides access to a SystemListener.
 */
public interface InterfaceProvider
{
  /**
   * @return a reference to the requested interface.
   * @param clazz - the class corresponding to the requested interface.
   */
  public SystemListener getInterface(final Class clazz);
}
