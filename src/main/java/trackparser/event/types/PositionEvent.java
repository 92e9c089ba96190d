package trackparser.event.types;

import nmea.event.sentence.GpsSentence;
import trackparser.event.Event;

/**
 * A position fix of the track file.
 */
public class PositionEvent extends GpsSentence implements Event
{
    public PositionEvent(final GpsSentence fix)
    {
        super(fix);
    }

}//End of class
