package cip.http;

import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;

/*
 * The listener that should be registered with the property system for
 * updating the native state. The constructor should always pass the
 * instance on which the listener operates.
 */
class HttpPropertyListener implements IPropertyListener {

    final HttpTask task;

    /**
     * Until the charset property changes, acceptCharset yields "utf-8,;q=0.8", because charset
     * starts empty and unicode is assumed.
     */
    HttpPropertyListener(HttpTask task) {
        this.task = task;
        charset = "";
        unicodeSupported = true;
    }

    public void propertyChanged(Property p) {
        String pname = p.getName();
        // Stores the unicode support flag and pushes the current accept charset to the native side.
        if (pname.equals("device.callagent.unicodesupported")) {
            unicodeSupported = ((BooleanProperty)p).getValue();
            task.setCharset(acceptCharset());
        } else if (pname.equals("device.settings.config.vendorconfig.webaccess")) {
            HttpLogger.channelService.error("HttpTask", "?", "Web Access property changed");
            // A change to either web access or web protocol restarts the web services.
            task.updateServerMode();
        } else if (pname.equals("device.settings.config.vendorconfig.webprotocol")) {
            HttpLogger.channelService.error("HttpTask", "?", "Web Protocol property changed");
            task.updateServerMode();
        } else if (pname.equals("device.settings.fullyregistered")) {
                BooleanProperty fullyRegistered = (BooleanProperty)p;

                // Only a change to true acts. A change to false is ignored.
                if(fullyRegistered.getValue()) {

                    if (HttpLogger.isLoggable(LogLevel.DEBUG)) {
                        HttpLogger.channelService.debug("HttpTask", "?", "FullyRegistered [TRUE], Calling NativeHttpTask.onFullyRegistered()");
                    }

                    task.reset();
                }
        // Until the IPv6 filter has run, re-evaluate the authentication and proxy URLs, which
        // validateAddress filters by the system state and the IP stacks state.
        } else if (pname.equals("device.settings.network.ipstacksstate")
            || pname.equals("device.system.systemstate"))
        {
            // Once the filter has run, changes to these two properties do nothing here.
            if (!HttpTask.ipv6Filtered) {
                task.propertyListener.propertyChanged(HttpTask.authenticationUrlProperty);
                task.propertyListener.propertyChanged(HttpTask.proxyServerUrlProperty);
            }
        } else {
            // Every property not named above is cast to StringProperty. Any other property type
            // that reaches this branch throws ClassCastException.
            StringProperty stringProperty = (StringProperty)p;
            if (pname.equals("device.settings.config.authenticationurl"))
            {
                task.updateAuthUrl();
            }
            else if (pname.equals("device.settings.config.proxyserverurl"))
            {
                // The task validates the URL first. The same validated value is both stored and
                // sent to the native side.
                String value = task.validateAddress("PROXY URL", stringProperty.getValue());
                task.updateProxyValidity(value);
                task.setProxyUrl(value);
            }
            else if (pname.equals("device.settings.config.localization.userlocale.charset"))
            {
                charset = stringProperty.getValue();
                task.setCharset(acceptCharset());
            }
            else if (pname.equals("device.settings.config.localization.userlocale.languagecode"))
            {
                task.setLanguageCode(stringProperty.getValue());
            }
        }
     }

    public void propertyRemoved(Property p) {}
    public void propertyAdded(Property p) {}

    private String acceptCharset() {
        // With charset "iso-8859-1", this gives "utf-8,iso-8859-1;q=0.8", preferring utf-8 over
        // the locale charset. Without unicode, it gives "iso-8859-1".
        return unicodeSupported ? ("utf-8," + charset + ";q=0.8") : charset;
    }

    private String charset;
    private boolean unicodeSupported;
}
