/*
 * Builds a new AdjacencyListStoreImpl on each get call from one value taken from each of five
 * providers: cache, keyspace, data store, schema and user. The factory holds the providers, not
 * their values, so every get re-queries them. The static create method does the same as the
 * constructor.
 */
package com.datastax.bdp.graph.impl.data.adjacency;

import com.datastax.bdp.gcore.datastore.DataStore;
import com.datastax.bdp.graph.impl.schema.internal.SchemaInternal;
import com.datastax.dse.byos.shade.javax.inject.Provider;

import dagger.internal.Factory;

import java.util.Optional;

import org.apache.cassandra.auth.AuthenticatedUser;

public final class AdjacencyListStoreImpl_Factory implements Factory<AdjacencyListStoreImpl> {
  private final Provider<AdjacencyListStoreCache> cacheProvider;

  private final Provider<String> keyspaceProvider;

  private final Provider<DataStore> dataStoreProvider;

  private final Provider<SchemaInternal> schemaProvider;

  private final Provider<Optional<AuthenticatedUser>> userProvider;

  /**
   * The null checks are assert statements, so they run only with JVM assertions enabled; otherwise
   * a null provider is stored and fails with a NullPointerException at the first get.
   */
  public AdjacencyListStoreImpl_Factory(Provider<AdjacencyListStoreCache> cacheProvider, Provider<String> keyspaceProvider, Provider<DataStore> dataStoreProvider, Provider<SchemaInternal> schemaProvider, Provider<Optional<AuthenticatedUser>> userProvider) {  
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
    assert keyspaceProvider != null;
    this.keyspaceProvider = keyspaceProvider;
    assert dataStoreProvider != null;
    this.dataStoreProvider = dataStoreProvider;
    assert schemaProvider != null;
    this.schemaProvider = schemaProvider;
    assert userProvider != null;
    this.userProvider = userProvider;
  }

  @Override
  public AdjacencyListStoreImpl get() {  
    // The arguments must stay in the order of AdjacencyListStoreImpl's constructor parameters.
    // Each provider is called once per get, so two stores share a value only if the provider
    // itself returns a shared instance.
    return new AdjacencyListStoreImpl(cacheProvider.get(), keyspaceProvider.get(), dataStoreProvider.get(), schemaProvider.get(), userProvider.get());
  }

  /**
   * Has the same effect as the constructor but returns the Factory interface type.
   */
  public static Factory<AdjacencyListStoreImpl> create(Provider<AdjacencyListStoreCache> cacheProvider, Provider<String> keyspaceProvider, Provider<DataStore> dataStoreProvider, Provider<SchemaInternal> schemaProvider, Provider<Optional<AuthenticatedUser>> userProvider) {  
    return new AdjacencyListStoreImpl_Factory(cacheProvider, keyspaceProvider, dataStoreProvider, schemaProvider, userProvider);
  }
}
