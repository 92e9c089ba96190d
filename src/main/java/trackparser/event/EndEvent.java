package trackparser.event;

import nmea.DefaultNmeaEvent;

/**
 * Raised once, after the last position of the track file.
 */
public class EndEvent extends DefaultNmeaEvent implements Event
{
}//End of class
