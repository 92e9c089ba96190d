package nmea;

/**
 * Represents a concrete class associated with a no-op (NmeaEvent-type).
 */
public class DefaultNmeaEvent extends NmeaEvent
{
}//End of class
