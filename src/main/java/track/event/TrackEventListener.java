package track.event;

/**
 * Implementations of this interface will receive <code>TrackEvent</code>
 * objects.
 */
public interface TrackEventListener
{
    /**
     * Processes the incoming event.
     */
    public void eventFound(final TrackEvent event);

}//End of interface
