package nmea.sentence;

/**
 * Serves as the base-class of a parsed NMEA sentence: its comma-separated
 * fields, the first one being the sentence id (e.g. "$GPGSV").
 */
public abstract class Sentence
{
	/**
	 * Sentence parts
	 */
	protected final String[] parts;

	/**
	 * Constructor
	 *
	 * @param parts
	 *            sentence parts
	 */
	protected Sentence(final String[] parts)
	{
		this.parts = parts;
	}

}//End of class
