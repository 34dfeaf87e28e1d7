// Stand-in for the analytics service's event names (com.facebook.appevents).
package com.facebook.appevents;

public final class AppEventsConstants {

    public static final String EVENT_NAME_VIEWED_CONTENT = "fb_mobile_content_view";
    public static final String EVENT_PARAM_CONTENT_TYPE = "fb_content_type";

    private AppEventsConstants() {
    }
}
