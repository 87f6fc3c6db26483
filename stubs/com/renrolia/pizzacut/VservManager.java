/*
 * Stand-in for the ad SDK's manager (stubs/): it shows no start ad, lets the main app run at once
 * and ignores the ad configuration.
 */
package com.renrolia.pizzacut;

import java.util.Hashtable;

import unnamed.UVserv;

public class VservManager {
	static boolean startMainApp;

	private final UVserv midlet;

	public VservManager(UVserv midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		startMainApp = true;
		midlet.constructorMainApp();
		midlet.startMainApp();
	}
}
