/*
 * Wraps a Slot as a one-shot action: every update runs the callback once and then marks the action
 * done.
 */
package unnamed;

public final class CallFuncAction extends Action {
  // local callback method
  private Slot callback = null;
  
  public final static CallFuncAction create(Slot signal) {
    return new CallFuncAction(signal);
  }
  
  private CallFuncAction(Slot signal) {
    callback = signal;
  }
  
  public final void update(Node node, long delta) {
    callback.execute();
    done = true;
  }
}
