/*
 * First-in, first-out queue kept as a singly linked list of QueueNode from head to tail. enqueue
 * appends at tail, dequeue removes from head, and every method is synchronized on the queue
 * instance. dequeue returns null when empty, so a queued null cannot be told apart from an empty
 * queue.
 */
package unnamed;

public final class ObjectQueue
{
    private QueueNode head = null;
    private QueueNode tail = null;

    public final synchronized boolean isEmpty()
    {
        if(head == null)
            return true;
        return false;
    }

    public final synchronized void drain()
    {
        while(!isEmpty())
            dequeue();
    }

    public final synchronized void enqueue(Object value)
    {
        if(head == null || tail == null)
        {
            head = new QueueNode(value);
            tail = head;
            return;
        }

        tail.next = new QueueNode(value);
        tail = tail.next;
    }

    public final synchronized Object dequeue()
    {
        if(head != null)
        {
            QueueNode node = head;
            head = head.next;
            if(head == null)
                tail = null;

            return node.value;
        } else
        {
            tail = null;
            return null;
        }
    }
}
