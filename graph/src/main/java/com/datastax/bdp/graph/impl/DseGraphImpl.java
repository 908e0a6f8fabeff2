/*
 * Presents a graph whose reads, writes and schema all go to a DsegTransactionImpl bound to the
 * calling thread through a ThreadLocal. current() first calls readWrite() on the single
 * TransactionAdmin, which, under TinkerPop's thread-local transaction, opens a transaction with
 * default settings when none is bound. Opening goes through a fresh TransactionBuilder, which
 * builds the transaction from a new Dagger component per call. Commit and rollback clear the
 * binding afterwards. createThreadedTx() builds a transaction that is never bound.
 */
package com.datastax.bdp.graph.impl;

import com.datastax.bdp.gcore.config.definition.ConfigOption;
import com.datastax.bdp.gcore.context.Context;
import com.datastax.bdp.gcore.context.GraphContext;
import com.datastax.bdp.gcore.context.TransactionContext;
import com.datastax.bdp.graph.api.DsegBaseGraph;
import com.datastax.bdp.graph.api.DsegTransactionAdminInternal;
import com.datastax.bdp.graph.api.DsegTransactionAdminInternal.Builder;
import com.datastax.bdp.graph.api.schema.Schema;
import com.datastax.bdp.graph.impl.schema.internal.SchemaIdFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

import org.apache.cassandra.auth.AuthenticatedUser;
import org.apache.cassandra.service.QueryState;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.MapConfiguration;
import org.apache.tinkerpop.gremlin.process.computer.GraphComputer;
import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.apache.tinkerpop.gremlin.structure.util.AbstractThreadLocalTransaction;

/**
 * An existing graph. Its data and schema are reached through the transaction bound to the calling
 * thread, which tx() opens, commits and rolls back.
 */
public class DseGraphImpl implements DsegBaseGraph {

    private final Context context;
    private final GraphContext graphContext;
    /**
     * One factory per graph, handed to every transaction through TransactionModule.idFactory().
     */
    private final SchemaIdFactory idFactory = new SchemaIdFactory();
    /**
     * Set only by TransactionBuilder.open() and cleared by doCommit() and doRollback(), so each
     * thread holds at most one open transaction.
     */
    private final ThreadLocal<DsegTransactionImpl> bound = new ThreadLocal<>();
    /**
     * A single admin serves all threads; its only state is the per-thread binding.
     */
    private final TransactionAdmin tx = new TransactionAdmin();

    public DseGraphImpl(Context context, GraphContext graphContext) {
        this.context = context;
        this.graphContext = graphContext;
    }

    public Context getContext() {
        return context;
    }

    public GraphContext getGraphContext() {
        return graphContext;
    }

    public SchemaIdFactory getIdFactory() {
        return idFactory;
    }

    /**
     * The schema of the current transaction, opened if none is.
     */
    public Schema schema() {
        return new Schema(current().getSchema());
    }

    private DsegTransactionImpl current() {
        // Must run before bound.get(): it opens a transaction when none is bound, or throws,
        // depending on the read-write behaviour, so the get afterwards finds one.
        tx.readWrite();
        return bound.get();
    }

    @Override
    public Vertex addVertex(Object... keyValues) {
        // Goes to the bound transaction, which throws for vertex additions, vertex reads and edge
        // reads.
        return current().addVertex(keyValues);
    }

    @Override
    public Iterator<Vertex> vertices(Object... vertexIds) {
        return current().vertices(vertexIds);
    }

    @Override
    public Iterator<Edge> edges(Object... edgeIds) {
        return current().edges(edgeIds);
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
    public DsegTransactionAdminInternal tx() {
        return tx;
    }

    @Override
    public void close() {
        // Acts only on the calling thread's transaction, since the admin's state is per thread.
        tx.close();
    }

    @Override
    public Variables variables() {
        throw Graph.Exceptions.variablesNotSupported();
    }

    @Override
    public Configuration configuration() {
        // A new Configuration over the graph's options on each call.
        return new MapConfiguration(graphContext.getConfig().options());
    }

    private class TransactionAdmin extends AbstractThreadLocalTransaction implements DsegTransactionAdminInternal {

        TransactionAdmin() {
            super(DseGraphImpl.this);
        }

        @Override
        public Builder config() {
            // A new builder per call, so group, user, query state and options never carry over
            // from one transaction to the next.
            return new TransactionBuilder();
        }

        @Override
        public DsegBaseGraph createThreadedTx() {
            return config().createThreadedTx();
        }

        @Override
        protected void doOpen() {
            // Opens with every builder setting at its default: null group, empty user, null query
            // state and no options.
            config().open();
        }

        @Override
        protected void doCommit() {
            try {
                // The thread's binding is expected to be set here.
                bound.get().commit();
            } finally {
                // Clears the binding even if commit throws, so the thread can open a fresh
                // transaction afterwards.
                bound.remove();
            }
        }

        @Override
        protected void doRollback() {
            try {
                bound.get().rollback();
            } finally {
                // Clears the binding even if rollback throws, so the thread can open a fresh
                // transaction afterwards.
                bound.remove();
            }
        }

        @Override
        public boolean isOpen() {
            // Reflects only the calling thread's binding.
            return bound.get() != null;
        }
    }

    private class TransactionBuilder implements Builder {

        private String group;
        private Optional<AuthenticatedUser> user = Optional.empty();
        private QueryState queryState;
        /**
         * Keyed by option name. The typed and string option() forms write to the same map, and a
         * later call for a name replaces an earlier one.
         */
        private final Map<String, Object> options = new HashMap<>();

        @Override
        public Builder group(String name) {
            group = name;
            return this;
        }

        @Override
        public Builder user(Optional<AuthenticatedUser> user) {
            this.user = user;
            return this;
        }

        @Override
        public Builder queryState(QueryState queryState) {
            this.queryState = queryState;
            return this;
        }

        @Override
        public <V> Builder option(ConfigOption<V> option, Object value) {
            return option(option.getName(), value);
        }

        @Override
        public Builder option(String name, Object value) {
            options.put(name, value);
            return this;
        }

        @Override
        public void open() {
            if (bound.get() != null) {
                // Refuses a second transaction on a thread that already holds one, instead of
                // replacing it.
                throw DsegTransactionAdminInternal.Exceptions.nestedTransaction();
            }
            bound.set(build(DsegTransaction.ThreadingModel.THREAD_BOUND));
        }

        @Override
        public DsegBaseGraph createThreadedTx() {
            // The returned transaction is not bound to any thread; the caller must commit or roll
            // it back itself, and doing so touches no ThreadLocal.
            return build(DsegTransaction.ThreadingModel.THREADED);
        }

        private DsegTransactionImpl build(DsegTransaction.ThreadingModel threadingModel) {
            // The context snapshots the builder's settings at build time.
            TransactionContext transactionContext = new TransactionContext(group, user, queryState, options);
            // Each transaction gets its own component, so every part the module makes fresh is new
            // per transaction.
            return DaggerTransactionComponent.builder()
                    .transactionModule(new TransactionModule(DseGraphImpl.this, transactionContext, threadingModel))
                    .build().getTransaction();
        }
    }
}
