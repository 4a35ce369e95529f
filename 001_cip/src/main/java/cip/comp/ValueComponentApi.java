package cip.comp;

/**
 * Operations a value component exposes for assigning records, activating, and attaching views.
 */
public interface ValueComponentApi extends ComponentState
{
	/**
	 * Notify the display that the state has changed.
	 */
	public void notifyUpdate();
	/**
	 * select and assignAt store the index first. select goes through assign, and assignAt through
	 * replace.
	 */
	public ViewState select(int index, ViewState record);
	public ViewState assign(ViewState r);
	public void deactivate();
	public void activateNow();
	public ViewState assignAt(int index, ViewState record);
	public ViewState replace(ViewState record);
	/**
	 * detach starts with prepare, and attach ends with finish.
	 */
	public void detach();
	public void attach();
	public void releaseView();
	public ViewState computeValue(ViewState record);
	public String getComponentName();
	public boolean accepts(Object data);
	public cip.app.AppEvent getView();

	/**
	 * Called at the start of a detach
	 */
	public void prepare();
	/**
	 * Called at the end of an attach
	 */
	public void finish();
	/**
	 * Whether the component has been disposed
	 */
	public boolean isDisposed();

	/**
	 * Shows the component
	 */
	public void show();
	/**
	 * Hides the component; answers whether it could be hidden
	 */
	public boolean hide();
	/**
	 * Whether the component only displays and takes no input
	 */
	public boolean isReadOnly();
}
