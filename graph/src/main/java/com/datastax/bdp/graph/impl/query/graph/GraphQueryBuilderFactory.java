package com.datastax.bdp.graph.impl.query.graph;

import com.datastax.bdp.gcore.context.TransactionContext;
import com.datastax.bdp.graph.api.DsegElement;
import com.datastax.bdp.graph.impl.data.index.IndexStore;
import com.datastax.bdp.graph.impl.schema.internal.SchemaInternal;

/**
 * Part of the storage and query layer, of which this project holds only the wiring: no storage engine is built.
 */
public class GraphQueryBuilderFactory {

    public GraphQueryBuilderFactory(SchemaInternal schema, TransactionContext transactionContext,
                                    GraphQueryExecutor<DsegElement> executor, IndexStore indexStore) {
    }
}
