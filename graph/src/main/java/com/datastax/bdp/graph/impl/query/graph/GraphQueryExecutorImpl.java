/*
 * Receives through injection everything a graph query executor draws on within one transaction:
 * the transaction context, the relations added and deleted in it, the per-transaction index cache,
 * a cache of index query results, the index store and the schema. The constructor keeps none of
 * these arguments, so an instance holds no state.
 */
package com.datastax.bdp.graph.impl.query.graph;

import com.datastax.bdp.gcore.context.TransactionContext;
import com.datastax.bdp.graph.impl.data.index.IndexQuery;
import com.datastax.bdp.graph.impl.data.index.IndexResultSet;
import com.datastax.bdp.graph.impl.data.index.IndexStore;
import com.datastax.bdp.graph.impl.datastructures.indexcache.TransactionIndexCache;
import com.datastax.bdp.graph.impl.datastructures.relations.AddedRelationsContainer;
import com.datastax.bdp.graph.impl.datastructures.relations.DeletedRelationsContainer;
import com.datastax.bdp.graph.impl.schema.internal.SchemaInternal;
import com.datastax.dse.byos.shade.com.google.common.cache.Cache;
import com.datastax.dse.byos.shade.javax.inject.Inject;
import com.datastax.dse.byos.shade.javax.inject.Named;

/**
 * Part of the storage and query layer, of which this project holds only the wiring: no storage engine is built.
 */
public class GraphQueryExecutorImpl<E> implements GraphQueryExecutor<E> {

    /**
     * The boolean is bound by its "useCaches" name, so any injector that builds this class must
     * provide a boolean qualified with that name.
     */
    @Inject
    public GraphQueryExecutorImpl(TransactionContext transactionContext, AddedRelationsContainer addedRelations,
                                  DeletedRelationsContainer deletedRelations, TransactionIndexCache indexCache,
                                  Cache<IndexQuery, IndexResultSet> queryCache, IndexStore indexStore,
                                  SchemaInternal schema, @Named("useCaches") boolean useCaches) {
    }
}
