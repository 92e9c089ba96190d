package track.event;

/**
 * Marks the events that a <code>TrackReader</code> raises.
 */
public interface TrackEvent
{
}//End of interface
