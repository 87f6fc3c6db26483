/*
 * One-shot action: every update passes the target node and the stored payload to the callback,
 * then marks itself done.
 */
package unnamed;

public final class CallFuncDataAction extends Action {
  // local callback method
  private ArgCallback callback = null;
  
  // data source
  private Object data = null;
  
  public CallFuncDataAction(ArgCallback call, Object payload) {
    callback = call;
    data = payload;
  }
  
  public final void update(Node node, long delta) {
    callback.run(node, data);
    done = true;
  }
}
