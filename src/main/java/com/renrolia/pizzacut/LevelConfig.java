package com.renrolia.pizzacut;

/**
 * Plain data holder filled elsewhere.
 */
public final class LevelConfig {
	
	String name;
	int count;
	int posX;
	int posY;
	int width;
	int height;
	String label;

}
