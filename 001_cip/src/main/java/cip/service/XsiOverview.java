package cip.service;

import cip.app.Application;
import cip.app.CloseReason;
import cip.app.AppCommand;
import cip.comp.ComponentApplication;
import cip.comp.ComponentLink;
import cip.comp.ComponentModel;
import cip.comp.ComponentView;
import cip.comp.DataProvider;
import cip.ui.view.MainScreen;
import cip.ui.view.AppRequest;
import cip.logger.LogLevel;
import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.SystemManager;
import cip.system.Timer2;

import java.util.Enumeration;

/**
 *  Overview that handles focus, minimize and close requests for the applications in its component model.
 */
public final class XsiOverview extends MainScreen
{
  DepthCounter depthCounter;

    /**
     * Timer before app request to foreground is interrupted.
     */
    Timer2 requestFocusTimer = Timer2.NULL_TIMER;
    /**
     * Timer before app request to go to background is interrupted.
     */
    Timer2 releaseFocusTimer = Timer2.NULL_TIMER;
    /**
     * Timer before app request to minimized state is interrupted.
     */
    Timer2 minimizeTimer = Timer2.NULL_TIMER;
    /**
     * Timer before app request to closed state is interrupted.
     */
    Timer2 closeTimer = Timer2.NULL_TIMER;

    /**
     * Timeout value for the AppRequestFocusTimer.
     */
    private long focusTimeout;
    /**
     * Timeout value for the AppReleaseFocusTimer.
     */
    private long releaseTimeout;
    /**
     * Timeout value for the AppMinimizeTimer.
     */
    private long minimizeTimeout;
    /**
     * Timeout value for the AppCloseTimer.
     */
    private long closeTimeout;

    /**
     * Handle of the registered timer listener.
     */
    private final QueueHandle timerService;

    /**
     * Used when we are getting notions of user activity in processing
     * AppRequests. In particular, when the current activity is X seconds old
     * we should go to the next activity...
     */
    private long lastActivityTime  = System.currentTimeMillis();

    /**
     * Results of the last tree walk. They are meaningful only right after that walk, under lock.
     */
    boolean inactiveAppFound = false;
    boolean modelFound = false;

    /**
     * Id set to indicate swapping in progress.
     */
    boolean swapInProgress = false; // true while removeOldest swaps the root of the component model

	/**
     * Guards all updates to our component model and timers.
     */
    final Object  lock = new Object();


	/**
	 * @see #XsiOverview(Application, DataProvider, AppRequest, boolean)
	 */
	public XsiOverview(Application context, DataProvider view,
                       AppRequest aUri)
  {
		// needFocus defaults to true.
		this(context, view, aUri, true);
	}

  public XsiOverview(Application context, DataProvider view,
                       AppRequest aUri,boolean needFocus)

  {
    super(context, view,needFocus, new OverviewModel(aUri,needFocus));

    depthCounter = new DepthCounter(context.getAppId());
    depthCounter.setSession(this);

    // Every Timer2 here is created on this handle, and onDispose unregisters it.
    timerService = (QueueHandle)getQueueManager().createEndpoint(
                              new ManagerListener(new TimerListener(this)), cip.system.TimerListener.family);
	}


  /**
   * Replaces the root entry of the call history with its first child. Runs under lock. If the root
   * has no child, nothing changes and an error is logged.
   */
  final void removeOldest()
  {
      // We're going to change out the oldest component
      // model for the next one below it in the call history stack...
      synchronized (lock)
      {
	ComponentLink curr = ((OverviewModel)getModel()).currentPage;
	Enumeration subElements =
	    ((OverviewModel)getModel()).currentPage.getModel().getChildren();

	if (subElements.hasMoreElements())
	{
		// Grab the next element off the top of the children...
		ComponentLink nextChild =
		(ComponentLink)subElements.nextElement();

		// make the new instance the child of the top-level call history
		// model
		getModel().addChild(nextChild);
		curr.getView().setDisposeAll(true);
		// While this flag is set, onModelDeactivated returns at once. Pruning and removing the old
		// root therefore do not run the deactivation rules on the entry being swapped out.
		swapInProgress = true;
		onNodePruned(  (XsiModel)curr.getModel());
		getModel().removeChild(curr);

		nextChild.getController().setParent(getController());

		// Finally, switch over the root of our component model
		((OverviewModel)getModel()).currentPage = nextChild;
		swapInProgress = false;
	  }
	else
	{
	    // OK, so no siblings to be found...
	    if ((ServiceLog.isLoggable(LogLevel.ERROR)))
	    {
		ServiceLog.auxLogger.error(getClass().getName(), "?",
			    "XsiOverview::removeOldest" +
			    "--( **** There is no more Element ***  " +
			    ",thread:" +
			    Thread.currentThread().getName() + ")\n");
	    }
	}
      }
  }

    void recordActivity()
    {
	lastActivityTime = System.currentTimeMillis();
    }

    @Override
    public void onShow()
    {
	recordActivity();
	super.onShow();
    }

    @Override
    public void onHide()
    {
	recordActivity();
	synchronized (lock) { cancelAllTimers(); }
      super.onHide();
    }

    @Override
    public void onActivate()
    {
	super.onActivate();

	recordActivity();
	synchronized (lock)
	{
	  // If the deepest entry asked for focus, the pending focus timer is dropped and the entry
	  // gets state 1 now that the overview is active.
	  ComponentLink link = findLeafNode();
	    if (link != null)
	    {
		ComponentModel leafModel = link.getModel();
		if (leafModel instanceof XsiModel)
		{
			XsiModel xsim = (XsiModel)leafModel;
			if (xsim.isEntered())
			{
			    clearTimer(requestFocusTimer);
			    xsim.setViewState(1);
			}
		}
	    }
	}
    }

    @Override
    public void onBackground()
    {
	recordActivity();
	synchronized (lock)
	{
	    clearTimer(releaseFocusTimer);
	    // Backgrounding sets the deepest entry to state 0; minimizing sets it to 2.
	    setActivePriority(0);
	}
      super.onBackground();
    }

    @Override
    public void onMinimize()
    {
	recordActivity();
	synchronized (lock)
	{
	    clearTimer(minimizeTimer);
	    setActivePriority(2);
	}
      super.onMinimize();
    }


    @Override
    public void onDispose()
    {
	synchronized (lock) { cancelAllTimers(); }

	// Timers are cancelled before the timer listener is unregistered.
	getQueueManager().releaseEndpoint(timerService);
	super.onDispose();
    }



  public void onModelActivated(
	ComponentModel ourModel)
  {
	if ((ServiceLog.isLoggable( LogLevel.INFO )))
	{
	    ServiceLog.auxLogger.info(getClass().getName(), "?",
			"XsiOverview::activatedHandler" +
			"--(ourModelName:" +
			ourModel.getName() +
			",thread:" +
			Thread.currentThread().getName() + ")\n");
	}

      synchronized(lock)
      {
	cancelAllTimers();

	ComponentLink link = findNodeForModel(ourModel);
	// Returns when ourModel is no longer on the last-child path of the tree.
	if (!modelFound) { return; }    // Hmm. We can't find our own element anymore???

	if (link == null)
	{
		// ourModel is the top element in the
		// stack, so it has no parent...
		if (ourModel instanceof XsiModel)
		{
			XsiModel thisXmodel = (XsiModel)ourModel;

			String ourChildXsi = thisXmodel.getChildAppId();
			String ourExtAppId = thisXmodel.getAppId();

			if ((ServiceLog.isLoggable( LogLevel.INFO )))
			    ServiceLog.auxLogger.info(getClass().getName(), "?",
			     "XsiOverview::activatedHandler" +
			     "--(ourChildExternalAppId:" +
			     ourChildXsi +
			     ",ourExternalAppId:" +
			     ourExtAppId +
			     ",thread:" +
			     Thread.currentThread().getName() + ")\n");

			// Our immediate child is not the same as us, so let's give up focus...
			if ( ourChildXsi.equals("") || !ourExtAppId.equals(ourChildXsi) )
			{
			    thisXmodel.setViewState(1);
			}
		}
		return;  //(no parent in this situation, just return right away)
	}

	ComponentModel parentModel = link.getModel();
	if (parentModel instanceof XsiModel &&
	    ourModel instanceof XsiModel)
	{
		XsiModel parent = (XsiModel)parentModel;
		XsiModel thisXmodel = (XsiModel)ourModel;

		String parentsChild =  parent.getChildAppId();
		String parentExtAppId = parent.getAppId();

		String ourChildXsi = thisXmodel.getChildAppId();
		String ourExtAppId = thisXmodel.getAppId();

		if ((ServiceLog.isLoggable( LogLevel.INFO )))
		    ServiceLog.auxLogger.info(getClass().getName(),
				 "?",
				 "XsiOverview::activatedHandler" +
				 "--(parentsChildExternalAppId:" +
				 parentsChild +
				 ",parentsExternalAppId:" +
				 parentExtAppId +
				 ",ourChildExternalAppId:" +
				 ourChildXsi +
				 ",ourExternalAppId:" +
				 ourExtAppId +
				 ",thread:" +
				 Thread.currentThread().getName() + ")\n");


		// CASE 1: an app with no children: record our external app id
		// as the parent's child
		if (ourChildXsi.equals(""))
		{
		    // The parent's child id is overwritten with ours. State 1 follows only if the parent's
		    // own id differs.
		    parent.setChildAppId(ourExtAppId);
		    if ( !parentExtAppId.equals(ourExtAppId) )
		    {
			thisXmodel.setViewState(1);
		    }
		}
		// CASE 2:  Don't change priority of this model unless ID's do
		// NOT match.
		else
		{
		    // With a child already recorded, state 1 is set unless that child id equals our own.
		    if (!ourExtAppId.equals(ourChildXsi))
		    {
			thisXmodel.setViewState(1);
		    }
		}
	}
    } //synchronized...
  }


    /**
     * XSI overview implementation of a callback method being called when a node in the component
     * model for this overview is pruned off a call history stack.
     * @param prunedXsiModel node that have been replaced.
     */
    public void onNodePruned(XsiModel prunedXsiModel)
    {
	if ((ServiceLog.isLoggable( LogLevel.INFO )))
	    ServiceLog.auxLogger.info(getClass().getName(), "?",
			 "XsiOverview::nodePrunedHandler" +
			 "--(ourModelName:" +
			 prunedXsiModel.getName() +
			 ",prunedXsiModel:" +
			 prunedXsiModel +
			 ",thread:" +
			 Thread.currentThread().getName() + ")\n");

      synchronized(lock)
      {
	cancelAllTimers();

	// Walk down the stack looking for an entry below the root that
	// still holds the pruned app id.
	ComponentLink rootLink = ((OverviewModel)getModel()).currentPage;
	// The walk skips the root and the leaf and stops at the first middle entry that holds the
	// pruned id. Example: for root A, then B, then leaf C, only B is tested.
	ComponentLink leafLink = rootLink;
	ComponentLink parentLeafLink = rootLink;
	inactiveAppFound = false;

	while (parentLeafLink != null)
	{
	    leafLink = null;
	    if (parentLeafLink.getModel().hasChildren())
	    {
		Enumeration subelems = parentLeafLink.getModel().getChildren();
		while (subelems.hasMoreElements())
		{
		    leafLink = (ComponentLink)subelems.nextElement();
		}
	    }
	    // Test for something not the leaf, not topmost, and not found yet
	    if (leafLink != null  && parentLeafLink != rootLink && (!inactiveAppFound))
	    {
		ComponentModel hi = parentLeafLink.getModel();
		if (hi instanceof XsiModel)
		{
		    XsiModel xsim1 = (XsiModel)hi;
		    String tmpExtAppId = xsim1.getAppId();
		    inactiveAppFound = xsim1.hasAppId( prunedXsiModel.getAppId() );
		}
	    }
	    // Go down the tree...
	    parentLeafLink = leafLink;

	    if (inactiveAppFound)
	    {
		break;
	    }
	}

	// Now let's see what the currently activated app is...
	String currActiveAppId = getActiveAppId();

      if ((ServiceLog.isLoggable( LogLevel.INFO )))
	  ServiceLog.auxLogger.info(getClass().getName(), "?",
			 "XsiOverview::nodePrunedHandler" +
			 "--(prunedXsiModelName:" +
			 prunedXsiModel.getName() +
			 ",prunedXsiModelAppId:" +
			 prunedXsiModel.getAppId() +
			 ",inactiveExternalAppIdFound:" +
			 inactiveAppFound +
			 ",currentActiveExternalAppId:" +
			 currActiveAppId +
			 ",thread:" +
			 Thread.currentThread().getName() + ")\n");

	// The pruned app is still the active one: leave it alone
	if ( prunedXsiModel.getAppId().equals(currActiveAppId) )
	{
	    return;
	}
	// Nothing else in the stack holds the pruned app id
	if (!inactiveAppFound)
	{
		// State 3 is set only when the pruned app is not the active one and no middle entry holds
		// its id.
		prunedXsiModel.setViewState(3);
		return;
	}
      }
    }




    /**
     * XSI overview implementation of a callback method being called when a node in the component
     * model for this overview is no longer active.
     * @param ourModel the node that is no longer active.
     */
    public void onModelDeactivated(ComponentModel ourModel)
    {
	if ((ServiceLog.isLoggable( LogLevel.INFO )))
	    ServiceLog.auxLogger.info(getClass().getName(), "?",
			 "XsiOverview::deactivatedHandler" +
			 "--(ourModelName:" +
			 ourModel.getName() +
			 ",thread:" +
			 Thread.currentThread().getName() + ")\n");

      synchronized(lock)
      {
	  if (swapInProgress) { return; } // removeOldest is swapping the root

	cancelAllTimers();

	ComponentLink link = findNodeForModel(ourModel);
	if (!modelFound) { return; }    // Hmm. We can't find our own element anymore???

	if (link == null)
	{
		// ourModel is the top element in the
		// stack, so it has no parent...
		if (ourModel instanceof XsiModel)
		{
			// For the root, state 0 is set before state 3, in that order.
			XsiModel thisXmodel = (XsiModel)ourModel;
			thisXmodel.setViewState(0);
			thisXmodel.setViewState(3);
		}
		return;  //(no parent in this situation, just return right away)
	}

	ComponentModel parentModel = link.getModel();
	if (parentModel instanceof XsiModel &&
	    ourModel instanceof XsiModel)
	{
		XsiModel parent = (XsiModel)parentModel;
		XsiModel thisXmodel = (XsiModel)ourModel;

		String parentsChild =  parent.getChildAppId();
		String parentExtAppId = parent.getAppId();

		String ourChildXsi = thisXmodel.getChildAppId();
		String ourExtAppId = thisXmodel.getAppId();

		if ((ServiceLog.isLoggable( LogLevel.INFO )))
		    ServiceLog.auxLogger.info(getClass().getName(),
				 "?",
				 "XsiOverview::deactivatedHandler" +
				 "--(parentsChildExternalAppId:" +
				 parentsChild +
				 ",parentsExternalAppId:" +
				 parentExtAppId +
				 ",ourChildExternalAppId:" +
				 ourChildXsi +
				 ",ourExternalAppId:" +
				 ourExtAppId +
				 ",thread:" +
				 Thread.currentThread().getName() + ")\n");

		// When our app differs from the parent's, a focused entry drops to state 0.
		if ( !ourExtAppId.equals(parentExtAppId) )
		{
		    if (thisXmodel.isFocused())
		    thisXmodel.setViewState(0);
		}

		// Look for another entry in the stack that holds our app id...
		ComponentLink tLink = findNodeForApp(ourExtAppId);
		// If no entry above the leaf holds our id, the entry goes to state 3.
		if (!inactiveAppFound)
		{
		    thisXmodel.setViewState(3);
		}
	}
    }//synchronized...
  }


    /**
     * Cancels all pending app timers.
     * @param newModel the affected node.
     */
    public void resetTimers(ComponentModel newModel)
    {
      synchronized (lock)   { cancelAllTimers(); }
    }

    /**
     * Callback method being called when a model is focused.
     * @param focusedModel the focused model.
     */
    public void onModelFocused(ComponentModel focusedModel)
    {
      // The cast throws ClassCastException for any model that is not a XsiModel.
      synchronized (lock)
      {
      ((XsiModel)focusedModel).setViewState(1);
      }
  }

    /**
     * Callback method being called when a node in the component model is updated.
     * @param updatedElem node that should be handled.
     */
    public void onChildUpdated(ComponentModel  updatedElem)
  {
	if ((ServiceLog.isLoggable( LogLevel.INFO )))
	    ServiceLog.auxLogger.info(getClass().getName(), "?",
			 "XsiOverview::childUpdateHandler" +
			 "--(ourModelName:" +
			 updatedElem.getName() +
			 ",thread:" +
			 Thread.currentThread().getName() + ")\n");

      synchronized (lock)
      {
	cancelAllTimers();

	ComponentLink link = findNodeForModel(updatedElem);
	if (!modelFound) { return; }    // Hmm. We can't find our own element anymore???

	if (link == null)
	{
		// ourModel is the top element in the
		// stack, so it has no parent...
		if (updatedElem instanceof XsiModel)
		{
			XsiModel thisXmodel = (XsiModel)updatedElem;

			String ourChildXsi = thisXmodel.getChildAppId();
			String ourExtAppId = thisXmodel.getAppId();

			if ((ServiceLog.isLoggable( LogLevel.INFO )))
			    ServiceLog.auxLogger.info(getClass().getName(), "?",
			     "XsiOverview::childUpdateHandler" +
			     "--(ourChildExternalAppId:" +
			     ourChildXsi +
			     ",ourExternalAppId:" +
			     ourExtAppId +
			     ",thread:" +
			     Thread.currentThread().getName() + ")\n");

			// For the root, a focused entry drops to state 0 when its child id differs from its
			// own.
			if ( !ourExtAppId.equals(ourChildXsi) )
			{
			    if (thisXmodel.isFocused())
			    thisXmodel.setViewState(0);
			}
		}
		return;  //(no parent in this situation, just return right away)
	}

	if (updatedElem instanceof XsiModel)
	{
		XsiModel thisXmodel = (XsiModel)updatedElem;

		String ourChildXsi = thisXmodel.getChildAppId();
		String ourExtAppId = thisXmodel.getAppId();

		if ((ServiceLog.isLoggable( LogLevel.INFO )))
		    ServiceLog.auxLogger.info(getClass().getName(), "?",
			 "XsiOverview::childUpdateHandler" +
			 "--(ourChildExternalAppId:" +
			 ourChildXsi +
			 ",ourExternalAppId:" +
			 ourExtAppId +
			 ",thread:" +
			 Thread.currentThread().getName() + ")\n");

		if ( !ourExtAppId.equals(ourChildXsi) )
		{
		    if (thisXmodel.isFocused())
		    thisXmodel.setViewState(0);
		}
	}
      }
    }



//--------------- URI/AppRequest handler hooks -----------------------


  public final void processRequestFocus(AppCommand aUri)
  {
    if ((ServiceLog.isLoggable( LogLevel.INFO )))
	ServiceLog.auxLogger.info(getClass().getName(), "?",
		"XsiOverview::processAppRequestFocus" +
		"--(Name:" + getModelName() +
		",Uri:" + aUri.toString() +
		",thread:" +
		Thread.currentThread().getName() + ")\n");

	synchronized (lock)
	{
	    boolean isActive = false;

	    String targetApp = aUri.getTargetAppId();

	    if (targetApp.equals("") )
	    {
		targetApp = getActiveAppId();   // get the current active appId if  ""
	    }
	    if (targetApp.equals("") )      // If it is still blank, then we can't do anything
	    {
		aUri.reject();
		return;
	    }

	    // Now we see if we can find this targetId in our component model...
	    ComponentLink link = findNodeForApp(targetApp);
	    if (link != null)
	    {
		ComponentModel targetModel = link.getModel();
		if (targetModel instanceof XsiModel)
		{
			// The request counts as aimed at the active app only when the deepest entry holds the
			// target id.
			isActive = ((XsiModel)targetModel).hasAppId(targetApp);
		}
	    }

	    if (isActive)
	    {
		// Priority 0 acts at once. Priority 1 acts now or arms a timer for the rest of the
		// timeout. Priority 2 acts only if the timeout has already passed and never arms a timer.
		// Any other value is rejected.
		switch (aUri.getPriority())
		{
		    case 0:
			getAppContext().raise();
			aUri.complete();
			return;
		    case 1:
			focusTimeout = aUri.getTimeout();
			onRequestFocusTimer();
			aUri.complete();
			return;
		    case 2:
			focusTimeout = aUri.getTimeout();
			// This delay is measured from the last user activity reported by the application
			// manager, not from lastActivityTime. Example: a 5000 ms timeout with activity 3000 ms
			// ago gives a delta of 3000, so focus is not requested, yet the request still
			// completes.
			long criticalTime = SystemManager.getApplicationManager().getLastUserActivityTime();
			long currentTime = System.currentTimeMillis();
			long delta = currentTime - criticalTime;
			if ( delta >= focusTimeout )   // We gotta let go NOW
			{
			    getAppContext().raise();
			}
			aUri.complete();
			return;
		    default:
			// Unknown priority
			if ((ServiceLog.isLoggable( LogLevel.WARN )))
			    ServiceLog.auxLogger.warn(getClass().getName(), "?",
				"XsiOverview::processAppRequestFocus" +
				"--(Invalid Priority in URI-(" +
				aUri.getUri() + ")\n");
			break;
		}
		// invalid priority: reject the request
		aUri.reject();
		return;
	    }
	    // An entry above the leaf holds the target, so the request waits instead of being
	    // rejected.
	    if (inactiveAppFound)
	    {
		aUri.defer();
		return;
	    }
	    // If we got this far, the active app doesn't seem to match anything at all...
	    aUri.reject();
	}
    }



      public final void processReleaseFocus(AppCommand aUri)
  {
    if ((ServiceLog.isLoggable( LogLevel.INFO )))
	ServiceLog.auxLogger.info(getClass().getName(), "?",
		"XsiOverview::processAppReleaseFocus" +
		"--(Name:" + getModelName() +
		",Uri:" + aUri.toString() +
		",thread:" +
		Thread.currentThread().getName() + ")\n");

	synchronized (lock)
	{
	    boolean isActive = false;

	    String targetApp = aUri.getTargetAppId();

	    if (targetApp.equals("") )
	    {
		targetApp = getActiveAppId(); 	// get the current active appId if  ""
	    }
	    if (targetApp.equals("") )      // If it is still blank, then we can't do anything
	    {
		aUri.reject();
		return;
	    }

	    // Now we see if we can find this targetId in our component model...
	    ComponentLink link = findNodeForApp(targetApp);
	    if (link != null)
	    {
		ComponentModel targetModel = link.getModel();
		if (targetModel instanceof XsiModel)
		{
			isActive = ((XsiModel)targetModel).hasAppId(targetApp);
		}
	    }

	    if (isActive)
	    {
		switch (aUri.getPriority())
		{
		    case 0:
			// Focus is released only if the app currently holds it.
			if (getAppContext().isInFocus())
			{
			    ((ComponentApplication) getAppContext()).requestToLoseFocus(CloseReason.REQUESTED);
			}
			aUri.complete();
			return;
		    case 1:
			releaseTimeout = aUri.getTimeout();
			onReleaseFocusTimer();
			aUri.complete();
			return;
		    case 2:
			releaseTimeout = aUri.getTimeout();
			long currentTime = System.currentTimeMillis();
			// Measured from lastActivityTime, which onShow, onHide, onActivate, onBackground and
			// onMinimize refresh.
			long delta = currentTime - lastActivityTime;
			if ( delta >= releaseTimeout )   // We gotta let go NOW
			{
			    if (getAppContext().isInFocus())
			    {
				((ComponentApplication) getAppContext()).requestToLoseFocus(CloseReason.REQUESTED);
			    }
			}
			aUri.complete();
			return;
		    default:
			// Unknown priority
			if ((ServiceLog.isLoggable( LogLevel.WARN )))
			    ServiceLog.auxLogger.warn(getClass().getName(), "?",
			    "XsiOverview::processAppReleaseFocus" +
			    "--(Invalid Priority in URI-(" +
			    aUri.getUri() + ")\n");
			break;
		}
		// invalid priority: reject the request
		aUri.reject();
		return;
	    }
	    if (inactiveAppFound)
	    {
		aUri.defer();
		return;
	    }
	    // If we got this far, the active app doesn't seem to match anything at all...
	    aUri.reject();
	}
    }



  public final void processMinimize(AppCommand aUri)
  {
    if ((ServiceLog.isLoggable( LogLevel.INFO )))
	ServiceLog.auxLogger.info(getClass().getName(), "?",
		"XsiOverview::processAppMinimize" +
		"--(Name:" + getModelName() +
		",Uri:" + aUri.toString() +
		",thread:" +
		Thread.currentThread().getName() + ")\n");

	synchronized (lock)
	{
	    boolean isActive = false;

	    String targetApp = aUri.getTargetAppId();

	    if (targetApp.equals("") )
	    {
		targetApp = getActiveAppId();   // get the current active appId if  ""
	    }
	    if (targetApp.equals("") )      // If it is still blank, then we can't do anything
	    {
		aUri.reject();
		return;
	    }

	    // Now we see if we can find this targetId in our component model...
	    ComponentLink link = findNodeForApp(targetApp);
	    if (link != null)
	    {
		ComponentModel targetModel = link.getModel();
		if (targetModel instanceof XsiModel)
		{
			isActive = ((XsiModel)targetModel).hasAppId(targetApp);
		}
	    }

	    if (isActive)
	    {
		switch (aUri.getPriority())
		{
		    case 0:
			getAppContext().minimize();
			aUri.complete();
			return;
		    case 1:
			minimizeTimeout = aUri.getTimeout();
			onMinimizeTimer();
			aUri.complete();
			return;
		    case 2:
			minimizeTimeout = aUri.getTimeout();
			long currentTime = System.currentTimeMillis();
			long delta = currentTime - lastActivityTime;
			// Compares against the URI timeout directly, the same value just stored in
			// minimizeTimeout.
			if ( delta >= aUri.getTimeout() )   // We gotta let go NOW
			{
			    getAppContext().minimize();
			}
			aUri.complete();
			return;
		    default:
			// Unknown priority
			if ((ServiceLog.isLoggable( LogLevel.WARN )))
			    ServiceLog.auxLogger.warn(getClass().getName(), "?",
			    "XsiOverview::processAppMinimize" +
			    "--(Invalid Priority in URI-(" +
			    aUri.getUri() + ")\n");
			break;
		}
		// invalid priority: reject the request
		aUri.reject();
		return;
	    }


	    if (inactiveAppFound)
	    {
		aUri.defer();
		return;
	    }
	    // If we got this far, the active app doesn't seem to match anything at all...
	    aUri.reject();
	}
    }



  public final void processClose(AppCommand aUri)
  {
    if ((ServiceLog.isLoggable( LogLevel.INFO )))
	ServiceLog.auxLogger.info(getClass().getName(), "?",
		"XsiOverview::processAppClose" +
		"--(Name:" + getModelName() +
		",Uri:" + aUri.toString() +
		",thread:" +
		Thread.currentThread().getName() + ")\n");

	synchronized (lock)
	{
	    boolean isActive = false;

	    String targetApp = aUri.getTargetAppId();

	    if (targetApp.equals("") )
	    {
		targetApp = getActiveAppId(); 	// get the current active appId if  ""
	    }
	    if (targetApp.equals("") )      // If it is still blank, then we can't do anything
	    {
		aUri.reject();
		return;
	    }

	    // Now we see if we can find this targetId in our component model...
	    ComponentLink link = findNodeForApp(targetApp);
	    if (link != null)
	    {
		ComponentModel targetModel = link.getModel();
		if (targetModel instanceof XsiModel)
		{
			isActive = ((XsiModel)targetModel).hasAppId(targetApp);
		}
	    }

	    if (isActive)
	    {
		switch (aUri.getPriority())
		{
		    case 0:
			((ComponentApplication) getAppContext()).requestToClose(CloseReason.REQUESTED);
			aUri.complete();
			return;
		    case 1:
			closeTimeout = aUri.getTimeout();
			onCloseTimer();
			aUri.complete();
			return;
		    case 2:
			closeTimeout = aUri.getTimeout();
			long currentTime = System.currentTimeMillis();
			long delta = currentTime - lastActivityTime;
			if ( delta >= closeTimeout )   // We gotta let go NOW
			{
			    ((ComponentApplication) getAppContext()).requestToClose(CloseReason.REQUESTED);
			}
			aUri.complete();
			return;
		    default:
			// Unknown priority
			if ((ServiceLog.isLoggable( LogLevel.WARN )))
			    ServiceLog.auxLogger.warn(getClass().getName(), "?",
			    "XsiOverview::processAppClose" +
			    "--(Invalid Priority in URI-(" +
			    aUri.getUri() + ")\n");
			break;
		}
		// invalid priority: reject the request
		aUri.reject();
		return;
	    }
	    if (inactiveAppFound)
	    {
		aUri.defer();
		return;
	    }
	    // If we got this far, the active app doesn't seem to match anything at all...
	    aUri.reject();
	}
    }

//--------------- END uri,appRequest handler hooks -----------------------



  public final String getActiveAppId()
  {
  	synchronized (lock)
  	{
	    // Stays empty when there is no leaf or the leaf is not Labelled. The request handlers
	    // reject a request in that case.
	    String activeAppId = "";
	    ComponentLink link = findLeafNode();
	    if (link != null)
	    {
		ComponentModel leafModel = link.getModel();
		if (leafModel instanceof XsiModel)
		{
			activeAppId =
			    ( (XsiModel)leafModel ).getAppId();
		}
	    }
	    return activeAppId;
	}
  }


  /**
   * Returns the deepest node of the component model, or null if there is none.
   */
  private ComponentLink findLeafNode()
{
	// Follows the last child at each level. Returns the root when it has no children and null when
	// there is no root.
	ComponentLink rootLink = ((OverviewModel)getModel()).currentPage;
	ComponentLink leafLink = rootLink;
	ComponentLink parentLeafLink = rootLink;

	while (parentLeafLink != null)
	{
	    leafLink = null;
	    if (parentLeafLink.getModel().hasChildren())
	    {
		Enumeration subelems = parentLeafLink.getModel().getChildren();
		while (subelems.hasMoreElements())
		{
		    leafLink = (ComponentLink)subelems.nextElement();
		}
	    }
	    if (leafLink == null) { break; }
	    // Go down the tree...
	    parentLeafLink = leafLink;
	}
	return parentLeafLink;
    }






    /**
     * Walks the component model and sets inactiveAppFound when a node above the
     * leaf holds the specified appId.
     * @param targetApp the external app id to look for
     * @return the deepest node of the component model
     */
    private ComponentLink findNodeForApp(String targetApp)
    {
	inactiveAppFound = false;
	ComponentLink rootLink = ((OverviewModel)getModel()).currentPage;
	ComponentLink parentLeafLink = rootLink;
	ComponentLink leafLink = rootLink;
	ComponentLink lastLink = rootLink;

	while (parentLeafLink != null)
	{
	    leafLink = null;
	    if (parentLeafLink.getModel().hasChildren())
	    {
		Enumeration subelems = parentLeafLink.getModel().getChildren();
		while (subelems.hasMoreElements())
		{
		    leafLink = (ComponentLink)subelems.nextElement();
		}
	    }
	    lastLink = parentLeafLink;
	    // Test for something not the leaf and not found yet
	    if (leafLink != null  && (!inactiveAppFound))
	    {
		ComponentModel hm = parentLeafLink.getModel();
		if (hm instanceof XsiModel)
		{
		    XsiModel ch = (XsiModel)hm;

		    String tmpExtAppId = ch.getAppId();

		    inactiveAppFound = ch.hasAppId(targetApp);
		}
	    }
	    // Go down the tree...
	    parentLeafLink = leafLink;
	}
	return lastLink;
    }


  /**
   * Returns the parent of the node holding ourModel; null if ourModel is the root.
   * Sets modelFound when ourModel is in the tree.
   */
  private ComponentLink findNodeForModel(ComponentModel ourModel)
  {
	// A null result is ambiguous on its own. With modelFound true, ourModel is the root. With
	// modelFound false, the tree is empty. When the model is not found, the deepest node is
	// returned, so callers check modelFound first. Only the last-child path is searched, so a
	// model in an earlier sibling counts as not found.
	modelFound = false;

	// Ok, let's see if we can find ourModel in our tree...
	ComponentLink rootLink = ((OverviewModel)getModel()).currentPage;
	ComponentLink parentLeafLink = rootLink;
	ComponentLink leafLink = null;
	ComponentLink parentLink = null;

	while (parentLeafLink != null)
	{
	    leafLink = null;
	    if (parentLeafLink.getModel() == ourModel)
	    {
		modelFound = true;
		break;
	    }
	    else
	    {
		Enumeration subelems = parentLeafLink.getModel().getChildren();
		while (subelems.hasMoreElements())
		{
		    leafLink = (ComponentLink)subelems.nextElement();
		}
	    }
	    parentLink = parentLeafLink;
	    if (leafLink == null)
	    {
		   break;
	    }
	    // Go down the tree...
	    parentLeafLink = leafLink;
	}
	return parentLink;
    }


	/**
	 * Sets the state of the deepest entry. Does nothing if there is none or it is not a
	 * XsiModel.
	 */
	private void setActivePriority(int newPriority)
    {
	ComponentLink link = findLeafNode();

	if (link != null)
	{
	    ComponentModel leafModel = link.getModel();
	    if (leafModel instanceof XsiModel)
	    {
		( (XsiModel)leafModel ).setViewState(newPriority);
	    }

	}
    }

    /**
     * Cancels only a timer equal to one of the four fields. Anything else is logged and ignored.
     */
    private void clearTimer(Timer2 which)
    {
	Timer2 whichToCancel = null;

	if (which.equals(requestFocusTimer))
	{
		whichToCancel = requestFocusTimer;
	}
	else if (which.equals(releaseFocusTimer))
	{
		whichToCancel = releaseFocusTimer;
	}
	else if (which.equals(minimizeTimer))
	{
		whichToCancel = minimizeTimer;
	}
	else if (which.equals(closeTimer))
	{
		whichToCancel = closeTimer;
	}
	else
	{
		if ((ServiceLog.isLoggable( LogLevel.WARN )))
		    ServiceLog.auxLogger.warn(getClass().getName(),
			"?",
			"XsiOverview-clearAppTimer:Request to clear Invalid Timer-(" +
					which.timerName + ")\n");
		return;
	}
	whichToCancel.cancel();
    }


    /**
     * Callers hold lock: the request handlers and TimerListener. Acts once the timeout since the
     * last user activity has passed; otherwise rearms for the remainder. Example: a 5000 ms
     * timeout with a delta of 1200 arms the timer for 3800 ms.
     */
    final void onRequestFocusTimer()

  {
        long crit = SystemManager.getApplicationManager().getLastUserActivityTime();
        long delta = System.currentTimeMillis() - crit;
        if ( delta >= focusTimeout )
	{
		getAppContext().raise();
        }
	else
	{
        	try
        	{
        		startRequestFocusTimer(focusTimeout - delta);
        	}
        	catch(IllegalArgumentException iae)
        	{
        		// If the timer rejects the remaining time, it is armed for a fixed 60000 ms
        		// instead.
        		startRequestFocusTimer( 60000L );
       	}
       }
    }

    private void startRequestFocusTimer(long howLong)
  {
        // First use replaces NULL_TIMER with a real timer. Later uses reschedule that same
        // instance, so TimerListener's equals check against this field keeps matching.
        if (requestFocusTimer.equals(Timer2.NULL_TIMER))
        {
        	requestFocusTimer =
				new Timer2(timerService, howLong,
				 		1, "AppRequestFocusTimer");
        }
	else
        {
        	requestFocusTimer.reschedule(howLong);
        }
    }

    final void onReleaseFocusTimer()
  {
        // Release, minimize and close measure from lastActivityTime, unlike the focus request.
        long delta = System.currentTimeMillis() - lastActivityTime;
        if ( delta >= releaseTimeout )
	{
	    if (getAppContext().isInFocus())
	    {
		((ComponentApplication) getAppContext()).requestToLoseFocus(CloseReason.REQUESTED);
	    }
        }
	else
       	{
       		try
       		{
        		startReleaseFocusTimer(releaseTimeout - delta);
        	}
        	catch(IllegalArgumentException iae)
        	{
        		startReleaseFocusTimer( 60000L );
        	}
        }
    }

    private void startReleaseFocusTimer(long howLong)
  {
        if (releaseFocusTimer.equals(Timer2.NULL_TIMER))
        {
        	releaseFocusTimer =
					new Timer2(timerService, howLong,
						 1, "AppReleaseFocusTimer");
        }
	else
        {
        	releaseFocusTimer.reschedule(howLong);
        }
    }

    final void onMinimizeTimer()
  {
        long delta = System.currentTimeMillis() - lastActivityTime;
        if ( delta >= minimizeTimeout )
	{
		getAppContext().minimize();
	}
		else
        {
		try
	        {
	        	startMinimizeTimer(minimizeTimeout - delta);
	        }
	        catch(IllegalArgumentException iae)
	        {
	        	startMinimizeTimer( 60000L );
	        }
	}
    }

    private void startMinimizeTimer(long howLong)
  {
        if (minimizeTimer.equals(Timer2.NULL_TIMER))
        {
        	minimizeTimer =
			new Timer2(timerService, howLong,
					1, "AppMinimizeTimer");
        }
	else
        {
        	minimizeTimer.reschedule(howLong);
        }
    }

    final void onCloseTimer()
  {
        long delta = System.currentTimeMillis() - lastActivityTime;
        if ( delta >= closeTimeout )
	{
		((ComponentApplication) getAppContext()).requestToClose(CloseReason.REQUESTED);
        }
    	else
        {
        	try
             	{
             		startCloseTimer(closeTimeout - delta);
             	}
             	catch(IllegalArgumentException iae)
             	{
             		startCloseTimer( 60000L );
             	}
         }
    }

    private void startCloseTimer(long howLong)
  {
        if (closeTimer.equals(Timer2.NULL_TIMER))
        {
        	closeTimer =
				new Timer2(timerService, howLong,
						1, "AppCloseTimer");
        }
	else
        {
        	closeTimer.reschedule(howLong);
        }
    }

    /**
     * Callers hold lock.
     */
    private final void cancelAllTimers()
  {
	clearTimer(requestFocusTimer);
	clearTimer(releaseFocusTimer);
	clearTimer(minimizeTimer);
	clearTimer(closeTimer);
    }



}
