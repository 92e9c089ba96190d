package track.event;

import nmea.DefaultNmeaEvent;

/**
 * Raised once, after the last position of the track file.
 */
public class FinishEvent extends DefaultNmeaEvent implements TrackEvent
{
}//End of class
