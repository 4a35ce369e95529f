package cip.service;

import cip.ui.view.AppModel;
import cip.ui.view.AppRequest;

/**
 * Model of the XSI overview.
 */
class OverviewModel extends AppModel
{

    private ServiceCache appStore;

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
}
