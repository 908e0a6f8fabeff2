package com.datastax.bdp.graph.impl.data.index;

import com.datastax.bdp.gcore.datastore.DataStore;
import com.datastax.dse.byos.shade.javax.inject.Inject;

/**
 * Part of the storage and query layer, of which this project holds only the wiring: no storage engine is built.
 */
public class IndexStoreImpl implements IndexStore {

    @Inject
    public IndexStoreImpl(IndexStoreCache cache, String keyspace, DataStore dataStore) {
    }
}
