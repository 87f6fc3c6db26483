/*
 * Holds a fixed slot plus changeable timestamp, frame, index and dirty fields.
 */
package unnamed;

final class TimedNode
{
    final Slot slot;
    long timestamp;
    int frame;
    int index;
    boolean dirty;
    
    public TimedNode(final Slot slot) {
        this.slot = slot;
    }
}
