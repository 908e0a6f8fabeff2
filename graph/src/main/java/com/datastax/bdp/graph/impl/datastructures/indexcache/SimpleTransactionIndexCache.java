package com.datastax.bdp.graph.impl.datastructures.indexcache;

import com.datastax.dse.byos.shade.javax.inject.Inject;

/**
 * Part of the storage and query layer, of which this project holds only the wiring: no storage engine is built. For one thread.
 */
public class SimpleTransactionIndexCache implements TransactionIndexCache {

    @Inject
    public SimpleTransactionIndexCache() {
    }
}
