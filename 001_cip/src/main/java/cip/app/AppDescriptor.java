package cip.app;

import cip.io.XmlOutput;
import cip.xml.XmlObject;
import cip.xml.XmlSerializable;

/**
 * A feature whose invocations are reported to a context: the application's context-settings
 * queue, set by the environment that shows the feature or by the owner of the feature.
 */
public class AppDescriptor extends AppEvent implements XmlSerializable {

  /** The receiver of the invocations; {@code null} drops them. */
  private ContextSettings context;

  /** The component that shows this descriptor. */
  private Object component;

  protected AppDescriptor() {
    super();
  }

  /**
   * Creates a descriptor for the given data that reports to the given context.
   *
   * @param data the application data
   * @param context the receiver of the invocations, may be {@code null}
   */
  public AppDescriptor(Object data, ContextSettings context) {
    super("", true, 0, data);
    this.context = context;
  }

  public AppDescriptor(String label, boolean enabled, int state, Object data) {
    super(label, enabled, state, data);
  }

  public AppDescriptor(String label, boolean enabled, int state, Object data, int helpIndex) {
    super(label, enabled, state, data, helpIndex);
  }

  public AppDescriptor(String label, boolean enabled, int state, Object data, int helpIndex,
      int deviceId) {
    super(label, enabled, state, data, helpIndex, deviceId);
  }

  public AppDescriptor(String label, int type, boolean enabled, int state, Object data) {
    super(label, type, enabled, state, data);
  }

  public AppDescriptor(String label, int type, boolean enabled, int state, Object data,
      int helpIndex) {
    super(label, type, enabled, state, data, helpIndex);
  }

  /** Answers the component that shows this descriptor, {@code null} if none. */
  public Object getComponent() {
    return component;
  }

  /** Sets the component that shows this descriptor. */
  public void setComponent(Object component) {
    this.component = component;
  }

  public ContextSettings getContext() {
    return context;
  }

  public void setContext(ContextSettings context) {
    this.context = context;
  }

  /** Same as {@link #setContext(ContextSettings)}. */
  public void setListener(ContextSettings context) {
    setContext(context);
  }

  /** Same as {@link #setContext(ContextSettings)}. */
  public void setQueue(ContextSettings context) {
    setContext(context);
  }

  /** Invokes this descriptor as selected directly, see {@link #activate()}. */
  public void launch() {
    activate();
  }

  /** Reports the invocation to the context. */
  public void notifyListeners(int reason) {
    ContextSettings current = context;
    if (current != null) {
      current.setValue(this, reason);
    }
  }

  protected AppEvent copyInto(AppEvent event) {
    super.copyInto(event);
    if (event instanceof AppDescriptor) {
      ((AppDescriptor) event).context = context;
    }
    return event;
  }

  /** Writes the descriptor as a Feature element with its label, enabled flag, state and help index. */
  public void toXml(XmlOutput writer) {
    writer.startTag("Feature");
    writer.startTag("Label");
    writer.write(XmlObject.escape(getLabel() == null ? "" : getLabel()));
    writer.endTag();
    writer.startTag("Enabled");
    writer.write(String.valueOf(isEnabled()));
    writer.endTag();
    writer.startTag("State");
    writer.writeInt(getState());
    writer.endTag();
    writer.startTag("HelpIndex");
    writer.writeInt(getHelpIndex());
    writer.endTag();
    writer.endTag();
  }

  public AppEvent copy() {
    return copyInto(new AppDescriptor());
  }
}
