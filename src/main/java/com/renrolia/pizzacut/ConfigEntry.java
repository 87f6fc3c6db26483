package com.renrolia.pizzacut;

/**
 * Plain key/value holder with an on/off flag that defaults to off.
 */
public final class ConfigEntry {

    String key;
    String value;
    boolean enabled = false;

}
