package cip.service;

import cip.logger.LogLevel;
import cip.pool.StringUtils;

/**
 * A class which can parse a Dial URI.  The expected format is
 * Dial:[number]:[0 or 1]:[label]:[0 or 1], where all tokens after the
 * number are optional.
 *
 */
public class DialUri extends ServiceUrl {

    /**
     * The phone number.
     */
    private String phoneNumber;

    /**
     * The useExternalAppUI flag, 0 or 1.
     */
    private int externalApp;

    /**
     * The label of the call.
     */
    private String label;

    /**
     * The audibleFeedback flag, 0 or 1.
     */
    private int audibleFeedback;

    /**
     * Every failure exit returns this field, and it is set true only after all tokens pass.
     */
    private boolean valid = false;

    // Create a new DialUri
    public DialUri(String id) {
        super(id);
        // These are the defaults for missing optional tokens. For example, "Dial:100" parses with
        // externalApp 0, an empty label and audibleFeedback 1.
        externalApp = 0;
        label = "";
        audibleFeedback = 1;
    }

    // Parses the Dial URI string into the member variables of this class.
    public final boolean parseUri() {
        String uri = getUrl();
        // "Dial:100:1:Desk:0" yields 5 tokens. A label containing ':' adds tokens, so it shifts
        // the following values or exceeds the limit.
        String[] tokens = StringUtils.split(uri, ':');
        int numTokens = tokens.length;

        // Verify that there are a valid number of tokens in the URI
        if(numTokens < 2 || numTokens > 5) {
            if(ServiceLog.isLoggable(LogLevel.WARN)) {
                ServiceLog.auxLogger.warn(getClass().getName(), "?", "DialUri::parseUri--(Invalid URI--(Too few or too many tokens)" + uri + ")\n");
            }
            return valid;
        }
        // Loop through each of the tokens, and dump them into their respective
        // member variables
        for(int i = 0; i < numTokens; i++) {
            String str = tokens[i];

            switch(i) {
                case 0:
                    // Check that this is a Dial URI
                    if(!str.equals("Dial")) {
                        if(ServiceLog.isLoggable(LogLevel.WARN)) {
                            ServiceLog.auxLogger.warn(getClass().getName(), "?", "DialUri::parseUri--(Invalid URI--(Invalid Directive)" + uri + ")\n");
                        }
                        return valid;
                    }
                    break;

                case 1:
                    phoneNumber = str;
                    break;

                case 2:
                    int internal;
                    try {
                        internal = Integer.parseInt(str);
                    } 
		    catch(NumberFormatException e) {
		        if(ServiceLog.isLoggable(LogLevel.WARN)) {
                            ServiceLog.auxLogger.error(getClass().getName(), "?", "DialUri::parseUri--(Invalid URI--(Invalid useExternalAppUI)" + uri + ")\n");
                        }
                        return valid;
                    }

		    // Only 0 or 1 is accepted. Any other integer is rejected even though it parses.
		    if (internal > 1 || internal < 0) {
		      if (ServiceLog.isLoggable(LogLevel.WARN))
			ServiceLog.auxLogger.warn(getClass().getName(), "?",
						  "DialUri::parseUri--(Invalid URI--(Invalid useExternalAppUI directive)"
						  + uri + ")\n");
		      return valid;
		    }
		    
		    externalApp = internal;
                    break;

                case 3:
                    label = str;
                    break;

                case 4:
                    int feedback;
                    try {
                        feedback = Integer.parseInt(str);
                    } catch(NumberFormatException e) {
                        if(ServiceLog.isLoggable(LogLevel.WARN)) {
                            ServiceLog.auxLogger.error(getClass().getName(), "?", "DialUri::parseUri--(Invalid URI--(Invalid audibleFeedback)" + uri + ")\n");
                        }
                        return valid;
                    }

		    if (feedback > 1 || feedback < 0) {
		      if (ServiceLog.isLoggable(LogLevel.WARN))
			ServiceLog.auxLogger.warn(getClass().getName(), "?",
						  "DialUri::parseUri--(Invalid URI--(Invalid audibleFeedback directive)"
						  + uri + ")\n");
		      return valid;
		    }
		    
		    audibleFeedback = feedback;
                    break;

                // This branch is unreachable because of the 5-token limit checked above.
                default:
                    // This case should never happen as we have already checked for too
                    // many tokens
                    if(ServiceLog.isLoggable(LogLevel.WARN)) {
                        ServiceLog.auxLogger.warn(getClass().getName(), "?", "DialUri::parseUri--(Invalid URI--(Too many tokens)" + uri + ")\n");
                    }
                    return valid;
            }
        }

        valid = true;
        return valid;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    public final int getExternalApp() {
        return externalApp;
    }

    public final String getLabel() {
        return label;
    }

    public final int getAudibleFeedback() {
        return audibleFeedback;
    }
}
