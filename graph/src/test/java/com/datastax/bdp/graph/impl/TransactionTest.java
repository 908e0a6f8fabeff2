/*
 * Exercises graph transactions on an in-memory graph "g" that is made fresh before each test. It
 * covers how user and threaded transactions bind to threads, how ending a transaction closes its
 * registry and informs listeners, how the Dagger component scopes its parts, and the options and
 * threading choices made by TransactionModule.
 */
package com.datastax.bdp.graph.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.datastax.bdp.gcore.context.Context;
import com.datastax.bdp.gcore.context.TransactionContext;
import com.datastax.bdp.gcore.inject.AutoClosableRegistry;
import com.datastax.bdp.graph.api.DsegTransactionAdminInternal;
import com.datastax.bdp.graph.impl.data.adjacency.AdjacencyListStoreCache;
import com.datastax.bdp.graph.impl.data.adjacency.AdjacencyListStoreImpl_Factory;
import com.datastax.bdp.graph.impl.datastructures.indexcache.ConcurrentTransactionIndexCache;
import com.datastax.bdp.graph.impl.datastructures.indexcache.SimpleTransactionIndexCache;
import com.datastax.bdp.graph.impl.system.GraphSystemImpl;
import com.datastax.dse.byos.shade.com.google.common.cache.Cache;

import host.InMemoryDataStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.cassandra.auth.AuthenticatedUser;
import org.apache.cassandra.auth.DataResource;
import org.apache.cassandra.auth.Permission;
import org.apache.cassandra.auth.user.UserRolesAndPermissions;
import org.apache.cassandra.service.QueryState;
import org.apache.tinkerpop.gremlin.structure.Transaction;
import org.junit.Before;
import org.junit.Test;

public class TransactionTest {

    private DseGraphImpl graph;

    @Before
    public void createGraph() {
        // The data store requires authentication, so a schema change needs a query state that
        // grants the permission.
        GraphSystemImpl system = new GraphSystemImpl(new Context(new InMemoryDataStore(true)));
        system.graph("g").create();
        graph = system.open("g");
    }

    /**
     * Builds a module around the test graph, with a transaction context that has no user and
     * carries the given options.
     */
    private TransactionModule module(DsegTransaction.ThreadingModel threadingModel, Map<String, Object> options) {
        return new TransactionModule(graph, new TransactionContext(null, Optional.empty(), null, options), threadingModel);
    }

    /**
     * Matches both the class and the message. A call that returns normally reaches fail, whose
     * AssertionError is not a RuntimeException, so it escapes this catch and fails the test.
     */
    private static void assertThrows(Runnable call, RuntimeException expected) {
        try {
            call.run();
            fail("expected " + expected.getMessage());
        } catch (RuntimeException e) {
            assertEquals(expected.getClass(), e.getClass());
            assertEquals(expected.getMessage(), e.getMessage());
        }
    }

    @Test
    public void transactionOpenedAsUserIsBoundToThisThreadUntilCommit() {
        // Grants CREATE on keyspace "g" so that the property key create below passes
        // authorization.
        QueryState owner = new QueryState(new UserRolesAndPermissions()
                .grant(DataResource.keyspace("g"), Permission.CREATE));
        graph.tx().config().user(Optional.of(new AuthenticatedUser("owner"))).queryState(owner).open();
        assertTrue(graph.tx().isOpen());
        graph.schema().propertyKey("name").Text().create();
        // While a transaction is open on this thread, opening another throws nestedTransaction.
        assertThrows(() -> graph.tx().config().open(), DsegTransactionAdminInternal.Exceptions.nestedTransaction());
        graph.tx().commit();
        assertFalse(graph.tx().isOpen());
    }

    @Test
    public void threadedTransactionIsBoundToNoThread() {
        // A threaded transaction is not bound to the calling thread, so tx() on this thread still
        // reports no open transaction.
        DsegTransactionImpl threaded = (DsegTransactionImpl) graph.tx().createThreadedTx();
        assertFalse(graph.tx().isOpen());
        assertSame(threaded, threaded.tx());
        assertThrows(threaded::createThreadedTx, DsegTransactionAdminInternal.Exceptions.threadedTransactions());
        assertThrows(threaded::open, DsegTransactionAdminInternal.Exceptions.nestedTransaction());
        // close is refused while the threaded transaction is open; after rollback, the close below
        // succeeds.
        assertThrows(threaded::close, DsegTransactionAdminInternal.Exceptions.closeNotSupported());
        threaded.rollback();
        assertFalse(threaded.isOpen());
        threaded.close();
    }

    @Test
    public void endingClosesTheRegistryOnceAndTellsTheListeners() {
        List<Object> closed = new ArrayList<>();
        AutoClosableRegistry registry = new AutoClosableRegistry();
        registry.register(() -> closed.add("resource"));
        // Built directly, with only the graph, the two flags and the registry set, so the ending
        // path can be checked in isolation.
        DsegTransactionImpl transaction = new DsegTransactionImpl(graph, null, null, null, null, null, null, null,
                null, null, null, null, null, false, true, registry, null);
        transaction.addTransactionListener(closed::add);
        transaction.commit();
        // The registry's resource is closed first, and only then does the listener receive COMMIT.
        assertEquals(List.of("resource", Transaction.Status.COMMIT), closed);
        // Ending an already committed transaction throws transactionAlreadyClosed.
        assertThrows(transaction::rollback, DsegTransactionAdminInternal.Exceptions.transactionAlreadyClosed());
    }

    @Test
    public void scopedPartsAreOnePerComponent() {
        TransactionComponent component = DaggerTransactionComponent.builder()
                .transactionModule(module(DsegTransaction.ThreadingModel.THREAD_BOUND, Map.of())).build();
        DsegTransactionImpl first = component.getTransaction();
        DsegTransactionImpl second = component.getTransaction();
        assertNotSame(first, second);
        // The schema is scoped to the component: two transactions from one component share it,
        // while a threaded transaction from another component gets its own.
        assertSame(first.getSchema(), second.getSchema());
        assertNotSame(first.getSchema(), ((DsegTransactionImpl) graph.tx().createThreadedTx()).getSchema());
    }

    @Test
    public void componentNeedsAModule() {
        // The generated builder checks that a module is present at build time and rejects null in
        // the setter.
        assertThrows(() -> DaggerTransactionComponent.builder().build(),
                     new IllegalStateException("transactionModule must be set"));
        assertThrows(() -> DaggerTransactionComponent.builder().transactionModule(null),
                     new NullPointerException("transactionModule"));
    }

    @Test
    public void indexCacheFollowsTheThreadingModel() {
        // The module is given both suppliers and calls one: THREADED yields the concurrent cache
        // and THREAD_BOUND the simple one.
        assertTrue(module(DsegTransaction.ThreadingModel.THREADED, Map.of())
                .indexCache(SimpleTransactionIndexCache::new, ConcurrentTransactionIndexCache::new)
                instanceof ConcurrentTransactionIndexCache);
        assertTrue(module(DsegTransaction.ThreadingModel.THREAD_BOUND, Map.of())
                .indexCache(SimpleTransactionIndexCache::new, ConcurrentTransactionIndexCache::new)
                instanceof SimpleTransactionIndexCache);
    }

    @Test
    public void optionsSetReadOnlyAndCaches() {
        TransactionModule defaults = module(DsegTransaction.ThreadingModel.THREAD_BOUND, Map.of());
        assertFalse(defaults.readOnly());
        assertTrue(defaults.useCaches());
        // READ_ONLY is given as the String "true" and USE_CACHES as a Boolean, and both are read
        // correctly.
        TransactionModule set = module(DsegTransaction.ThreadingModel.THREAD_BOUND,
                                       Map.of(TransactionModule.READ_ONLY.getName(), "true",
                                              TransactionModule.USE_CACHES.getName(), false));
        assertTrue(set.readOnly());
        assertFalse(set.useCaches());

        // queryCache(false) returns a cache that keeps nothing, so getIfPresent gives null right
        // after put.
        Cache<Object, Object> on = (Cache) defaults.queryCache(true);
        Cache<Object, Object> off = (Cache) defaults.queryCache(false);
        on.put("query", "result");
        off.put("query", "result");
        assertEquals("result", on.getIfPresent("query"));
        assertNull(off.getIfPresent("query"));
    }

    @Test
    public void adjacencyListStoreFactoryBuildsANewStoreEachCall() {
        // Every dependency is supplied as a provider; two get calls still return different stores.
        AdjacencyListStoreImpl_Factory factory = new AdjacencyListStoreImpl_Factory(
                AdjacencyListStoreCache::new, () -> "g", () -> new InMemoryDataStore(false), () -> null, Optional::empty);
        assertNotSame(factory.get(), factory.get());
    }
}
