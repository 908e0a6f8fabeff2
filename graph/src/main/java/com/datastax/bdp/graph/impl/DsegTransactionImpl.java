/*
 * Serves as both a graph and its own Transaction: tx() returns itself. It starts open, and commit
 * or rollback runs end(), which marks it closed, closes every resource in its registry and then
 * passes the outcome to each registered listener. Any use after that fails through readWrite(). Of
 * its injected parts it keeps only the graph, the schema and the registry. Vertex and edge access
 * and graph computers throw.
 */
package com.datastax.bdp.graph.impl;

import com.datastax.bdp.gcore.context.TransactionContext;
import com.datastax.bdp.gcore.inject.AutoClosableRegistry;
import com.datastax.bdp.graph.api.DsegTransactionAdminInternal;
import com.datastax.bdp.graph.impl.data.adjacency.AdjacencyListStore;
import com.datastax.bdp.graph.impl.data.index.IndexStoreCache;
import com.datastax.bdp.graph.impl.datastructures.indexcache.TransactionIndexCache;
import com.datastax.bdp.graph.impl.datastructures.relations.AddedRelationsContainer;
import com.datastax.bdp.graph.impl.datastructures.relations.DeletedRelationsContainer;
import com.datastax.bdp.graph.impl.datastructures.vertexcache.TransactionVertexCache;
import com.datastax.bdp.graph.impl.idassigner.VertexIdAssigner;
import com.datastax.bdp.graph.impl.query.graph.GraphQueryBuilderFactory;
import com.datastax.bdp.graph.impl.query.vertex.VertexQueryBuilderFactory;
import com.datastax.bdp.graph.impl.schema.internal.SchemaInternal;
import com.datastax.dse.byos.shade.javax.inject.Inject;
import com.datastax.dse.byos.shade.javax.inject.Named;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.apache.cassandra.service.QueryState;
import org.apache.commons.configuration.Configuration;
import org.apache.tinkerpop.gremlin.process.computer.GraphComputer;
import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Transaction;
import org.apache.tinkerpop.gremlin.structure.Vertex;

/**
 * One transaction: a graph, and its own Transaction. It is open from the start and ends with an
 * explicit commit or rollback, which closes what its registry holds. Reading and writing vertices
 * and edges needs the storage engine, which this project does not hold.
 */
public class DsegTransactionImpl implements DsegTransaction, Transaction {

    private final DseGraphImpl graph;
    private final SchemaInternal schema;
    private final AutoClosableRegistry registry;
    /**
     * Copy-on-write, so listeners can be added or removed while end() is notifying them. A
     * listener added twice is called twice.
     */
    private final List<Consumer<Status>> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile so that threads sharing a threaded transaction see it close.
     */
    private volatile boolean open = true;

    /**
     * Built by Dagger from TransactionModule; only graph, schema and registry are stored.
     */
    @Inject
    public DsegTransactionImpl(DseGraphImpl graph, TransactionContext transactionContext, SchemaInternal schema,
                               AdjacencyListStore adjacencyListStore, IndexStoreCache indexStoreCache,
                               VertexIdAssigner vertexIdAssigner, VertexQueryBuilderFactory vertexQueryBuilderFactory,
                               GraphQueryBuilderFactory graphQueryBuilderFactory, ThreadingModel threadingModel,
                               AddedRelationsContainer addedRelations, DeletedRelationsContainer deletedRelations,
                               TransactionIndexCache indexCache, TransactionVertexCache vertexCache,
                               @Named("readOnly") boolean readOnly, @Named("useCaches") boolean useCaches,
                               AutoClosableRegistry registry, QueryState queryState) {
        this.graph = graph;
        this.schema = schema;
        this.registry = registry;
    }

    public SchemaInternal getSchema() {
        return schema;
    }

    /**
     * Synchronized, so two concurrent ends run one after the other; the second fails in
     * readWrite() with transactionAlreadyClosed.
     */
    private synchronized void end(Status status) {
        // A transaction that is already closed cannot end a second time.
        readWrite();
        // Marked closed before the registry closes, so it counts as ended even if closing fails.
        open = false;
        try {
            registry.close();
        } catch (Exception e) {
            throw new IllegalStateException("Could not close the transaction's resources", e);
        } finally {
            // Listeners hear the status even when closing the registry failed, and the failure
            // still propagates afterwards.
            listeners.forEach(listener -> listener.accept(status));
        }
    }

    @Override
    public void commit() {
        end(Status.COMMIT);
    }

    @Override
    public void rollback() {
        end(Status.ROLLBACK);
    }

    @Override
    public void open() {
        // Already open from construction, so opening again counts as nesting.
        throw DsegTransactionAdminInternal.Exceptions.nestedTransaction();
    }

    @Override
    public <G extends Graph> G createThreadedTx() {
        throw DsegTransactionAdminInternal.Exceptions.threadedTransactions();
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void readWrite() {
        // Every data or lifecycle step that needs an open transaction goes through this check.
        if (!open) {
            throw DsegTransactionAdminInternal.Exceptions.transactionAlreadyClosed();
        }
    }

    @Override
    public void close() {
        // Closing while open throws; after commit or rollback it does nothing.
        if (open) {
            throw DsegTransactionAdminInternal.Exceptions.closeNotSupported();
        }
    }

    /**
     * The transaction is open from the start and never closed but by commit or rollback, so no
     * behaviour is asked of it.
     */
    @Override
    public Transaction onReadWrite(Consumer<Transaction> consumer) {
        // Ignores the consumer and returns itself so calls can still be chained.
        return this;
    }

    @Override
    public Transaction onClose(Consumer<Transaction> consumer) {
        return this;
    }

    @Override
    public void addTransactionListener(Consumer<Status> listener) {
        listeners.add(listener);
    }

    @Override
    public void removeTransactionListener(Consumer<Status> listener) {
        // Removes only the first occurrence of a listener added more than once.
        listeners.remove(listener);
    }

    @Override
    public void clearTransactionListeners() {
        listeners.clear();
    }

    @Override
    public Transaction tx() {
        return this;
    }

    @Override
    public Vertex addVertex(Object... keyValues) {
        throw Graph.Exceptions.vertexAdditionsNotSupported();
    }

    @Override
    public Iterator<Vertex> vertices(Object... vertexIds) {
        throw new UnsupportedOperationException("Reading vertices needs the storage engine");
    }

    @Override
    public Iterator<Edge> edges(Object... edgeIds) {
        throw new UnsupportedOperationException("Reading edges needs the storage engine");
    }

    @Override
    public <C extends GraphComputer> C compute(Class<C> graphComputerClass) {
        throw Graph.Exceptions.graphComputerNotSupported();
    }

    @Override
    public GraphComputer compute() {
        throw Graph.Exceptions.graphComputerNotSupported();
    }

    @Override
    public Variables variables() {
        throw Graph.Exceptions.variablesNotSupported();
    }

    @Override
    public Configuration configuration() {
        // Each call yields a fresh Configuration from the owning graph.
        return graph.configuration();
    }
}
