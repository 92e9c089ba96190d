package track.event.gps;

import nmea.event.sentence.GpsSentence;
import track.event.TrackEvent;

/**
 * A position fix of the track file.
 */
public class LocationEvent extends GpsSentence implements TrackEvent
{
    public LocationEvent(final GpsSentence fix)
    {
        super(fix);
    }

}//End of class
