/*
 * Stand-in for the ad SDK's MIDlet base class (stubs/): it shows no ads. The phone's application
 * manager calls startApp, which hands on to the game's start().
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public abstract class UVserv extends MIDlet {

	protected void startApp() {
		start();
	}

	protected abstract void start();

	public abstract void startMainApp();

	public abstract void pauseMainApp();

	public abstract void constructorMainApp();
}
