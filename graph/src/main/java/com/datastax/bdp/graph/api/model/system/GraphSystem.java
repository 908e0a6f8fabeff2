package com.datastax.bdp.graph.api.model.system;

import java.util.Map;

/**
 * Creates, drops and truncates the graphs of the server, each known by its definition.
 */
public interface GraphSystem {

    void create(String name, Map<String, Object> definition, boolean ifNotExists);

    /**
     * The graph's definition, or null when it does not exist.
     */
    Map<String, Object> definition(String name);

    void drop(String name, boolean ifExists);

    void truncate(String name, boolean ifExists);
}
