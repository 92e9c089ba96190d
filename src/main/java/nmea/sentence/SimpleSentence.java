package nmea.sentence;

/**
 * Represents a concrete class that is built from a fully identified and parsed
 * GPS sentence.
 *
 */
public class SimpleSentence extends Sentence
{
	/**
	 * Constructor
	 *
	 * @param parts
	 *            sentence parts
	 */
	protected SimpleSentence(final String[] parts)
	{
		// All parsing is left to Sentence, and this class adds no fields.
		super(parts);
	}

}//End of class
