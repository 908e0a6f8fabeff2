package com.datastax.bdp.graph.impl.query.vertex;

import com.datastax.bdp.graph.impl.data.adjacency.AdjacencyListStore;
import com.datastax.dse.byos.shade.javax.inject.Inject;
import com.datastax.dse.byos.shade.javax.inject.Named;

/**
 * Part of the storage and query layer, of which this project holds only the wiring: no storage engine is built.
 */
public class VertexQueryExecutorImpl implements VertexQueryExecutor {

    @Inject
    public VertexQueryExecutorImpl(AdjacencyListStore adjacencyListStore, @Named("useCaches") boolean useCaches) {
    }
}
