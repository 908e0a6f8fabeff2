package com.datastax.bdp.graph.impl.query.vertex;

import com.datastax.bdp.gcore.context.TransactionContext;
import com.datastax.bdp.graph.impl.data.adjacency.AdjacencyListStore;
import com.datastax.bdp.graph.impl.schema.internal.SchemaInternal;

/**
 * Part of the storage and query layer, of which this project holds only the wiring: no storage engine is built.
 */
public class VertexQueryBuilderFactory {

    public VertexQueryBuilderFactory(SchemaInternal schema, AdjacencyListStore adjacencyListStore,
                                     VertexQueryExecutor executor, TransactionContext transactionContext) {
    }
}
