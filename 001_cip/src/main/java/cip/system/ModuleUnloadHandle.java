package cip.system;

/**
* Handle that unloads its module when invoked.
*/
class ModuleUnloadHandle implements Pingable {
	/**
	 * run only has an effect while the module is LOADED, because unload ignores other states.
	 */
	final SystemModule module;

	// Constructor
	ModuleUnloadHandle(SystemModule module) { this.module = module; }

	// The code responsible for actually unloading the service.
	@Override
	public void run() { module.unload(); }
}
