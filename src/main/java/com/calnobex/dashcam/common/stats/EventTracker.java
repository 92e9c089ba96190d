package com.calnobex.dashcam.common.stats;

/**
 * Analytics stand-in, like analytics/Analytics: the event is accepted and nothing is sent.
 */
public class EventTracker {

    public static void trackEvent() {}
}
