package nmea.event.sentence;

/**
 * A position fix, raised by the parser to listeners of this class.
 */
public class PositionSentence extends GpsSentence
{
    public PositionSentence(final GpsSentence fix)
    {
        super(fix);
    }

}//End of class
