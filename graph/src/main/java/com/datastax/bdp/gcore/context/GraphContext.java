package com.datastax.bdp.gcore.context;

import com.datastax.bdp.graph.api.model.config.GraphConfig;

/**
 * One graph: its name, the keyspace that holds its data, and its configuration.
 */
public class GraphContext {

    private final String name;
    private final GraphConfig config;

    public GraphContext(String name, GraphConfig config) {
        this.name = name;
        this.config = config;
    }

    public String getName() {
        return name;
    }

    public String getKeyspace() {
        return name;
    }

    public GraphConfig getConfig() {
        return config;
    }
}
