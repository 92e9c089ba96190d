package trackparser.event;

/**
 * Implementations of this interface will receive <code>Event</code> objects.
 */
public interface EventListener
{
    /**
     * Processes the incoming event.
     */
    public void eventFound(final Event event);

}//End of interface
