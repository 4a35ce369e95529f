/*
 * Parses a SendDigits URI into digits, an audible-feedback flag and an optional extra token.
 * Construction stores only the URL and the defaults, feedback 1 and an empty token. parseUri must
 * run before the getters return parsed values, and it returns true only when every token passes
 * its check.
 */
package cip.service;

import cip.logger.LogLevel;
import cip.pool.StringUtils;

public class SendDigitsUri extends ServiceUrl
{
    /**
     * Stays null until parseUri reaches the second token.
     */
    private String digits;
    private int audibleFeedback;
    private String extraToken;

    /**
     * Returned as parseUri's result; starts false and is set true only after a complete parse.
     */
    private boolean parsed;

    public SendDigitsUri(String argString)
    {
        super(argString);
        parsed = false;
        audibleFeedback = 1;
        extraToken = "";
    }

    public final boolean parseUri()
    {
        String thisUri = this.getUrl();
        // Split on colons into the directive followed by up to three arguments; fewer than two
        // tokens or more than four fails before any field changes.
        String[] args = StringUtils.split(thisUri, ':');

        int length = args.length;

        // Minimum of 2 tokens and a maximum of 4
        if (length < 2 || length > 4)
        {
            if (ServiceLog.isLoggable(LogLevel.WARN))
            {
                ServiceLog.auxLogger.warn(this.getClass().getName(), "?",
                                          "SendDigitsUri::parseUri--(Invalid URI--(Too few or too many tokens)" + thisUri + ")\n");
            }
            return parsed;
        }

        String argument;

        // SendDigits:<DIGITS>:<AUDIBLE FEEDBACK FLAG>:<EXTRA TOKEN>
        for (int i = 0; i < length; i++)
        {
            argument = args[i];

            switch (i)
            {
            case 0:
                // Check to ensure that the first token is a valid directive
                if (!argument.equals("SendDigits"))
                {
                    if (ServiceLog.isLoggable(LogLevel.WARN))
                    {
                        ServiceLog.auxLogger.warn(this.getClass().getName(), "?",
                                                  "SendDigitsUri::parseUri--(Invalid URI--(Invalid Directive)" + thisUri
                                                  + ")\n");
                    }
                    return parsed;
                }
                break;

            // The digits are stored as given, with no check on their characters.
            case 1:
                digits = argument;
                break;

            case 2:
                try
                {
                    int isFeedback = Integer.parseInt(argument);

                    // Only 0 and 1 are accepted: SendDigits:12:5 fails here, while SendDigits:12:0
                    // sets audibleFeedback to 0.
                    if (isFeedback > 1 || isFeedback < 0)
                    {
                        if (ServiceLog.isLoggable(LogLevel.WARN))
                        {
                            ServiceLog.auxLogger.warn(this.getClass().getName(), "?",
                                                      "SendDigitsUri::parseUri--(Invalid URI--(Invalid audibleFeedback directive)"
                                                       + thisUri + ")\n");
                        }
                        return parsed;
                    }
                    audibleFeedback = isFeedback;
                }
                catch (NumberFormatException nfe)
                {
                    // A non-numeric flag also fails the parse; digits read from the earlier token
                    // stay assigned.
                    if (ServiceLog.isLoggable(LogLevel.WARN))
                    {
                        ServiceLog.auxLogger.error(this.getClass().getName(), "?",
                                                   "SendDigitsUri::parseUri--(Invalid URI--(Invalid audibleFeedback)" + thisUri
                                                    + ")\n");
                    }
                    return parsed;
                }

                break;

            case 3:
                extraToken = argument;
                break;

            default:
                if (ServiceLog.isLoggable(LogLevel.WARN))
                {
                    ServiceLog.auxLogger.warn(this.getClass().getName(), "?",
                                              "SendDigitsUri::parseUri--(Invalid URI--(Too many tokens)" + thisUri + ")\n");
                }
                return parsed;
            }
        }

        // Reached only when all tokens pass, so a two-token URI keeps the default feedback of 1
        // and the empty extra token.
        parsed = true;
        return this.parsed;
    }

    public final String getDigits()
    {
        return digits;
    }

    public final int getAudibleFeedback()
    {
        return audibleFeedback;
    }

    public final String getExtraToken()
    {
        return extraToken;
    }
}
