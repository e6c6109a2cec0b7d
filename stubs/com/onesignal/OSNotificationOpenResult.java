// Stand-in for the OneSignal SDK (a push service; its SDK needs Play services, not served here).
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotificationAction action;
}
