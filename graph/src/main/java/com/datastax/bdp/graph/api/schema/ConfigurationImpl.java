/*
 * A fluent handle on a graph's options. option(..) stores the selected name, and get, exists, set
 * and unset act on that name through GraphConfig, each one reading the stored definition again, so
 * option(..) has to be called first.
 */
package com.datastax.bdp.graph.api.schema;

import com.datastax.bdp.graph.api.model.SchemaElement;
import com.datastax.bdp.graph.api.model.config.GraphConfig;

import java.util.stream.Collectors;

/**
 * The graph's options: option() selects one, and the calls that follow act on it.
 */
public class ConfigurationImpl {

    private final GraphConfig config;
    private String option;

    public ConfigurationImpl(GraphConfig config) {
        this.config = config;
    }

    public void option(String option) {
        this.option = option;
    }

    public Object get() {
        return config.options().get(option);
    }

    public boolean exists() {
        return config.options().containsKey(option);
    }

    public void unset() {
        config.set(option, null);
    }

    public void set(Object value) {
        config.set(option, value);
    }

    public String describe() {
        // Renders every option as a statement that sets it again, one per line. For example,
        // graph.allow_scan=false gives schema.config().option('graph.allow_scan').set(false).
        return config.options().entrySet().stream()
                .map(o -> "schema.config().option(" + SchemaElement.literal(o.getKey()) + ").set("
                          + SchemaElement.literal(o.getValue()) + ")")
                .collect(Collectors.joining("\n"));
    }
}
