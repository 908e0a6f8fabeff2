/*
 * A facade over the model Schema. describe, drop, clear, config and the effective-setting calls
 * pass straight to the model, while edgeLabel, propertyKey and vertexLabel each build a new object
 * over the model and the given name; the facade keeps no state of its own.
 */
package com.datastax.bdp.graph.api.schema;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;

/**
 * Hands each call of the Schema facade to the model, and starts the builders over it.
 */
public class SchemaImpl {

    private final com.datastax.bdp.graph.api.model.Schema model;

    public SchemaImpl(com.datastax.bdp.graph.api.model.Schema model) {
        this.model = model;
    }

    public String describe() {
        return model.describe();
    }

    /**
     * Each call wraps the model's GraphConfig in a new Configuration.
     */
    public Configuration config() {
        return new Configuration(model.config());
    }

    public boolean getEffectiveAllowScan() {
        return model.getEffectiveAllowScan();
    }

    public GraphTraversalSource traversal() {
        return model.traversal();
    }

    public String getEffectiveSchemaMode() {
        return model.getEffectiveSchemaMode();
    }

    public EdgeLabel edgeLabel(String name) {
        return new EdgeLabel(model, name);
    }

    public PropertyKey propertyKey(String name) {
        return new PropertyKey(model, name);
    }

    public void drop() {
        model.drop();
    }

    public VertexLabel vertexLabel(String name) {
        return new VertexLabel(model, name);
    }

    public String clear() {
        return model.clear();
    }
}
