package com.calnobex.dashcam.common.media;

/**
 * A media file handed to the live view page; the page only keeps the reference.
 */
public class MediaFile {
}
