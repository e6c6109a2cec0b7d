// Stand-in for the OneSignal SDK (a push service; its SDK needs Play services, not served here).
package com.onesignal;

/** The button of the notification that was tapped; actionID is null for the body. */
public class OSNotificationAction {
    public String actionID;
}
