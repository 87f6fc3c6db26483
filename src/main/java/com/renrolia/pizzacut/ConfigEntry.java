package com.renrolia.pizzacut;

/**
 * An ingredient: the name its images start with, the colour of its splash, and whether it takes
 * two hits (off by default).
 */
public final class ConfigEntry {

    String name;
    String color;
    boolean twoHits = false;

}
