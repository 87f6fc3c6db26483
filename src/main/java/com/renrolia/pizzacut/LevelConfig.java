package com.renrolia.pizzacut;

/**
 * A pizza: its name, the indices of its five ingredients and the name of its cook's image.
 */
public final class LevelConfig {
	
	String name;
	int ingredient1;
	int ingredient2;
	int ingredient3;
	int ingredient4;
	int ingredient5;
	String cook;

}
