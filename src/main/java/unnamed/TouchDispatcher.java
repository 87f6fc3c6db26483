/*
 * Queues pointer events with y flipped so the origin is at the bottom of the screen, then
 * processTouches drains the queue and routes each event. A press (action 1) goes to delegates from
 * last added to first until a visible one accepts it. That node then gets the moves (action 2) and
 * the release (action 3), after which it is released. Only slot 0 of activeTouchHandlers is used,
 * and exceptions from a delegate are logged without stopping dispatch.
 */
package unnamed;

import java.util.Vector;

final public class TouchDispatcher {
  // touch event handlers
  private final static Vector delegates = new Vector(5);
  
  // pending queue for touches
  private ObjectQueue messageQueue;
  
  // instance
  private static TouchDispatcher instance = null;
  
  // current touch handlers
  private final Node[] activeTouchHandlers;
  
  public final static TouchDispatcher getInstance() {
    return instance == null ? instance = new TouchDispatcher() : instance;
  }
  
  private TouchDispatcher() {
    messageQueue = new ObjectQueue();
    activeTouchHandlers = new Node[2];
  }
  
  /**
   * Drops pending touches without delivering them.
   */
  final void flushQueue() {
    messageQueue.drain();
  }
  
  public static void addDelegate(Node target) {
    if(!delegates.contains(target)) {
      delegates.addElement(target);
    }
  }
  
  public static void removeDelegate(Node target) {
    delegates.removeElement(target);
  }
  
  public static void removeAllDelegates() {
    delegates.removeAllElements();
  }
  
  final void queueTouch(IntPoint position, int type) {
    // Changes the caller's point in place. For example, with screenHeight 320, a y of 20 becomes
    // 300.
    position.y = Engine.screenHeight - position.y;
    messageQueue.enqueue(new PointerEvent(position, type));
  }
  
  /**
   * Dispatches all queued touches to the delegates.
   * @param swapCoordinates rotates each point by swapping its coordinates
   */
  final void processTouches(boolean swapCoordinates) {
    PointerEvent touch = null;
    Node delegate = null;
    while(!messageQueue.isEmpty()) {
      touch = (PointerEvent)messageQueue.dequeue();
      // Maps (x, y) to (y, screenWidth - x). With screenWidth 240, (10, 50) becomes (50, 230).
      if(swapCoordinates) {
        int old = touch.point.x;
        touch.point.x = touch.point.y;
        touch.point.y = Engine.screenWidth - old;
      }
      // A press is ignored while another node holds the touch, and moves or releases with no
      // holder are dropped.
      if(touch.action == 1 && activeTouchHandlers[0] == null) {
        int i = delegates.size();
        // Counts down from the end, so the most recently added delegate gets the first chance.
        while(i-- != 0) {
          try {
            delegate = (Node)delegates.elementAt(i);
            if(delegate.inheritedVisible && delegate.onPointerPressed(touch)) {
              activeTouchHandlers[0] = delegate;
              break;
            }
          } catch (Exception ie) {
            Engine.logError(delegate + ":ccTouchBegan: " + ie);
          }
        }
      } else if(touch.action == 2 && activeTouchHandlers[0] != null) {
        try {
          activeTouchHandlers[0].onPointerMoved(touch);
        } catch (Exception ie) {
          Engine.logError(activeTouchHandlers[0] + ":ccTouchMoved: " + ie);
        }
      } else if(touch.action == 3 && activeTouchHandlers[0] != null) {
        try {
          activeTouchHandlers[0].onPointerReleased(touch);
        } catch (Exception ie) {
          Engine.logError(activeTouchHandlers[0] + ":ccTouchEnded: " + ie);
        }
        // Runs even if onPointerReleased threw, so the next press can be captured again.
        activeTouchHandlers[0] = null;
      }
    }
  }
}
