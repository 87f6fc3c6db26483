/*
 * Runs each time the Director fires the schedule. It logs the delayed flag, the visible flag and
 * the pending count. When notifications are neither delayed nor visible and requests are pending,
 * it pops one entry from each of the five stacks and passes them to showNotification.
 */
package com.renrolia.pizzacut;

import unnamed.Slot;

final class NotificationQueueFlusher implements Slot {

    public void execute() {
        System.out.println("notifications delayed: " + NotificationPopup.isDelayed());
		System.out.println("notifications visible: " + NotificationPopup.isVisible());
		System.out.println("notifications count: " + NotificationPopup.getPendingBodies().size());
		if (!NotificationPopup.isDelayed() && !NotificationPopup.isVisible()) {
			// si hay notificaciones pendientes entonces mostrar la última que haya ingresado
			if (!NotificationPopup.getPendingBodies().empty()) {
				// Arguments are evaluated left to right, so each stack is popped once. If the
				// current layer is null, showNotification pushes the values back onto the stacks.
				NotificationPopup.showNotification((String) NotificationPopup.getPendingTitles().pop(), (String) NotificationPopup.getPendingBodies().pop(),
						(String) NotificationPopup.getPendingSubtitles().pop(),
						((Integer) NotificationPopup.getPendingTypes().pop()).intValue(),
						(NotificationCallback) NotificationPopup.getPendingCallbacks().pop());
			}
		}
    }
}
