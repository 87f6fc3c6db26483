/*
 * Linked-list node for ObjectQueue: one stored value and the next node, null at the tail.
 */
package unnamed;

final class QueueNode
{
    Object value;
    QueueNode next;

    public QueueNode(Object value)
    {
        this.value = value;
        this.next = null;
    }
}
