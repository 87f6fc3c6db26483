/*
 * One-shot action: every update hands the target node to the stored callback and then marks the
 * action done.
 */
package unnamed;

public final class CallFuncNodeAction extends Action {
  // local callback method
  private Callback callback = null;
  
  public final static CallFuncNodeAction create(Callback call) {
    return new CallFuncNodeAction(call);
  }
  
  private CallFuncNodeAction(Callback call) {
    callback = call;
  }
  
  public final void update(Node node, long delta) {
    callback.run(node);
    done = true;
  }
}
