package com.datastax.bdp.graph.impl.data.adjacency;

import com.datastax.bdp.gcore.datastore.DataStore;
import com.datastax.bdp.graph.impl.schema.internal.SchemaInternal;

import java.util.Optional;

import org.apache.cassandra.auth.AuthenticatedUser;

/**
 * Part of the storage and query layer, of which this project holds only the wiring: no storage engine is built.
 */
public class AdjacencyListStoreImpl implements AdjacencyListStore {

    public AdjacencyListStoreImpl(AdjacencyListStoreCache cache, String keyspace, DataStore dataStore,
                                  SchemaInternal schema, Optional<AuthenticatedUser> user) {
    }
}
