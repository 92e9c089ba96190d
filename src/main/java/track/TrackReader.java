package track;

import nmea.NmeaEvent;
import nmea.NmeaListener;
import nmea.NmeaParser;
import track.event.TrackEvent;
import track.event.TrackEventListener;

import java.io.Reader;

/**
 * Reads a track file (NMEA) with <code>NmeaParser</code>, raising
 * <code>LocationEvent</code> per fix and <code>FinishEvent</code> at the end.
 */
public class TrackReader
{
    private final NmeaParser parser;

    public TrackReader(final Reader reader)
    {
        this.parser = new NmeaParser(reader);
    }

    public void addListener(final Class<? extends TrackEvent> eventClass, final TrackEventListener listener)
    {
        this.parser.addListener(eventClass, new NmeaListener()
        {
            @Override
            public void eventFound(final NmeaEvent event)
            {
                listener.eventFound((TrackEvent) event);
            }
        });
    }

    public void read()
    {
        this.parser.parse();
    }
}//End of class
