package trackparser;

import nmea.NmeaEvent;
import nmea.NmeaListener;
import nmea.NmeaParser;
import trackparser.event.Event;
import trackparser.event.EventListener;

import java.io.Reader;

/**
 * Reads a track file (NMEA) with <code>NmeaParser</code>, raising
 * <code>PositionEvent</code> per fix and <code>EndEvent</code> at the end.
 */
public class EventReader
{
    private final NmeaParser parser;

    public EventReader(final Reader reader)
    {
        this.parser = new NmeaParser(reader);
    }

    public void addListener(final Class<? extends Event> eventClass, final EventListener listener)
    {
        this.parser.addListener(eventClass, new NmeaListener()
        {
            @Override
            public void eventFound(final NmeaEvent event)
            {
                listener.eventFound((Event) event);
            }
        });
    }

    public void read()
    {
        this.parser.parse();
    }
}//End of class
