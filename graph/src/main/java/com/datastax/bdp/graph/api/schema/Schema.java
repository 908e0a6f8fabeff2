/*
 * Thin facade over SchemaImpl: every method forwards its arguments unchanged and returns the
 * impl's result. That includes the EdgeLabel, PropertyKey and VertexLabel builders and the
 * Configuration handle, so all the behaviour lives in the impl.
 */
package com.datastax.bdp.graph.api.schema;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;

public class Schema {

    private final SchemaImpl impl;

    public Schema(com.datastax.bdp.graph.api.model.Schema model) {
        this.impl = new SchemaImpl(model);
    }

    public Schema(SchemaImpl implementation) {
        this.impl = implementation;
    }

    public String describe() {
        return impl.describe();
    }

    public Configuration config() {
        return impl.config();
    }

    public boolean getEffectiveAllowScan() {
        return impl.getEffectiveAllowScan();
    }

    public GraphTraversalSource traversal() {
        return impl.traversal();
    }

    public String getEffectiveSchemaMode() {
        return impl.getEffectiveSchemaMode();
    }

    /**
     * The builder returned here starts a definition chain, e.g.
     * edgeLabel("knows").single().connection("person","person").create().
     */
    public EdgeLabel edgeLabel(String name) {
        return impl.edgeLabel(name);
    }

    public PropertyKey propertyKey(String name) {
        return impl.propertyKey(name);
    }

    public void drop() {
        impl.drop();
    }

    public VertexLabel vertexLabel(String name) {
        return impl.vertexLabel(name);
    }

    public String clear() {
        return impl.clear();
    }
}
