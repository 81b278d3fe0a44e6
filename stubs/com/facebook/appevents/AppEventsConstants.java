// Stand-in for the analytics SDK's event names (no analytics service here).
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_NAME_VIEWED_CONTENT = "fb_mobile_content_view";
}
