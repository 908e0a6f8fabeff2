package com.datastax.bdp.graph.api.model;

import com.datastax.bdp.graph.api.model.config.GraphConfig;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;

/**
 * The schema of one graph, as the fluent schema language changes it. Elements are matched by kind
 * and name; an element handed to add or remove carries only the parts to add or remove.
 */
public interface Schema {

    void create(SchemaElement element, boolean ifNotExists);

    void add(SchemaElement parts, boolean ifNotExists);

    /**
     * Removes the given parts, or the whole element when none are given, and returns the
     * statements that no longer hold.
     */
    String remove(SchemaElement parts);

    boolean exists(SchemaElement element);

    String describe(SchemaElement element);

    String describe();

    void drop();

    String clear();

    GraphConfig config();

    String getEffectiveSchemaMode();

    boolean getEffectiveAllowScan();

    GraphTraversalSource traversal();
}
