/*
 * Holds a title, a subtitle and a file name.
 */
package com.renrolia.pizzacut;

public final class TextBundle {
	
	String title;
	String subtitle;
	String fileName;

}
