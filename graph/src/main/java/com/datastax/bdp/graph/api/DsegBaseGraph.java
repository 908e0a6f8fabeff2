package com.datastax.bdp.graph.api;

import org.apache.tinkerpop.gremlin.structure.Graph;

/**
 * A graph of the engine: the graph itself, or one of its transactions.
 */
public interface DsegBaseGraph extends Graph {
}
