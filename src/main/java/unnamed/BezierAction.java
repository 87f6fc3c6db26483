package unnamed;

/**
 * Moves a node along a curve from its position when the action starts. It always runs for 2500
 * time units.
 */
public final class BezierAction extends Action {
  
  // source data
  private Triangle bezierConfig;
  // start position
  private IntPoint startPosition = new IntPoint();
  // precomputed factor that turns the elapsed time into t in [0,1]
  private Accumulator inverseDuration = new Accumulator();
  // t for the current update
  private Accumulator progress = new Accumulator();
  
  public BezierAction(Triangle config) {
    this.bezierConfig = config;
    
    this.duration = 2500L;
    
    // Works out 1 / duration.
    this.inverseDuration.set(this.duration);
    this.inverseDuration.mul(Accumulator.ONE);
    this.inverseDuration.invert();
    this.inverseDuration.mul(Accumulator.ONE);
  }
  
  public final void update(Node node, long delta) {
    if(!done && started) {
      elapsed += delta;
    } else {
      started = true;
      done = false;
      
      // make the control points relative to the start position
      this.startPosition.copyFrom(node.position);
      
      // Changes the shared config in place. Its points become relative while the action runs and
      // are restored when it finishes.
      this.bezierConfig.vertexB.x -= this.startPosition.x;
      this.bezierConfig.vertexB.y -= this.startPosition.y;
      
      this.bezierConfig.vertexC.x -= this.startPosition.x;
      this.bezierConfig.vertexC.y -= this.startPosition.y;
      
      this.bezierConfig.vertexA.x -= this.startPosition.x;
      this.bezierConfig.vertexA.y -= this.startPosition.y;
      
      elapsed = 0L;
    }
    // Each update with time left sets the node to its start position plus the curve value at
    // t = elapsed / duration.
    if(elapsed < this.duration) {
      this.progress.set(elapsed);
      this.progress.mul(this.inverseDuration);
      // evaluate both coordinates
      int x = Triangle.evaluate(bezierConfig.vertexB.x, bezierConfig.vertexC.x, bezierConfig.vertexA.x, progress);
      int y = Triangle.evaluate(bezierConfig.vertexB.y, bezierConfig.vertexC.y, bezierConfig.vertexA.y, progress);
      node.setPosition(startPosition.x + x, startPosition.y + y);
    } else {
      done = true;
      
      this.bezierConfig.vertexB.x += this.startPosition.x;
      this.bezierConfig.vertexB.y += this.startPosition.y;
      
      this.bezierConfig.vertexC.x += this.startPosition.x;
      this.bezierConfig.vertexC.y += this.startPosition.y;
      
      this.bezierConfig.vertexA.x += this.startPosition.x;
      this.bezierConfig.vertexA.y += this.startPosition.y;
      
      // Places the node exactly on vertex A, so the move ends there no matter how elapsed time
      // fell.
      node.setPosition(this.bezierConfig.vertexA);
    }
    super.update(node, delta);
  }
}
