/*
 * Collects a graph's replication, system replication, named options and engine, then create()
 * packs them into an ordered definition map and passes it to the system together with the
 * ifNotExists flag. describe() reads the stored definition back and renders it as a chain of
 * system.graph(...) calls ending in .create(). drop() and truncate() only pass the name and the
 * ifExists flag through. option(name) has to come before set(value), because set stores its value
 * under the last name given.
 */
package com.datastax.bdp.graph.api.system;

import com.datastax.bdp.graph.api.engine.Engine;
import com.datastax.bdp.graph.api.model.SchemaElement;
import com.datastax.bdp.graph.api.model.config.GraphConfig;
import com.datastax.bdp.graph.api.model.system.GraphSystem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects a graph's settings and hands them to the system.
 */
public class GraphBuilderImpl {

    /**
     * Used for both replication settings unless replication() or systemReplication() replaces it.
     */
    private static final String DEFAULT_REPLICATION = "{'class': 'SimpleStrategy', 'replication_factor': 1}";

    private final GraphSystem system;
    private final String name;
    private String replication = DEFAULT_REPLICATION;
    private String systemReplication = DEFAULT_REPLICATION;
    /**
     * Keeps options in the order they were set; create() puts this same map into the definition
     * under OPTIONS.
     */
    private final Map<String, Object> options = new LinkedHashMap<>();
    /**
     * The key for the next set() call. It stays until option() names another, so two set() calls
     * in a row overwrite each other.
     */
    private String option;
    private Engine engine;
    private boolean ifNotExists;
    private boolean ifExists;

    public GraphBuilderImpl(GraphSystem system, String name) {
        this.system = system;
        this.name = name;
    }

    public void replication(String replication) {
        this.replication = replication;
    }

    public void systemReplication(String replication) {
        this.systemReplication = replication;
    }

    public void option(String option) {
        this.option = option;
    }

    public void set(Object value) {
        // Before any option() call the key is null.
        options.put(option, value);
    }

    public void engine(Engine engine) {
        this.engine = engine;
    }

    public void ifNotExists() {
        ifNotExists = true;
    }

    public void ifExists() {
        ifExists = true;
    }

    public void create() {
        Map<String, Object> definition = new LinkedHashMap<>();
        definition.put(GraphConfig.REPLICATION, replication);
        definition.put(GraphConfig.SYSTEM_REPLICATION, systemReplication);
        // With no engine chosen, the entry is null rather than absent, and describe() then leaves
        // out the .engine(...) step.
        definition.put(GraphConfig.ENGINE, engine == null ? null : engine.name());
        definition.put(GraphConfig.OPTIONS, options);
        system.create(name, definition, ifNotExists);
    }

    public boolean exists() {
        // Relies on the system returning null for a graph it does not know.
        return system.definition(name) != null;
    }

    /**
     * The system statement that recreates the graph.
     */
    @SuppressWarnings("unchecked")
    public String describe() {
        Map<String, Object> definition = system.definition(name);
        if (definition == null) {
            // An unknown graph is an error here, not an empty statement.
            throw new IllegalArgumentException("Graph '" + name + "' does not exist");
        }
        // Name and replications go through SchemaElement.literal. Each stored option then adds
        // .option(key).set(value), in the map's iteration order. An engine adds .engine(name), and
        // .create() ends the chain, giving
        // system.graph(L(n)).replication(L(r)).systemReplication(L(s))...create().
        StringBuilder statement = new StringBuilder("system.graph(").append(SchemaElement.literal(name)).append(")")
                .append(".replication(").append(SchemaElement.literal(definition.get(GraphConfig.REPLICATION))).append(")")
                .append(".systemReplication(").append(SchemaElement.literal(definition.get(GraphConfig.SYSTEM_REPLICATION))).append(")");
        ((Map<String, Object>) definition.get(GraphConfig.OPTIONS)).forEach((key, value) -> statement
                .append(".option(").append(SchemaElement.literal(key)).append(").set(").append(SchemaElement.literal(value)).append(")"));
        if (definition.get(GraphConfig.ENGINE) != null) {
            // The engine name is appended as it is, not through literal().
            statement.append(".engine(").append(definition.get(GraphConfig.ENGINE)).append(")");
        }
        return statement.append(".create()").toString();
    }

    public static String describe(String keyspace) {
        // Builds a statement for a bare keyspace, with no replication, options or engine.
        return "system.graph(" + SchemaElement.literal(keyspace) + ").create()";
    }

    public void drop() {
        system.drop(name, ifExists);
    }

    public void truncate() {
        system.truncate(name, ifExists);
    }
}
