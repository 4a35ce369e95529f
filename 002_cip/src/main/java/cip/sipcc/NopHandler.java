package cip.sipcc;

import cip.logger.LogLevel;

/**
 * State handler that does nothing but trace the call.
 * 
 */
class NopHandler implements StateProcessor {
    /**
     * Only traces at DEBUG level. It changes no call state or key set and returns 0.
     */
    @Override
    public int process(final Object thePassedObj) {

        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.trace("StateHandler", " ", "NopHandler(): called");
        }

        return 0;
    }

}
