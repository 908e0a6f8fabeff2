package com.datastax.bdp.gcore.config.definition;

import java.util.Map;

/**
 * A named option with the value it has when none is set.
 */
public class ConfigOption<V> {

    private final String name;
    private final V defaultValue;

    public ConfigOption(String name, V defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    /**
     * The value set for this option in the given options, or the default. Values may be given as
     * text, so a Boolean option also takes "true" or "false".
     */
    @SuppressWarnings("unchecked")
    public V get(Map<String, ?> options) {
        Object value = options.get(name);
        if (value == null) {
            return defaultValue;
        }
        return defaultValue instanceof Boolean ? (V) Boolean.valueOf(value.toString()) : (V) value;
    }
}
