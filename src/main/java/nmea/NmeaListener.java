package nmea;

/**
 * Implementations of this interface will receive <code>NmeaEvent</code>
 * objects.
 */
public interface NmeaListener
{
    /**
     * Processes the incoming event.
     */
    public void eventFound(final NmeaEvent event);

}//End of interface
