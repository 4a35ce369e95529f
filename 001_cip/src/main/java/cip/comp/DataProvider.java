package cip.comp;

/**
 * View definition of an application or screen: the window record its components are laid out in,
 * the mode skin part they draw with, the soft key skin part and the skin id. Implementations are
 * singletons (INSTANCE). ValueComponent calls provideData once, in its constructor.
 */
public interface DataProvider
{
	/** Mode skin part the components draw with. */
	Object provideData();

	/** A new ViewState covering the window the components are laid out in. */
	Object createViewState();

	/** Soft key skin part. */
	Object getSoftKeySkin();

	/** Skin id; it selects the parts above. */
	int getId();
}
