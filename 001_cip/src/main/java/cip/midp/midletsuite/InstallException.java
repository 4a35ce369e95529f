/*
 * An IOException for install failures that carries a name and an optional detail; the message
 * reads "name: detail", and detail defaults to empty.
 */
package cip.midp.midletsuite;

import java.io.IOException;

public class InstallException extends IOException {

  private String detail = "", name;

  public InstallException(String name) {
    super(name);
    this.name = name;
  }

  public InstallException(String name, String detail) {
    super(name + ": " + detail);
    this.name = name;
    this.detail = detail;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return "Install Exception: " + name + ": " + detail;
  }

}
