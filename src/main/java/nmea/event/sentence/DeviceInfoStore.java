package nmea.event.sentence;

/**
 * A position fix, raised by the parser to listeners of this class.
 */
public class DeviceInfoStore extends GpsSentence
{
    public DeviceInfoStore(final GpsSentence fix)
    {
        super(fix);
    }

}//End of class
