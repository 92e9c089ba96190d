package nmea.event.sentence;

import nmea.NmeaEvent;

import java.util.Date;

/**
 * Represents one position fix of a track file: the position of a
 * Recommended Minimum sentence (RMC), the last altitude of a Fix Data
 * sentence (GGA) and the distance travelled since the first fix. A sentence
 * without a valid fix has latitude and longitude 0.
 */
public class GpsSentence extends NmeaEvent
{
    private final double latitude;
    private final double longitude;
    private final double speed;
    private final double altitude;
    private final double distance;
    private final Date date;

    public GpsSentence(final double latitude, final double longitude, final double speed,
                       final double altitude, final double distance, final Date date)
    {
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.altitude = altitude;
        this.distance = distance;
        this.date = date;
    }

    /**
     * Copies a fix; every other position event of the parsers is built with it.
     */
    public GpsSentence(final GpsSentence fix)
    {
        this(fix.latitude, fix.longitude, fix.speed, fix.altitude, fix.distance, fix.date);
    }

    /**
     * Degrees, WGS-84, south negative.
     */
    public double getLatitude()
    {
        return this.latitude;
    }

    /**
     * Degrees, WGS-84, west negative.
     */
    public double getLongitude()
    {
        return this.longitude;
    }

    /**
     * Speed over ground in knots, as the sentence gives it.
     */
    public Double getSpeed()
    {
        return this.speed;
    }

    /**
     * Metres above mean sea level.
     */
    public Double getAltitude()
    {
        return this.altitude;
    }

    /**
     * Metres travelled from the first fix of the file to this one.
     */
    public Double getDistance()
    {
        return this.distance;
    }

    /**
     * UTC time of the fix, null when the sentence has no date or time.
     */
    public Date getDate()
    {
        return this.date;
    }

}//End of class
