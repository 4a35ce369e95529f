package cip.system;

/** Thrown when an error is encountered in loading a system module.
 */
class ModuleLoadException extends Exception
{
  ModuleLoadException(final String message)
  {
    super(message);
  }

  ModuleLoadException(final SystemModule module)
  {
    // The message text comes from the module's toString.
    this("error loading module " + module);
  }
}
