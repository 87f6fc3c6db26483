package unnamed;

/**
 * Action run with the node it concerns.
 */
public interface Callback
{
    void run(final Node node);
}
