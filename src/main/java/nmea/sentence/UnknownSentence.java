package nmea.sentence;

/**
 * Represents a concrete class that is built from a fully identified and parsed
 * GPS sentence.
 *
 */
public final class UnknownSentence extends Sentence
{
	/**
	 * Constructor
	 *
	 * @param parts
	 *            sentence parts
	 */
	protected UnknownSentence(final String[] parts)
	{
		super(parts);
	}


	/**
	 * Returns the textual information about the type of event
	 */
	@Override
	public String toString()
	{
		// Only the first part is shown; parts must hold at least one element.
		return "Unknown Event (" + this.parts[0] + ")";
	}

}//End of class
