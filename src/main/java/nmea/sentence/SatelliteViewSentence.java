package nmea.sentence;

import gps.Satellite;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents a Satellite View sentence (GSV).
 */
public class SatelliteViewSentence extends Sentence
{
	/**
	 * List of satellites
	 */
	private final ArrayList<Satellite> satellites = new ArrayList<Satellite>();

	/**
	 * Message sequence number
	 */
	private final int messageNumber;

	/**
	 * Total amount of satellite messages
	 */
	private final int totalMessages;

	/**
	 * Number of satellites in view
	 */
	private final int satellitesInView;

	/**
	 * Constructor
	 * 
	 * @param parts
	 *            sentence parts
	 * @param checksumOK
	 *            valid checksum presence state (true if present, otherwise
	 *            false)
	 */
	protected SatelliteViewSentence(final String[] parts, final boolean checksumOK)
	{
		super(parts);

		// Field 2 holds this message's number and field 1 holds the total, so they are read in
		// reverse order.
		this.messageNumber = Integer.parseInt(parts[2]);
		this.totalMessages = Integer.parseInt(parts[1]);

		this.satellitesInView = Integer.parseInt(parts[3]);

		// Each satellite takes four fields starting at index 4. A valid checksum adds one, so a
		// last group without its SNR still counts: 19 parts gives (19+1-4)/4 = 4.
		final int sats = (parts.length + (checksumOK ? 1 : 0) - 4) / 4;
		int offs = 4;

		for (int i = 0; i < sats; i++)
		{
			// An empty or non-numeric id throws NumberFormatException.
			final int sat_id = Integer.parseInt(parts[(i * 4) + offs]);
			// An empty elevation or azimuth becomes -1.
			final int elev = parts[(i * 4) + offs + 1].length() == 0 ? -1 : Integer.parseInt(parts[(i * 4) + offs + 1]);
			final int azimuth = parts[(i * 4) + offs + 2].length() == 0 ? -1 : Integer.parseInt(parts[(i * 4) + offs + 2]);
			// An SNR that is missing past the array end, or is empty, becomes -1.
			final int snr = ((i * 4) + offs + 3 >= parts.length) ? -1 : parts[(i * 4) + offs + 3].length() == 0 ? -1 : Integer.parseInt(parts[(i * 4) + offs + 3]);

			satellites.add(new Satellite(sat_id, elev, azimuth, snr, true));
		}
	}


	/**
	 * Returns an iterator over the list of satellites.
	 * 
	 * @return an iterator over the list of satellites
	 */
	public Iterator<Satellite> satelliteIterator()
	{
		return satellites.iterator();
	}


	/**
	 * Returns the message sequence number
	 * 
	 * @return message number
	 */
	public int getMessageNumber()
	{
		return this.messageNumber;
	}


	/**
	 * Returns the amount of messages
	 * 
	 * @return message quantity
	 */
	public int getTotalMessages()
	{
		return this.totalMessages;
	}


	/**
	 * Returns the textual representation of the sentence
	 */
	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder(String.valueOf(parts[0]));

		result.append(" line ");
		result.append(this.messageNumber);
		result.append(" of ");
		result.append(this.totalMessages);
		result.append(". Satellites in view (Total): ");
		result.append(this.satellitesInView);

		return result.toString();
	}
}
