package trackparser.event;

/**
 * Marks the events that an <code>EventReader</code> raises.
 */
public interface Event
{
}//End of interface
