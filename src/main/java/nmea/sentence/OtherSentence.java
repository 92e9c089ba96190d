package nmea.sentence;

/**
 * Represents a concrete class that is built from a fully identified and parsed
 * GPS sentence.
 *
 */
public class OtherSentence extends Sentence
{
	/**
	 * Constructor
	 *
	 * @param parts
	 *            sentence parts
	 */
	protected OtherSentence(final String[] parts)
	{
		// Adds no fields, and construction is left entirely to Sentence.
		super(parts);
	}

}//End of class
