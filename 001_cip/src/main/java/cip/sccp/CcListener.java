package cip.sccp;

import cip.app.AppEvent;

/**
 * Receives what the call manager says about the phone's buttons, lines, features and clock
 * (CcNotificationHandler shows it).
 */
interface CcListener
{
    void onButtonEvent(int transactionId, int buttonEvent, int buttonType, int buttonStatus);

    void onBlfNotification(int transactionId, int labelType, int status, String label);

    void onUnused(String s, int i, int j, int k, String s1, String s2);

    /** A chunk of the softkey template: the softkeys from position start on; len is the total. */
    void setAppButtons(int start, int len, AppEvent[] buttons);

    /** A chunk of the softkey sets, from set row on; numRows is the total. */
    void applyTemplateRows(int row, int numRows, KeyEntry[] entries);

    /** A chunk of the button template, from startButton on; numButtons is the total. */
    void onTemplate(int startButton, int numButtons, ButtonSpec[] buttons);

    void onLineLabels(boolean callFwdAll, int line, boolean fwdAllStatus, String fwdAllLabel, boolean fwdBusyStatus,
        String fwdBusyLabel, boolean fwdNoAnswerStatus, String fwdNoAnswerLabel);

    void onCallInfo(int instance, String displayName, String dirNumber, String displayLabel, boolean nameAvail,
        boolean numberAvail, boolean labelAvail, boolean dateAvail, int flags);

    void onLineText(int instance, String displayName, String dirNumber);

    void onFeatureStat(int instance, int applicationId, int type, String label, int state);

    void onDirectoryInfo(int instance, String displayName, String url);

    void onSystemTime(int year, int month, int day, int hour, int minute, int second, int millisecond, long timestamp);
}
