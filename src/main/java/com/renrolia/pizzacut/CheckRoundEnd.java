package com.renrolia.pizzacut;

import unnamed.Callback;
import unnamed.Node;

/**
 * Ends a round: decides whether a life is lost, then marks the level done and removes it.
 */
final class CheckRoundEnd implements Callback {
    
    
    /**
     * Checks whether a level ends successfully or not and removes it
     * from the layer.
     * 
     * @param sender the level layer that ended
     */
    public final void run(Node sender) {
        PizzaCutLevel level = (PizzaCutLevel)sender;
        boolean missed = false;
        
        // In game types 0 and 2, a level of type 3 always costs a life.
        if (((PizzaCutGame.gameType == 0) ||
            (PizzaCutGame.gameType == 2))
                  && level.type == 3) {
              missed = true;
        }
        else if (PizzaCutGame.cutCount < PizzaCutGame.requiredCuts
            && !PizzaCutGame.isForbidden(level)) {
            missed = true;
        }
        if (missed) {
              PizzaCutGame.loseLife();
        }
      
        // The level is marked with state 4 and removed whether or not a life was lost.
        level.state = 4;
        sender.removeFromParent(true);
    }
    
    
}
