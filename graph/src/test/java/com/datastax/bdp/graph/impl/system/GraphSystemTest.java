/*
 * Checks the life cycle of graphs made through GraphSystemImpl: creating, describing, dropping and
 * truncating, with and without the ifNotExists and ifExists guards. Each test gets a fresh store
 * that skips permission checks, so no user or query state is set anywhere.
 */
package com.datastax.bdp.graph.impl.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.datastax.bdp.gcore.context.Context;
import com.datastax.bdp.graph.api.engine.Engine;
import com.datastax.bdp.graph.api.schema.Schema;
import com.datastax.bdp.graph.api.system.GraphBuilder;

import host.InMemoryDataStore;

import org.junit.Before;
import org.junit.Test;

public class GraphSystemTest {

    private InMemoryDataStore store;
    private GraphSystemImpl system;

    @Before
    public void start() {
        store = new InMemoryDataStore(false);
        system = new GraphSystemImpl(new Context(store));
    }

    private Schema schema(String graph) {
        return system.open(graph).schema();
    }

    /**
     * Only IllegalArgumentException counts as the expected failure; the AssertionError from fail()
     * and any other exception escape and fail the test.
     */
    private static void assertFails(Runnable call) {
        try {
            call.run();
            fail();
        } catch (IllegalArgumentException expected) {
            // as expected
        }
    }

    @Test
    public void graphIsCreatedDescribedAndDropped() {
        system.graph("g").replication("{'class': 'NetworkTopologyStrategy', 'dc1': 3}").systemReplication("{'class': 'SimpleStrategy', 'replication_factor': 2}")
                .option("graph.schema_mode").set("Development").engine(Engine.Classic).create();
        assertTrue(system.graph("g").exists());
        // Creating graph g makes two keyspaces, g and g_system.
        assertTrue(store.keyspaceExists("g") && store.keyspaceExists("g_system"));
        // describe repeats every setting given at creation and escapes the quotes inside the
        // replication maps, so 'class' comes out as \'class\'.
        assertEquals("system.graph('g').replication('{\\'class\\': \\'NetworkTopologyStrategy\\', \\'dc1\\': 3}')"
                     + ".systemReplication('{\\'class\\': \\'SimpleStrategy\\', \\'replication_factor\\': 2}')"
                     + ".option('graph.schema_mode').set('Development').engine(Classic).create()",
                     system.graph("g").describe());
        // Given another name, describe yields only a plain create for that name, without any of
        // g's settings.
        assertEquals("system.graph('ks').create()", system.graph("g").describe("ks"));
        assertEquals("Development", schema("g").getEffectiveSchemaMode());
        schema("g").propertyKey("name").Text().create();
        system.open("g").tx().commit();

        system.graph("g").drop();
        assertFalse(system.graph("g").exists());
        assertFalse(store.keyspaceExists("g") || store.keyspaceExists("g_system"));
        assertFails(() -> system.open("g"));
        // A graph made again under the dropped name starts with an empty schema, so the earlier
        // name key is gone.
        system.graph("g").create();
        assertEquals("", schema("g").describe());
    }

    @Test
    public void creatingAnExistingGraphFailsUnlessGuarded() {
        system.graph("g").option("graph.allow_scan").set(false).create();
        assertFails(() -> system.graph("g").create());
        // ifNotExists makes the second creation a no-op, which keeps the first graph's allow_scan
        // value of false.
        system.graph("g").ifNotExists().create();
        assertFalse(schema("g").getEffectiveAllowScan());
    }

    @Test
    public void droppingOrTruncatingAMissingGraphFailsUnlessGuarded() {
        assertFails(() -> system.graph("g").drop());
        assertFails(() -> system.graph("g").truncate());
        assertFails(() -> system.graph("g").describe());
        // The guarded forms return quietly when the graph is missing.
        system.graph("g").ifExists().drop();
        system.graph("g").ifExists().truncate();
    }

    @Test
    public void truncateKeepsTheSchemaAndTables() {
        system.graph("g").create();
        Schema schema = schema("g");
        schema.propertyKey("name").Text().create();
        schema.vertexLabel("person").partitionKey("name").create();
        // Truncating leaves both the person table and the person label in place.
        system.graph("g").truncate();
        assertTrue(store.tableExists("g", "person"));
        assertTrue(schema.vertexLabel("person").exists());
    }
}
