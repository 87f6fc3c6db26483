/*
 * Starts a new PizzaCutGame scene with fixed arguments when run.
 */
package com.renrolia.pizzacut;

import unnamed.Director;

final class LaunchTask implements Runnable {

    public final void run() {
        Director.getInstance().replaceScene(new PizzaCutGame(0, 3, 0, 1));
    }

}
