/*
 * Dagger module for one transaction, made by DseGraphImpl's builder with the graph, the
 * transaction's settings and a threading model. Graph-wide parts come from the DseGraphImpl:
 * context, graph context, schema id factory, keyspace and shared data. The user, query state and
 * the read_only and use_caches options come from the TransactionContext. Caches, relation
 * containers, the id assigner and the closing registry are created new by their methods. Interface
 * types are bound to their implementations, and the threading model picks the index cache.
 */
package com.datastax.bdp.graph.impl;

import com.datastax.bdp.gcore.config.definition.ConfigOption;
import com.datastax.bdp.gcore.context.Context;
import com.datastax.bdp.gcore.context.GraphContext;
import com.datastax.bdp.gcore.context.TransactionContext;
import com.datastax.bdp.gcore.datastore.DataStore;
import com.datastax.bdp.gcore.inject.AutoClosableRegistry;
import com.datastax.bdp.gcore.security.Authorization;
import com.datastax.bdp.gcore.security.CassandraAuthorization;
import com.datastax.bdp.gcore.shareddata.SharedData;
import com.datastax.bdp.graph.api.DsegElement;
import com.datastax.bdp.graph.impl.data.AuthenticatingDataStore;
import com.datastax.bdp.graph.impl.data.DDLQueryBuilder;
import com.datastax.bdp.graph.impl.data.adjacency.AdjacencyListStore;
import com.datastax.bdp.graph.impl.data.adjacency.AdjacencyListStoreCache;
import com.datastax.bdp.graph.impl.data.adjacency.AdjacencyListStoreImpl;
import com.datastax.bdp.graph.impl.data.index.IndexQuery;
import com.datastax.bdp.graph.impl.data.index.IndexResultSet;
import com.datastax.bdp.graph.impl.data.index.IndexStore;
import com.datastax.bdp.graph.impl.data.index.IndexStoreCache;
import com.datastax.bdp.graph.impl.data.index.IndexStoreImpl;
import com.datastax.bdp.graph.impl.datastructures.indexcache.ConcurrentTransactionIndexCache;
import com.datastax.bdp.graph.impl.datastructures.indexcache.SimpleTransactionIndexCache;
import com.datastax.bdp.graph.impl.datastructures.indexcache.TransactionIndexCache;
import com.datastax.bdp.graph.impl.datastructures.relations.AddedRelationsContainer;
import com.datastax.bdp.graph.impl.datastructures.relations.DeletedRelationsContainer;
import com.datastax.bdp.graph.impl.datastructures.vertexcache.TransactionVertexCache;
import com.datastax.bdp.graph.impl.idassigner.VertexIdAssigner;
import com.datastax.bdp.graph.impl.query.graph.GraphQueryBuilderFactory;
import com.datastax.bdp.graph.impl.query.graph.GraphQueryExecutor;
import com.datastax.bdp.graph.impl.query.graph.GraphQueryExecutorImpl;
import com.datastax.bdp.graph.impl.query.vertex.VertexQueryBuilderFactory;
import com.datastax.bdp.graph.impl.query.vertex.VertexQueryExecutor;
import com.datastax.bdp.graph.impl.query.vertex.VertexQueryExecutorImpl;
import com.datastax.bdp.graph.impl.schema.SchemaImpl;
import com.datastax.bdp.graph.impl.schema.SchemaMigrations;
import com.datastax.bdp.graph.impl.schema.internal.SchemaIdFactory;
import com.datastax.bdp.graph.impl.schema.internal.SchemaInternal;
import com.datastax.dse.byos.shade.com.fasterxml.jackson.databind.ObjectMapper;
import com.datastax.dse.byos.shade.com.google.common.cache.Cache;
import com.datastax.dse.byos.shade.com.google.common.cache.CacheBuilder;
import com.datastax.dse.byos.shade.javax.inject.Named;
import com.datastax.dse.byos.shade.javax.inject.Provider;

import dagger.Module;
import dagger.Provides;

import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;

import javax.annotation.Nullable;

import org.apache.cassandra.auth.AuthenticatedUser;
import org.apache.cassandra.service.QueryState;

/**
 * The parts of one transaction of a graph, from the graph and the transaction's settings.
 */
@Module
public class TransactionModule {

    public static final ConfigOption<Boolean> READ_ONLY = new ConfigOption<>("read_only", false);
    /**
     * Looked up by useCaches(); it also sets the query cache's size.
     */
    public static final ConfigOption<Boolean> USE_CACHES = new ConfigOption<>("use_caches", true);

    /**
     * Cap on query cache entries when caches are on.
     */
    private static final int QUERY_CACHE_SIZE = 1000;
    /**
     * One mapper shared by every transaction.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private final DseGraphImpl graph;
    private final TransactionContext transactionContext;
    private final DsegTransaction.ThreadingModel threadingModel;

    public TransactionModule(DseGraphImpl graph, TransactionContext transactionContext,
                             DsegTransaction.ThreadingModel threadingModel) {
        this.graph = graph;
        this.transactionContext = transactionContext;
        this.threadingModel = threadingModel;
    }

    @Provides
    DseGraphImpl graph() {
        return graph;
    }

    @Provides
    TransactionContext transactionContext() {
        return transactionContext;
    }

    @Provides
    SharedData sharedData() {
        return graph.getContext().getSharedData();
    }

    @Provides
    SchemaIdFactory idFactory() {
        // The graph's factory, shared across transactions rather than made per transaction.
        return graph.getIdFactory();
    }

    @Provides
    Context context() {
        return graph.getContext();
    }

    @Provides
    GraphContext graphContext() {
        return graph.getGraphContext();
    }

    /**
     * The host's store, so that all a transaction runs carries its user and query state.
     */
    @Provides
    DataStore datastore(Context context) {
        // Wraps the host's store with this transaction's user and query state.
        return new AuthenticatingDataStore(context.getDataStore(), transactionContext.getUser(),
                                           transactionContext.getQueryState());
    }

    @Provides
    String keyspace() {
        // Injected as a plain String, so any String dependency in the component receives the
        // keyspace.
        return graph.getGraphContext().getKeyspace();
    }

    @Provides
    ObjectMapper objectMapper() {
        return OBJECT_MAPPER;
    }

    @Provides
    DDLQueryBuilder.Factory ddlQueryBuilderFactory() {
        return new DDLQueryBuilder.Factory();
    }

    @Provides
    SharedData.Listener listener(SchemaMigrations migrations) {
        // The SchemaMigrations instance serves as the shared-data listener.
        return migrations;
    }

    /**
     * A transaction with no query state runs as the system, as its statements do on the data store.
     */
    @Provides
    Authorization authorization() {
        // With no query state every action is authorized; otherwise checks go to the host's data
        // store.
        return transactionContext.getQueryState() == null
               ? Authorization.AUTHORIZED
               : new CassandraAuthorization(graph.getContext().getDataStore());
    }

    @Provides
    Optional<AuthenticatedUser> user() {
        return transactionContext.getUser();
    }

    /**
     * Null for a transaction opened with no query state, which then runs as the system.
     */
    @Provides
    @Nullable
    QueryState queryState() {
        return transactionContext.getQueryState();
    }

    @Provides
    ExecutorService executor() {
        // The JVM-wide common pool, shared with everything else and not shut down by a
        // transaction.
        return ForkJoinPool.commonPool();
    }

    @Provides
    SchemaInternal schema(SchemaImpl schema) {
        // Binds the schema interface to SchemaImpl.
        return schema;
    }

    @Provides
    AdjacencyListStoreCache adjacencyCache() {
        // A new cache each time this method is called.
        return new AdjacencyListStoreCache();
    }

    @Provides
    AdjacencyListStore adjacencyListStore(AdjacencyListStoreImpl store) {
        return store;
    }

    @Provides
    IndexStoreCache indexStoreCache() {
        return new IndexStoreCache();
    }

    @Provides
    VertexIdAssigner vertexIdAssigner() {
        return new VertexIdAssigner();
    }

    @Provides
    @Named("useCaches")
    boolean useCaches() {
        // Read from the transaction's options.
        return transactionContext.getOption(USE_CACHES);
    }

    @Provides
    VertexQueryExecutor vertexQueryExecutor(VertexQueryExecutorImpl executor) {
        return executor;
    }

    @Provides
    VertexQueryBuilderFactory vertexQueryBuilderFactory(SchemaInternal schema, AdjacencyListStore adjacencyListStore,
                                                        VertexQueryExecutor executor,
                                                        TransactionContext transactionContext) {
        // Built from the transaction's schema, adjacency store, vertex executor and context.
        return new VertexQueryBuilderFactory(schema, adjacencyListStore, executor, transactionContext);
    }

    @Provides
    AddedRelationsContainer addedRelationsContainer() {
        // A new container each time this method is called.
        return new AddedRelationsContainer();
    }

    @Provides
    DeletedRelationsContainer deletedRelationsContainer() {
        return new DeletedRelationsContainer();
    }

    /**
     * Only the cache that the threading model needs is built.
     */
    @Provides
    TransactionIndexCache indexCache(Provider<SimpleTransactionIndexCache> simple,
                                     Provider<ConcurrentTransactionIndexCache> concurrent) {
        // Only the chosen provider is called: a THREADED transaction gets the concurrent cache,
        // and THREAD_BOUND gets the simple one.
        return threadingModel == DsegTransaction.ThreadingModel.THREADED ? concurrent.get() : simple.get();
    }

    /**
     * With caches off, the cache has room for nothing.
     */
    @Provides
    Cache<IndexQuery, IndexResultSet> queryCache(@Named("useCaches") boolean useCaches) {
        // Guava's maximumSize(0) evicts entries at once. With use_caches false nothing is kept;
        // with it true at most 1000 entries are.
        return CacheBuilder.newBuilder().maximumSize(useCaches ? QUERY_CACHE_SIZE : 0).build();
    }

    @Provides
    IndexStore indexStore(IndexStoreImpl store) {
        return store;
    }

    @Provides
    GraphQueryExecutor<DsegElement> graphQueryExecutor(GraphQueryExecutorImpl<DsegElement> executor) {
        return executor;
    }

    @Provides
    GraphQueryBuilderFactory graphQueryBuilderFactory(SchemaInternal schema, TransactionContext transactionContext,
                                                      GraphQueryExecutor<DsegElement> executor, IndexStore indexStore) {
        // Gives graph queries the transaction's schema, context, executor and index store.
        return new GraphQueryBuilderFactory(schema, transactionContext, executor, indexStore);
    }

    @Provides
    DsegTransaction.ThreadingModel threadingModel() {
        return threadingModel;
    }

    @Provides
    TransactionVertexCache vertexCache() {
        return new TransactionVertexCache();
    }

    @Provides
    @Named("readOnly")
    boolean readOnly() {
        // Read from the transaction's options, the same way as use_caches.
        return transactionContext.getOption(READ_ONLY);
    }

    @Provides
    AutoClosableRegistry autoClosableRegistry() {
        // The registry whose contents DsegTransactionImpl closes on commit or rollback.
        return new AutoClosableRegistry();
    }
}
