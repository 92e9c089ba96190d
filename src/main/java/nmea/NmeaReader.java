package nmea;

import java.io.Reader;

/**
 * An <code>NmeaParser</code> whose listeners are registered under another
 * name.
 */
public class NmeaReader extends NmeaParser
{
    public NmeaReader(final Reader reader)
    {
        super(reader);
    }

    public void registerListener(final Class<?> eventClass, final NmeaListener listener)
    {
        addListener(eventClass, listener);
    }
}//End of class
