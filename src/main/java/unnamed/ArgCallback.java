/*
 * Callback that receives a node together with one extra argument of any type.
 */
package unnamed;

public interface ArgCallback
{
    void run(final Node node, final Object arg);
}
