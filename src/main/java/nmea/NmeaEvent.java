package nmea;

/**
 * Serves as an abstract base-class for all NMEA-related events.
 */
public abstract class NmeaEvent
{
    /**
     * Protected so that only subclasses can create events.
     */
    protected NmeaEvent()
    {
    }

}//End of class
