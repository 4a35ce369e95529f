/*
 * Holds a service's uri, name and silent flag as final fields, fixed at construction.
 */
package cip.service;

public final class ServiceParams {
  public final String uri;
  public final String name;
  public final boolean silent;

  public ServiceParams(String uri, String name, boolean silent) {
    this.uri = uri;
    this.name = name;
    this.silent = silent;
  }
}
