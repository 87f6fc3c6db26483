/*
 * Receives notification events: onResult(0) when shown, onResult(1) after the slide-out, and
 * onClosed from activate.
 */
package com.renrolia.pizzacut;

public interface NotificationCallback
{
	public void onResult(int event);
	public void onClosed();
}
