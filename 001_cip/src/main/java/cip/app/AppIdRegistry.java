package cip.app;

import cip.system.SystemManager;

/**
 * Finds the identifiers (appId parameter) of the running applications by their module names.
 */
public final class AppIdRegistry {

    private AppIdRegistry() {
    }

    /**
     * Answers the identifier of the running application whose module has the given short name.
     *
     * @param name the short module name, for example "settings"
     * @return the identifier, or -1 if no such application runs
     */
    public static int idOf(String name) {
        ApplicationManager manager = SystemManager.getApplicationManager();
        Application[] applications = manager == null ? new Application[0] : manager.getApplications();
        for (int i = 0; i < applications.length; i++) {
            if (name.equals(applications[i].getShortName())) {
                return applications[i].getAppId();
            }
        }
        return -1;
    }
}
