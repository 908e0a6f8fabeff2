/*
 * Assembles the objects a graph transaction needs from a single TransactionModule and hands out
 * DsegTransactionImpl instances built over them. The Builder takes the module, and build() checks
 * it before running the constructor. The constructor calls initialize() once, which creates every
 * provider field in dependency order, with each later provider receiving the earlier ones it
 * needs. Values are produced when getTransaction() calls get() on the transaction provider, which
 * pulls in its dependencies in turn. Scoped providers then keep their first value, so every
 * transaction from one component shares the same schema, stores, caches, relation containers and
 * registry.
 */
package com.datastax.bdp.graph.impl;

import com.datastax.bdp.gcore.context.Context;
import com.datastax.bdp.gcore.context.GraphContext;
import com.datastax.bdp.gcore.context.TransactionContext;
import com.datastax.bdp.gcore.datastore.DataStore;
import com.datastax.bdp.gcore.inject.AutoClosableRegistry;
import com.datastax.bdp.gcore.security.Authorization;
import com.datastax.bdp.gcore.shareddata.SharedData;
import com.datastax.bdp.graph.api.DsegElement;
import com.datastax.bdp.graph.impl.data.DDLQueryBuilder;
import com.datastax.bdp.graph.impl.data.adjacency.AdjacencyListStore;
import com.datastax.bdp.graph.impl.data.adjacency.AdjacencyListStoreCache;
import com.datastax.bdp.graph.impl.data.adjacency.AdjacencyListStoreImpl;
import com.datastax.bdp.graph.impl.data.adjacency.AdjacencyListStoreImpl_Factory;
import com.datastax.bdp.graph.impl.data.index.IndexQuery;
import com.datastax.bdp.graph.impl.data.index.IndexResultSet;
import com.datastax.bdp.graph.impl.data.index.IndexStore;
import com.datastax.bdp.graph.impl.data.index.IndexStoreCache;
import com.datastax.bdp.graph.impl.data.index.IndexStoreImpl;
import com.datastax.bdp.graph.impl.data.index.IndexStoreImpl_Factory;
import com.datastax.bdp.graph.impl.datastructures.indexcache.ConcurrentTransactionIndexCache_Factory;
import com.datastax.bdp.graph.impl.datastructures.indexcache.SimpleTransactionIndexCache_Factory;
import com.datastax.bdp.graph.impl.datastructures.indexcache.TransactionIndexCache;
import com.datastax.bdp.graph.impl.datastructures.relations.AddedRelationsContainer;
import com.datastax.bdp.graph.impl.datastructures.relations.DeletedRelationsContainer;
import com.datastax.bdp.graph.impl.datastructures.vertexcache.TransactionVertexCache;
import com.datastax.bdp.graph.impl.idassigner.VertexIdAssigner;
import com.datastax.bdp.graph.impl.query.graph.GraphQueryBuilderFactory;
import com.datastax.bdp.graph.impl.query.graph.GraphQueryExecutor;
import com.datastax.bdp.graph.impl.query.graph.GraphQueryExecutorImpl;
import com.datastax.bdp.graph.impl.query.graph.GraphQueryExecutorImpl_Factory;
import com.datastax.bdp.graph.impl.query.vertex.VertexQueryBuilderFactory;
import com.datastax.bdp.graph.impl.query.vertex.VertexQueryExecutor;
import com.datastax.bdp.graph.impl.query.vertex.VertexQueryExecutorImpl;
import com.datastax.bdp.graph.impl.query.vertex.VertexQueryExecutorImpl_Factory;
import com.datastax.bdp.graph.impl.schema.SchemaImpl;
import com.datastax.bdp.graph.impl.schema.SchemaImpl_Factory;
import com.datastax.bdp.graph.impl.schema.SchemaMigrations;
import com.datastax.bdp.graph.impl.schema.SchemaMigrations_Factory;
import com.datastax.bdp.graph.impl.schema.internal.SchemaIdFactory;
import com.datastax.bdp.graph.impl.schema.internal.SchemaInternal;
import com.datastax.dse.byos.shade.com.fasterxml.jackson.databind.ObjectMapper;
import com.datastax.dse.byos.shade.com.google.common.cache.Cache;
import com.datastax.dse.byos.shade.javax.inject.Provider;

import dagger.internal.ScopedProvider;

import java.util.Optional;
import java.util.concurrent.ExecutorService;

import org.apache.cassandra.auth.AuthenticatedUser;
import org.apache.cassandra.service.QueryState;

/**
 * Wires transaction-level objects from one TransactionModule. A provider wrapped in ScopedProvider
 * builds its value once and returns it for the life of this component. Unwrapped providers build a
 * new value on every get().
 */
public final class DaggerTransactionComponent implements TransactionComponent {
  /**
   * Each provider field is assigned exactly once, in initialize(), and never reassigned, so the
   * wiring is fixed for the life of the component.
   */
  private Provider<DseGraphImpl> graphProvider;
  private Provider<TransactionContext> transactionContextProvider;
  private Provider<SharedData> sharedDataProvider;
  private Provider<SchemaIdFactory> idFactoryProvider;
  private Provider<Context> contextProvider;
  private Provider<GraphContext> graphContextProvider;
  private Provider<DataStore> datastoreProvider;
  private Provider<String> keyspaceProvider;
  private Provider<ObjectMapper> objectMapperProvider;
  private Provider<DDLQueryBuilder.Factory> ddlQueryBuilderFactoryProvider;
  private Provider<SchemaMigrations> schemaMigrationsProvider;
  private Provider<SharedData.Listener> listenerProvider;
  private Provider<Authorization> authorizationProvider;
  private Provider<Optional<AuthenticatedUser>> userProvider;
  private Provider<QueryState> queryStateProvider;
  private Provider<ExecutorService> executorProvider;
  private Provider<SchemaImpl> schemaImplProvider;
  private Provider<SchemaInternal> schemaProvider;
  private Provider<AdjacencyListStoreCache> adjacencyCacheProvider;
  private Provider<AdjacencyListStoreImpl> adjacencyListStoreImplProvider;
  private Provider<AdjacencyListStore> adjacencyListStoreProvider;
  private Provider<IndexStoreCache> indexStoreCacheProvider;
  private Provider<VertexIdAssigner> vertexIdAssignerProvider;
  /**
   * Unscoped. The same provider object is passed to the query cache, both query executors and the
   * transaction.
   */
  private Provider<Boolean> useCachesProvider;
  private Provider<VertexQueryExecutorImpl> vertexQueryExecutorImplProvider;
  private Provider<VertexQueryExecutor> vertexQueryExecutorProvider;
  private Provider<VertexQueryBuilderFactory> vertexQueryBuilderFactoryProvider;
  private Provider<AddedRelationsContainer> addedRelationsContainerProvider;
  private Provider<DeletedRelationsContainer> deletedRelationsContainerProvider;
  private Provider<TransactionIndexCache> indexCacheProvider;
  private Provider<Cache<IndexQuery, IndexResultSet>> queryCacheProvider;
  private Provider<IndexStoreImpl> indexStoreImplProvider;
  private Provider<IndexStore> indexStoreProvider;
  private Provider<GraphQueryExecutorImpl<DsegElement>> graphQueryExecutorImplProvider;
  private Provider<GraphQueryExecutor<DsegElement>> graphQueryExecutorProvider;
  private Provider<GraphQueryBuilderFactory> graphQueryBuilderFactoryProvider;
  private Provider<DsegTransaction.ThreadingModel> threadingModelProvider;
  private Provider<TransactionVertexCache> vertexCacheProvider;
  /**
   * Unscoped. Only the transaction consumes it, so each new transaction asks the module again.
   */
  private Provider<Boolean> readOnlyProvider;
  private Provider<AutoClosableRegistry> autoClosableRegistryProvider;
  /**
   * The only field read outside initialize(). getTransaction() pulls every other provider in
   * through it.
   */
  private Provider<DsegTransactionImpl> dsegTransactionImplProvider;

  /**
   * Private, so the only path in is builder().transactionModule(...).build().
   */
  private DaggerTransactionComponent(Builder builder) {
    // Checked only when assertions are enabled. The constructor is private and build() always
    // passes a non-null builder.
    assert builder != null;
    initialize(builder);
  }

  /**
   * The returned Builder has no module yet. transactionModule(...) must be called before build(),
   * or build() throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: each field is read when it is passed to a later create() call, so a
   * provider used before its own assignment would be passed as null. For example, schemaProvider
   * is set before adjacencyListStoreImplProvider consumes it.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Unscoped, like the other plain module providers here. The transaction gets whatever the
    // module returns on that call.
    this.graphProvider = TransactionModule_GraphFactory.create(builder.transactionModule);

    this.transactionContextProvider =
        TransactionModule_TransactionContextFactory.create(builder.transactionModule);

    this.sharedDataProvider = TransactionModule_SharedDataFactory.create(builder.transactionModule);

    this.idFactoryProvider = TransactionModule_IdFactoryFactory.create(builder.transactionModule);

    this.contextProvider = TransactionModule_ContextFactory.create(builder.transactionModule);

    this.graphContextProvider =
        TransactionModule_GraphContextFactory.create(builder.transactionModule);

    // Scoped so that the schema, adjacency and index stores built below all share one DataStore.
    this.datastoreProvider =
        ScopedProvider.create(
            TransactionModule_DatastoreFactory.create(builder.transactionModule, contextProvider));

    // One keyspace provider feeds schema migrations, SchemaImpl and the adjacency and index store
    // implementations.
    this.keyspaceProvider = TransactionModule_KeyspaceFactory.create(builder.transactionModule);

    this.objectMapperProvider =
        TransactionModule_ObjectMapperFactory.create(builder.transactionModule);

    this.ddlQueryBuilderFactoryProvider =
        TransactionModule_DdlQueryBuilderFactoryFactory.create(builder.transactionModule);

    // Unscoped, so each get() builds a new SchemaMigrations. In this component only
    // listenerProvider consumes it.
    this.schemaMigrationsProvider =
        SchemaMigrations_Factory.create(
            datastoreProvider,
            keyspaceProvider,
            sharedDataProvider,
            objectMapperProvider,
            ddlQueryBuilderFactoryProvider);

    // Consumed only by SchemaImpl_Factory below. Because SchemaImpl is built once per component,
    // the migrations behind this listener are requested only when the schema is first built.
    this.listenerProvider =
        TransactionModule_ListenerFactory.create(
            builder.transactionModule, schemaMigrationsProvider);

    this.authorizationProvider =
        TransactionModule_AuthorizationFactory.create(builder.transactionModule);

    this.userProvider = TransactionModule_UserFactory.create(builder.transactionModule);

    this.queryStateProvider = TransactionModule_QueryStateFactory.create(builder.transactionModule);

    this.executorProvider = TransactionModule_ExecutorFactory.create(builder.transactionModule);

    // Unscoped, but only read through the scoped schemaProvider below, so one SchemaImpl is built
    // per component.
    this.schemaImplProvider =
        SchemaImpl_Factory.create(
            sharedDataProvider,
            idFactoryProvider,
            contextProvider,
            graphContextProvider,
            listenerProvider,
            objectMapperProvider,
            authorizationProvider,
            keyspaceProvider,
            userProvider,
            queryStateProvider,
            executorProvider,
            datastoreProvider);

    // Scoped: the first get() builds a SchemaImpl through the module, and later calls return that
    // same instance. The adjacency store, vertex query builder factory, graph query executor,
    // graph query builder factory and transaction all read it through here.
    this.schemaProvider =
        ScopedProvider.create(
            TransactionModule_SchemaFactory.create(builder.transactionModule, schemaImplProvider));

    this.adjacencyCacheProvider =
        TransactionModule_AdjacencyCacheFactory.create(builder.transactionModule);

    // Needs schemaProvider, which is why the schema is wired before the stores.
    this.adjacencyListStoreImplProvider =
        AdjacencyListStoreImpl_Factory.create(
            adjacencyCacheProvider, keyspaceProvider, datastoreProvider, schemaProvider, userProvider);

    // Scoped, so the vertex query executor, the vertex query builder factory and every transaction
    // hold one adjacency store.
    this.adjacencyListStoreProvider =
        ScopedProvider.create(
            TransactionModule_AdjacencyListStoreFactory.create(
                builder.transactionModule, adjacencyListStoreImplProvider));

    // Unscoped, and passed both to IndexStoreImpl and straight to the transaction. Whether those
    // two see the same cache depends on what the module returns on each call.
    this.indexStoreCacheProvider =
        TransactionModule_IndexStoreCacheFactory.create(builder.transactionModule);

    this.vertexIdAssignerProvider =
        TransactionModule_VertexIdAssignerFactory.create(builder.transactionModule);

    this.useCachesProvider = TransactionModule_UseCachesFactory.create(builder.transactionModule);

    // Reads adjacencyListStoreProvider, which is scoped, so every executor built here uses the
    // component's single store.
    this.vertexQueryExecutorImplProvider =
        VertexQueryExecutorImpl_Factory.create(adjacencyListStoreProvider, useCachesProvider);

    // Scoped, so the single executor the module returns is the one shared through the vertex query
    // builder factories.
    this.vertexQueryExecutorProvider =
        ScopedProvider.create(
            TransactionModule_VertexQueryExecutorFactory.create(
                builder.transactionModule, vertexQueryExecutorImplProvider));

    // Unscoped, unlike graphQueryBuilderFactoryProvider. Each get() builds a new vertex query
    // builder factory over the shared scoped schema, store and executor.
    this.vertexQueryBuilderFactoryProvider =
        TransactionModule_VertexQueryBuilderFactoryFactory.create(
            builder.transactionModule,
            schemaProvider,
            adjacencyListStoreProvider,
            vertexQueryExecutorProvider,
            transactionContextProvider);

    // Scoped, so the graph query executor and every transaction from this component hold the same
    // added-relations container.
    this.addedRelationsContainerProvider =
        ScopedProvider.create(
            TransactionModule_AddedRelationsContainerFactory.create(builder.transactionModule));

    // Scoped for the same reason as the added container. The executor and the transactions share
    // one deleted-relations container.
    this.deletedRelationsContainerProvider =
        ScopedProvider.create(
            TransactionModule_DeletedRelationsContainerFactory.create(builder.transactionModule));

    // Both cache factories are handed to the module. Scoping keeps whichever cache the module
    // returns as the single one for this component.
    this.indexCacheProvider =
        ScopedProvider.create(
            TransactionModule_IndexCacheFactory.create(
                builder.transactionModule,
                SimpleTransactionIndexCache_Factory.create(),
                ConcurrentTransactionIndexCache_Factory.create()));

    // Takes the same useCaches provider that the vertex and graph query executors and the
    // transaction receive, so all of them see one setting.
    this.queryCacheProvider =
        ScopedProvider.create(
            TransactionModule_QueryCacheFactory.create(builder.transactionModule, useCachesProvider));

    // Unscoped. It is read only through the scoped indexStoreProvider, so one IndexStoreImpl is
    // built per component.
    this.indexStoreImplProvider =
        IndexStoreImpl_Factory.create(
            indexStoreCacheProvider, keyspaceProvider, datastoreProvider);

    // Shared by the graph query executor, the graph query builder factory and, through that
    // factory, the transaction.
    this.indexStoreProvider =
        ScopedProvider.create(
            TransactionModule_IndexStoreFactory.create(
                builder.transactionModule, indexStoreImplProvider));

    // Draws on both relation containers, the index cache, the query cache, the index store and the
    // schema. Because each of these is scoped, the executor sees the same state as the
    // transactions.
    this.graphQueryExecutorImplProvider =
        GraphQueryExecutorImpl_Factory.create(
            transactionContextProvider,
            addedRelationsContainerProvider,
            deletedRelationsContainerProvider,
            indexCacheProvider,
            queryCacheProvider,
            indexStoreProvider,
            schemaProvider,
            useCachesProvider);

    // Scoped, so the one executor built from the Impl provider is reused by the graph query
    // builder factory.
    this.graphQueryExecutorProvider =
        ScopedProvider.create(
            TransactionModule_GraphQueryExecutorFactory.create(
                builder.transactionModule, graphQueryExecutorImplProvider));

    // Scoped, so every transaction receives the same graph query builder factory. Compare the
    // unscoped vertex query builder factory above.
    this.graphQueryBuilderFactoryProvider =
        ScopedProvider.create(
            TransactionModule_GraphQueryBuilderFactoryFactory.create(
                builder.transactionModule,
                schemaProvider,
                transactionContextProvider,
                graphQueryExecutorProvider,
                indexStoreProvider));

    // Unscoped. The model is asked for on each transaction construction and only the transaction
    // consumes it.
    this.threadingModelProvider =
        TransactionModule_ThreadingModelFactory.create(builder.transactionModule);

    // Scoped, so one vertex cache outlives individual transactions and is shared by all of them in
    // this component.
    this.vertexCacheProvider =
        ScopedProvider.create(
            TransactionModule_VertexCacheFactory.create(builder.transactionModule));

    // Unscoped. The read-only flag comes from the module each time a transaction is built.
    this.readOnlyProvider = TransactionModule_ReadOnlyFactory.create(builder.transactionModule);

    // Scoped, so every transaction registers with one shared registry.
    this.autoClosableRegistryProvider =
        ScopedProvider.create(
            TransactionModule_AutoClosableRegistryFactory.create(builder.transactionModule));

    // Left unscoped, so getTransaction() builds a fresh DsegTransactionImpl on each call. Those
    // transactions still share the scoped schema, stores, caches, relation containers and registry
    // above.
    this.dsegTransactionImplProvider =
        DsegTransactionImpl_Factory.create(
            graphProvider,
            transactionContextProvider,
            schemaProvider,
            adjacencyListStoreProvider,
            indexStoreCacheProvider,
            vertexIdAssignerProvider,
            vertexQueryBuilderFactoryProvider,
            graphQueryBuilderFactoryProvider,
            threadingModelProvider,
            addedRelationsContainerProvider,
            deletedRelationsContainerProvider,
            indexCacheProvider,
            vertexCacheProvider,
            readOnlyProvider,
            useCachesProvider,
            autoClosableRegistryProvider,
            queryStateProvider);
  }

  /**
   * For example, two calls return two distinct DsegTransactionImpl objects, but only one
   * SchemaImpl and one adjacency store are ever built behind them.
   */
  @Override
  public DsegTransactionImpl getTransaction() {
    // The first call triggers construction of the scoped dependencies. Later calls reuse them and
    // build only the unscoped parts again.
    return dsegTransactionImplProvider.get();
  }

  /**
   * Holds the module until build() passes it to the component's constructor. The builder can be
   * reused, and each build() yields a new component with its own scoped instances.
   */
  public static final class Builder {
    /**
     * Null until the setter runs. build() checks it for exactly that state.
     */
    private TransactionModule transactionModule;

    /**
     * Private, so builder() is the only way to get an instance.
     */
    private Builder() {}

    /**
     * The module is the only required input. Building without it fails here rather than inside a
     * factory's get().
     */
    public TransactionComponent build() {
      // Catches a builder used without calling transactionModule(...). The setter itself never
      // stores null.
      if (transactionModule == null) {
        throw new IllegalStateException("transactionModule must be set");
      }
      return new DaggerTransactionComponent(this);
    }

    /**
     * Returns this so the calls can chain, as in builder().transactionModule(m).build().
     */
    public Builder transactionModule(TransactionModule transactionModule) {
      // Null is rejected at once, so the field is never null after this setter has been called.
      if (transactionModule == null) {
        throw new NullPointerException("transactionModule");
      }
      this.transactionModule = transactionModule;
      return this;
    }
  }
}
