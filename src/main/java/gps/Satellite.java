package gps;

/**
 * Represents one satellite of a Satellite View sentence (GSV).
 */
public class Satellite
{
	private final int id;
	private final int elevation;
	private final int azimuth;
	private final int snr;
	private final boolean used;

	/**
	 * Constructor; an empty elevation, azimuth or SNR is given as -1.
	 */
	public Satellite(final int id, final int elevation, final int azimuth, final int snr, final boolean used)
	{
		this.id = id;
		this.elevation = elevation;
		this.azimuth = azimuth;
		this.snr = snr;
		this.used = used;
	}

}//End of class
