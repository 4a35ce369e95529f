package cip.callagent;

import cip.app.AppEvent;

/**
 * The part of the call agent the ringer arbitrator reports to: after a ring ends it asks for the
 * feature of the call that rang, which refreshes that call's alerting state.
 */
public interface RingerAgent
{
    AppEvent getFeature();
}
