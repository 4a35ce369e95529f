package cip.service;

import cip.ui.view.AppModel;
import cip.ui.view.AppRequest;

/**
 * Model of the XSI overview.
 */
class OverviewModel extends AppModel
{

    private ServiceCache appStore;

    /** Whether the next open replaces the pages (a new session) or opens over the page in front. */
    private boolean newSession = true;

    OverviewModel(AppRequest aUri, boolean needFocus)
    {
       super( aUri,needFocus );
    }


    /**
     * Loads the app store, then starts the model.
     */
    @Override
    public final void onStart ()
    {
	// The store is loaded before super.onStart, so it is ready when the model starts.
	appStore = ServiceCache.getInstance(getApplicationProxy().getAppId());

        appStore.load(getApplicationProxy().getModel());

        super.onStart();
    }

    /**
     * Comes back in front: its app store (icon cache) is the active one again; an overview started
     * meanwhile (the Applications menu's) made its own the active one.
     */
    @Override
    public void setForeground(boolean foreground)
    {
      if (foreground && isStarted())
        ServiceCache.activate(appStore);
      super.setForeground(foreground);
    }

    /**
     * Stops the model, releases the app store and resets the depth counter.
     */
    @Override
    public final void onStop()
    {
      super.onStop();

      // appStore is null if onStart never ran.
      if (appStore != null) {
         appStore.release(getApplicationProxy().getAppId());
      }

      // The depth counter for this app id is reset both here and in onReset.
      DepthCounter.getInstance( getApplicationProxy().getAppId() ).reset();

    }

    /**
     * Resets the model and the depth counter.
     */
    @Override
    protected final void onDestroy()
    {
      super.onDestroy();
      DepthCounter.getInstance( getApplicationProxy().getAppId() ).reset();
    }

    /**
     * The overview starts before Services has a page to show: the model starts with its first
     * request (AppModel builds the page from the request when it resumes); an empty request (Vpn, MenuApp) has no page yet.
     */
    @Override
    public void onActivate()
    {
      if (source != null && source.hasType())
        super.onActivate();
    }

    void setNewSession(boolean newSession)
    {
      this.newSession = newSession;
    }

    /**
     * A new session replaces the pages; otherwise the request opens over the page in front.
     */
    @Override
    public void open(AppRequest request)
    {
      if (newSession || currentPage == null || !isStarted()) {
        super.open(request);
        // an overview started empty (onActivate) starts with its first request
        if (!isStarted())
          onActivate();
      } else
        getFrontModel().show(request.createComponent(getApplicationProxy()));
    }
}
