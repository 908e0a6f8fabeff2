package com.datastax.bdp.graph.impl.schema.internal;

import com.datastax.bdp.graph.api.model.Schema;

/**
 * The schema as the engine's own parts see it within a transaction.
 */
public interface SchemaInternal extends Schema {
}
