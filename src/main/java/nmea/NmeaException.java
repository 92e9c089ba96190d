/*
 * Gives NMEA failures their own type while staying an IOException, so IOException handlers catch
 * it; each constructor forwards its message and cause to IOException.
 */
package nmea;

import java.io.IOException;

/**
 * Represents an NMEA-related exception.
 */
public class NmeaException extends IOException
{
    public NmeaException()
    {
        super();
    }

    public NmeaException(final Exception ex)
    {
        super(ex);
    }

    public NmeaException(final String errorMessage)
    {
        super(errorMessage);
    }

    public NmeaException(final String errorMessage, final Exception ex)
    {
        super(errorMessage, ex);
    }
}//End of class
