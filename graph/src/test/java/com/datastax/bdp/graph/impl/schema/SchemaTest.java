/*
 * Exercises the graph schema API against an in-memory store whose execute is wrapped to record the
 * query state of each statement it runs. Before each test a fresh graph "g" is created and opened.
 * open then starts a transaction with a user and a query state, and most tests fill it through
 * define with one fixed schema before checking describe output, store tables, exception classes,
 * saved options or the schema traversal.
 */
package com.datastax.bdp.graph.impl.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.datastax.bdp.gcore.context.Context;
import com.datastax.bdp.gcore.datastore.CqlStatement;
import com.datastax.bdp.gcore.datastore.DataStoreException;
import com.datastax.bdp.gcore.datastore.Statement;
import com.datastax.bdp.graph.api.schema.Configuration;
import com.datastax.bdp.graph.api.schema.Schema;
import com.datastax.bdp.graph.impl.DseGraphImpl;
import com.datastax.bdp.graph.impl.system.GraphSystemImpl;

import host.InMemoryDataStore;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.cassandra.auth.AuthenticatedUser;
import org.apache.cassandra.auth.DataResource;
import org.apache.cassandra.auth.Permission;
import org.apache.cassandra.auth.user.UserRolesAndPermissions;
import org.apache.cassandra.service.QueryState;
import org.junit.Before;
import org.junit.Test;

public class SchemaTest {

    /**
     * This is the exact describe() output for the schema that define makes. The name key shows
     * single() although define never states it. The byKnows index and the cache come before the
     * knows edge label, even though define creates that label first.
     */
    private static final String[] STATEMENTS = {
        "schema.propertyKey('name').Text().single().create()",
        "schema.propertyKey('place').Point().withGeoBounds().multiple().properties('name').ttl(60).create()",
        "schema.vertexLabel('person').partitionKey('name').properties('place').create()",
        "schema.vertexLabel('person').index('byPlace').secondary().by('place').add()",
        "schema.vertexLabel('person').index('search').search().by('name').asText().by('place').withError(0.1, 0.2).add()",
        "schema.vertexLabel('person').index('byKnows').outE('knows').by('name').add()",
        "schema.vertexLabel('person').cache().properties('name').ttl(60).add()",
        "schema.edgeLabel('knows').single().properties('name').connection('person', 'person').ttl(30).create()",
    };

    private final QueryState owner = new QueryState(new UserRolesAndPermissions()
            .grant(DataResource.keyspace("g"), Permission.CREATE, Permission.ALTER, Permission.DROP));
    /**
     * The store wrapper overwrites this on every execute, so it holds the latest statement's query
     * state, and it stays null until one runs.
     */
    private QueryState executedAs;
    private InMemoryDataStore store;
    private DseGraphImpl graph;

    @Before
    public void createGraph() {
        // With true, the store checks each statement's query state against the permissions on its
        // keyspace.
        store = new InMemoryDataStore(true) {
            @Override
            public <R, S extends Statement> R execute(Statement.Options<R, S> options, S statement) throws DataStoreException {
                // The options are cast to CqlStatement.Options before the statement runs, so any
                // other options type would throw ClassCastException here.
                executedAs = ((CqlStatement.Options<R>) options).getQueryState();
                return super.execute(options, statement);
            }
        };
        GraphSystemImpl system = new GraphSystemImpl(new Context(store));
        system.graph("g").create();
        graph = system.open("g");
    }

    /**
     * Each call opens a new transaction on the shared graph, as user "user" with the given query
     * state, and returns the schema seen through it; after a commit the tests call it again.
     */
    private Schema open(QueryState queryState) {
        graph.tx().config().user(Optional.of(new AuthenticatedUser("user"))).queryState(queryState).open();
        return graph.schema();
    }

    private void define(Schema schema) {
        schema.propertyKey("name").Text().create();
        schema.propertyKey("place").Point().withGeoBounds().multiple().properties("name").ttl(60).create();
        schema.vertexLabel("person").partitionKey("name").properties("place").create();
        schema.vertexLabel("person").index("byPlace").secondary().by("place").add();
        schema.vertexLabel("person").index("search").search().by("name").asText().by("place").withError(0.1, 0.2).add();
        schema.edgeLabel("knows").single().properties("name").connection("person", "person").ttl(30).create();
        schema.vertexLabel("person").index("byKnows").outE("knows").by("name").add();
        schema.vertexLabel("person").cache().properties("name").ttl(60).add();
    }

    /**
     * fail() throws an AssertionError, which is not a RuntimeException, so a change that succeeds
     * still fails the test; assertSame on the class also rejects subclasses of the expected
     * exception.
     */
    private static void assertFails(Runnable change, Class<? extends RuntimeException> expected) {
        try {
            change.run();
            fail();
        } catch (RuntimeException e) {
            assertSame(expected, e.getClass());
        }
    }

    @Test
    public void schemaIsDescribedInTheNextTransactionAsTheStatementsThatMadeIt() {
        define(open(owner));
        graph.tx().commit();
        Schema schema = open(owner);
        assertEquals(String.join("\n", STATEMENTS), schema.describe());
        // The label's description holds its create statement, indexes and cache, but not the keys
        // it uses or the edge label that connects it.
        assertEquals(String.join("\n", STATEMENTS[2], STATEMENTS[3], STATEMENTS[4], STATEMENTS[5], STATEMENTS[6]),
                     schema.vertexLabel("person").describe());
        assertTrue(schema.edgeLabel("knows").exists());
        assertFalse(schema.edgeLabel("likes").exists());
    }

    @Test
    public void tablesAreMadeAndDroppedThroughTheTransaction() {
        Schema schema = open(owner);
        define(schema);
        // The table exists while the transaction is still open, before any commit; the store took
        // the column names from the CREATE TABLE text.
        assertTrue(store.columnExists("g", "person", "place"));
        assertSame(owner, executedAs);
        schema.vertexLabel("person").drop();
        assertFalse(store.tableExists("g", "person"));
        assertFalse(schema.vertexLabel("person").exists());
    }

    @Test
    public void invalidChangesFailAndChangeNothing() {
        Schema schema = open(owner);
        define(schema);
        // This is captured before the failing changes, so the final comparison proves none of them
        // had any effect.
        String described = schema.describe();
        // Each change conflicts with the schema: name already exists as Text, age is not a key,
        // byPlace is already a secondary index, place is still used by person, and likes does not
        // exist.
        assertFails(() -> schema.propertyKey("name").Int().create(), IllegalArgumentException.class);
        assertFails(() -> schema.vertexLabel("pet").properties("age").create(), IllegalArgumentException.class);
        assertFails(() -> schema.vertexLabel("person").index("byPlace").materialized().by("name").add(),
                    IllegalArgumentException.class);
        assertFails(() -> schema.propertyKey("place").drop(), IllegalArgumentException.class);
        assertFails(() -> schema.edgeLabel("likes").drop(), IllegalArgumentException.class);
        // With ifNotExists, the same conflicting creations are skipped without an exception.
        schema.propertyKey("name").Int().ifNotExists().create();
        schema.vertexLabel("person").index("byPlace").materialized().by("name").ifNotExists().add();
        assertEquals(described, schema.describe());
        assertFalse(store.tableExists("g", "pet"));
    }

    @Test
    public void changesNeedThePermissionOnTheGraphsKeyspaceUnlessRunAsTheSystem() {
        // This state grants only CREATE, so creating a key works, while adding to it, dropping it
        // and clearing all throw SecurityException.
        Schema schema = open(new QueryState(new UserRolesAndPermissions()
                .grant(DataResource.keyspace("g"), Permission.CREATE)));
        schema.propertyKey("name").Text().create();
        assertFails(() -> schema.propertyKey("name").properties("name").add(), SecurityException.class);
        assertFails(() -> schema.propertyKey("name").drop(), SecurityException.class);
        assertFails(schema::clear, SecurityException.class);
        assertEquals(STATEMENTS[0], schema.describe());
        graph.tx().commit();
        // No open is called here, so this transaction carries no query state and the drop goes
        // through as the system.
        graph.schema().propertyKey("name").drop();
        assertEquals("", graph.schema().describe());
    }

    @Test
    public void partsAreAddedAndRemoved() {
        Schema schema = open(owner);
        define(schema);
        schema.propertyKey("age").Int().create();
        schema.vertexLabel("person").properties("age").add();
        schema.edgeLabel("knows").connection("person", "robot").add();
        // After this drop, the label's create statement lists only age, as checked next.
        schema.vertexLabel("person").properties("place").drop();
        assertEquals("schema.vertexLabel('person').partitionKey('name').properties('age').create()",
                     schema.vertexLabel("person").describe().split("\n")[0]);
        assertTrue(schema.edgeLabel("knows").describe().contains(".connection('person', 'robot')"));
        assertEquals(STATEMENTS[3], schema.vertexLabel("person").index("byPlace").remove());
        // Removing one property returns the whole earlier index statement, yet the index stays,
        // now on name alone.
        assertEquals(STATEMENTS[4], schema.vertexLabel("person").index("search").search().properties("place").remove());
        assertTrue(schema.vertexLabel("person").describe().contains(".search().by('name').asText().add()"));
        schema.vertexLabel("person").cache().properties("name").drop();
        assertFalse(schema.vertexLabel("person").describe().contains("cache()"));
        assertTrue(schema.propertyKey("age").exists());
        // clear returns the description as it stood just before clearing; afterwards the schema is
        // empty and the person table is gone.
        assertEquals(schema.describe(), schema.clear());
        assertEquals("", schema.describe());
        assertFalse(store.tableExists("g", "person"));
    }

    @Test
    public void optionsPersistWithTheGraph() {
        Schema schema = open(owner);
        assertEquals("Production", schema.getEffectiveSchemaMode());
        assertTrue(schema.getEffectiveAllowScan());
        Configuration config = schema.config();
        config.option("graph.schema_mode").set("Development");
        config.option("graph.allow_scan").set("false");
        assertEquals("schema.config().option('graph.schema_mode').set('Development')\n"
                     + "schema.config().option('graph.allow_scan').set('false')", config.describe());
        graph.tx().commit();
        schema = open(owner);
        assertEquals("Development", schema.getEffectiveSchemaMode());
        assertFalse(schema.getEffectiveAllowScan());
        assertEquals("false", graph.configuration().getString("graph.allow_scan"));
        // Once unset, the option no longer exists and the effective value falls back to the
        // default, true.
        schema.config().option("graph.allow_scan").unset();
        assertFalse(schema.config().option("graph.allow_scan").exists());
        assertTrue(schema.getEffectiveAllowScan());
    }

    @Test
    public void traversalLinksEachLabelToItsPropertyKeys() {
        Schema schema = open(owner);
        define(schema);
        schema.propertyKey("age").Int().create();
        schema.vertexLabel("person").properties("age").add();
        // Each schema element has one vertex: the keys name, place and age, the label person and
        // the edge label knows, giving 3 + 1 + 1 = 5.
        assertEquals(5L, (long) schema.traversal().V().count().next());
        // has("name", "person") finds the person label's vertex, and its propertyKey edges lead to
        // name, place and the added age.
        Set<Object> keys = schema.traversal().V().has("name", "person").out("propertyKey").values("name").toSet();
        assertEquals(Set.of("name", "place", "age"), keys);
        assertEquals(Set.of("vertexLabel", "edgeLabel", "propertyKey"),
                     schema.traversal().V().label().toStream().collect(Collectors.toSet()));
    }
}
