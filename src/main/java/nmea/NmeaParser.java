package nmea;

import com.calnobex.dashcam.helper.GeoUtils;
import com.calnobex.dashcam.helper.GpsFix;

import nmea.event.sentence.GpsSentence;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an NMEA log line by line and raises its events to the listeners
 * registered for their class. Every RMC sentence raises one position fix,
 * built as each registered subclass of <code>GpsSentence</code> (which then
 * needs a public constructor taking a <code>GpsSentence</code>); the end of the
 * input raises one <code>DefaultNmeaEvent</code> (or a registered subclass of
 * it). Sentences with a wrong checksum are skipped.
 */
public class NmeaParser
{
    private final Reader reader;

    private final Map<Class<?>, List<NmeaListener>> listeners = new LinkedHashMap<Class<?>, List<NmeaListener>>();

    private double altitude;

    private double distance;

    private GpsFix lastFix;

    public NmeaParser(final Reader reader)
    {
        this.reader = reader;
    }

    /**
     * Registers a listener for the events of the given class.
     */
    public void addListener(final Class<?> eventClass, final NmeaListener listener)
    {
        List<NmeaListener> list = this.listeners.get(eventClass);
        if (list == null)
        {
            list = new ArrayList<NmeaListener>();
            this.listeners.put(eventClass, list);
        }
        list.add(listener);
    }

    /**
     * Reads the whole input, raising the events on the calling thread, and
     * closes it. A read error ends the input early.
     */
    public void parse()
    {
        try
        {
            final BufferedReader in = new BufferedReader(this.reader);
            String line;
            while ((line = in.readLine()) != null)
            {
                final String[] parts = split(line);
                if (parts != null)
                {
                    parseSentence(parts);
                }
            }
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                this.reader.close();
            }
            catch (final IOException e)
            {
                e.printStackTrace();
            }
        }
        fire(null);
    }

    /**
     * Returns the fields of a sentence without its checksum, or null when the
     * line holds no sentence or its checksum does not match.
     */
    private static String[] split(final String line)
    {
        final int start = line.indexOf('$');
        if (start < 0)
        {
            return null;
        }
        String body = line.substring(start + 1).trim();
        final int star = body.indexOf('*');
        if (star >= 0)
        {
            int sum = 0;
            for (int i = 0; i < star; i++)
            {
                sum ^= body.charAt(i);
            }
            try
            {
                if (Integer.parseInt(body.substring(star + 1).trim(), 16) != sum)
                {
                    return null;
                }
            }
            catch (final NumberFormatException e)
            {
                return null;
            }
            body = body.substring(0, star);
        }
        final String[] parts = ("$" + body).split(",", -1);
        return parts[0].length() == 6 ? parts : null;
    }

    private void parseSentence(final String[] parts)
    {
        final String type = parts[0].substring(3);
        if (type.equals("GGA"))
        {
            // Field 9 is the altitude above mean sea level.
            if (parts.length > 9 && parts[9].length() > 0)
            {
                try
                {
                    this.altitude = Double.parseDouble(parts[9]);
                }
                catch (final NumberFormatException e)
                {
                    // keeps the last altitude
                }
            }
        }
        else if (type.equals("RMC"))
        {
            final GpsFix fix = new GpsFix(parts);
            if (fix.getLatitude() != 0 || fix.getLongitude() != 0)
            {
                if (this.lastFix != null)
                {
                    this.distance += GeoUtils.distanceMeters(this.lastFix.getLongitude(), this.lastFix.getLatitude(), fix.getLongitude(), fix.getLatitude());
                }
                this.lastFix = fix;
            }
            fire(new GpsSentence(fix.getLatitude(), fix.getLongitude(), fix.getSpeed(), this.altitude, this.distance, fix.getDate()));
        }
    }

    /**
     * Raises a fix, or the end of the input when fix is null, to every listener
     * whose class it can be built as.
     */
    private void fire(final GpsSentence fix)
    {
        for (final Map.Entry<Class<?>, List<NmeaListener>> entry : this.listeners.entrySet())
        {
            final Class<?> type = entry.getKey();
            NmeaEvent event = null;
            try
            {
                if (fix != null && GpsSentence.class.isAssignableFrom(type))
                {
                    event = type == GpsSentence.class ? fix : (NmeaEvent) type.getConstructor(GpsSentence.class).newInstance(fix);
                }
                else if (fix == null && DefaultNmeaEvent.class.isAssignableFrom(type))
                {
                    event = (NmeaEvent) type.getConstructor().newInstance();
                }
            }
            catch (final ReflectiveOperationException e)
            {
                throw new IllegalArgumentException("Cannot raise " + type.getName(), e);
            }
            if (event != null)
            {
                for (final NmeaListener listener : entry.getValue())
                {
                    listener.eventFound(event);
                }
            }
        }
    }
}//End of class
