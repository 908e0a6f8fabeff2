/*
 * Reads and changes a graph's schema, which is held as one JSON document in SharedData under the
 * graph's name and the "schema" key. Every write goes through change, which checks the keyspace
 * permission and then, under a lock on the SharedData instance, reads the whole map, applies one
 * lambda to it and writes the map back along with the listener. Reads such as exists, describe and
 * traversal parse the document again on each call and take no lock. create checks the referenced
 * property keys and gives the element an id, add merges parts into a stored element, remove strips
 * parts or a whole element, and clear empties the schema.
 */
package com.datastax.bdp.graph.impl.schema;

import com.datastax.bdp.gcore.context.Context;
import com.datastax.bdp.gcore.context.GraphContext;
import com.datastax.bdp.gcore.datastore.DataStore;
import com.datastax.bdp.gcore.security.Authorization;
import com.datastax.bdp.gcore.shareddata.SharedData;
import com.datastax.bdp.graph.api.model.SchemaElement;
import com.datastax.bdp.graph.api.model.config.GraphConfig;
import com.datastax.bdp.graph.api.schema.PropertyKeyImpl;
import com.datastax.bdp.graph.impl.schema.internal.SchemaIdFactory;
import com.datastax.bdp.graph.impl.schema.internal.SchemaInternal;
import com.datastax.dse.byos.shade.com.fasterxml.jackson.databind.ObjectMapper;
import com.datastax.dse.byos.shade.javax.inject.Inject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.cassandra.auth.AuthenticatedUser;
import org.apache.cassandra.auth.Permission;
import org.apache.cassandra.service.QueryState;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.T;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.apache.tinkerpop.gremlin.tinkergraph.structure.TinkerGraph;

/**
 * A graph's schema as one transaction sees and changes it. The schema lives as JSON in SharedData,
 * so every transaction of the graph sees each change at once; every change is authorized on the
 * graph's keyspace with the transaction's user and query state, and reaches the listener, which
 * makes and drops the tables, before it is stored.
 */
public class SchemaImpl implements SchemaInternal {

    /**
     * This is the key the schema JSON is stored under for each graph; GraphSystemImpl reads the
     * schema by the same name when it truncates a graph.
     */
    public static final String SHARED_DATA_NAME = "schema";

    private final SharedData sharedData;
    private final SchemaIdFactory idFactory;
    private final GraphContext graphContext;
    private final SharedData.Listener listener;
    private final ObjectMapper objectMapper;
    private final Authorization authorization;
    /**
     * This is the keyspace that permissions are checked against. It is passed in apart from the
     * graph name, which is the SharedData key.
     */
    private final String keyspace;
    /**
     * When the Optional is empty, a refused change names the user "anonymous" in its message.
     */
    private final Optional<AuthenticatedUser> user;
    private final QueryState queryState;

    /**
     * The context, executor and dataStore arguments are accepted but never stored; only the other
     * arguments are kept.
     */
    @Inject
    public SchemaImpl(SharedData sharedData, SchemaIdFactory idFactory, Context context, GraphContext graphContext,
                      SharedData.Listener listener, ObjectMapper objectMapper, Authorization authorization,
                      String keyspace, Optional<AuthenticatedUser> user, QueryState queryState,
                      ExecutorService executor, DataStore dataStore) {
        this.sharedData = sharedData;
        this.idFactory = idFactory;
        this.graphContext = graphContext;
        this.listener = listener;
        this.objectMapper = objectMapper;
        this.authorization = authorization;
        this.keyspace = keyspace;
        this.user = user;
        this.queryState = queryState;
    }

    /**
     * Reads the whole schema from SharedData on every call; nothing is cached in this object.
     */
    private Map<String, SchemaElement> elements() {
        return SchemaElement.read(objectMapper, sharedData.get(graphContext.getName(), SHARED_DATA_NAME));
    }

    /**
     * Applies a change to the stored elements and stores them again, one change at a time.
     */
    private <T> T change(Permission permission, Function<Map<String, SchemaElement>, T> change) {
        // Authorization runs before the lock is taken, so a refused call throws SecurityException
        // without reading or writing the schema.
        if (!authorization.hasKeyspaceAccess(user, queryState, keyspace, permission)) {
            throw new SecurityException("User " + user.map(AuthenticatedUser::getName).orElse("anonymous")
                                        + " has no " + permission + " permission on keyspace " + keyspace);
        }
        // Holding the SharedData monitor makes read, change and write one step for every caller
        // that synchronizes on the same instance. As a result, two concurrent creates of one name
        // see each other, and the second is skipped or fails.
        synchronized (sharedData) {
            Map<String, SchemaElement> elements = elements();
            // If the lambda throws, put is never reached, so a failed check leaves the stored
            // schema as it was.
            T result = change.apply(elements);
            // The map is written back even when the lambda changed nothing, for example create
            // with ifNotExists on an element that already exists.
            sharedData.put(graphContext.getName(), SHARED_DATA_NAME, SchemaElement.write(objectMapper, elements), listener);
            return result;
        }
    }

    /**
     * Returns the stored instance whose key matches the given element, so callers change that
     * instance rather than their argument. An unknown key throws IllegalArgumentException.
     */
    private static SchemaElement stored(Map<String, SchemaElement> elements, SchemaElement element) {
        SchemaElement stored = elements.get(element.key());
        if (stored == null) {
            throw new IllegalArgumentException(element.kind() + " '" + element.name + "' does not exist");
        }
        return stored;
    }

    /**
     * Each property key the element names must already be stored as a "propertyKey" element. For
     * example, an element using 'name' fails unless property key 'name' was created first.
     */
    private static void checkPropertyKeys(Map<String, SchemaElement> elements, SchemaElement element) {
        for (String key : element.propertyKeys()) {
            if (!elements.containsKey(SchemaElement.key("propertyKey", key))) {
                throw new IllegalArgumentException("Property key '" + key + "' does not exist");
            }
        }
    }

    @Override
    public void create(SchemaElement element, boolean ifNotExists) {
        change(Permission.CREATE, elements -> {
            if (elements.containsKey(element.key())) {
                if (ifNotExists) {
                    // With ifNotExists set, an existing element stays as it is: the new one is not
                    // merged and takes no id.
                    return null;
                }
                throw new IllegalArgumentException(element.kind() + " '" + element.name + "' already exists");
            }
            // Property keys are checked before an id is assigned, so a rejected element uses up no
            // id.
            checkPropertyKeys(elements, element);
            // Ids come from the graph's SchemaIdFactory, an AtomicLong starting at 0, so a fresh
            // factory hands out 1, then 2, and so on.
            element.id = idFactory.nextId();
            elements.put(element.key(), element);
            return null;
        });
    }

    @Override
    public void add(SchemaElement parts, boolean ifNotExists) {
        change(Permission.ALTER, elements -> {
            // Property keys are checked before the element is looked up, so a missing key is
            // reported even when the element is missing too.
            checkPropertyKeys(elements, parts);
            stored(elements, parts).merge(parts, ifNotExists);
            return null;
        });
    }

    @Override
    public String remove(SchemaElement parts) {
        return change(Permission.DROP, elements -> {
            SchemaElement stored = stored(elements, parts);
            // Captures the element's statements, one per line, before anything changes. This is
            // both the base for the diff and the result of dropping a whole element.
            List<String> before = Arrays.asList(stored.statements().split("\n"));
            if (parts.hasParts()) {
                stored.removeParts(parts);
                List<String> after = Arrays.asList(stored.statements().split("\n"));
                // Returns only the lines that disappeared. For example, before "a\nb\nc" and after
                // "a\nc" give "b".
                return before.stream().filter(line -> !after.contains(line)).collect(Collectors.joining("\n"));
            }
            // A property key that any element still uses cannot be dropped. The first user found
            // is named in the error, and since put is skipped nothing is stored.
            if (stored instanceof PropertyKeyImpl) {
                elements.values().stream().filter(e -> e.propertyKeys().contains(stored.name)).findAny().ifPresent(e -> {
                    throw new IllegalArgumentException("Property key '" + stored.name + "' is used by " + e.kind() + " '" + e.name + "'");
                });
            }
            elements.remove(stored.key());
            return String.join("\n", before);
        });
    }

    @Override
    public boolean exists(SchemaElement element) {
        // Parses the stored document without the lock, so the answer reflects the last completed
        // write.
        return elements().containsKey(element.key());
    }

    @Override
    public String describe(SchemaElement element) {
        // An element that is not stored throws IllegalArgumentException rather than returning an
        // empty description.
        return stored(elements(), element).statements();
    }

    @Override
    public String describe() {
        return describe(elements());
    }

    private static String describe(Map<String, SchemaElement> elements) {
        // Joins every element's statements with newlines, in the iteration order of the map that
        // read returns; an empty schema gives "".
        return elements.values().stream().map(SchemaElement::statements).collect(Collectors.joining("\n"));
    }

    @Override
    public void drop() {
        // Same as clear, except the description of what was removed is dropped.
        clear();
    }

    @Override
    public String clear() {
        return change(Permission.DROP, elements -> {
            // The description is taken before the map is emptied, so the caller gets the
            // statements of everything removed.
            String removed = describe(elements);
            elements.clear();
            return removed;
        });
    }

    @Override
    public GraphConfig config() {
        return graphContext.getConfig();
    }

    @Override
    public String getEffectiveSchemaMode() {
        return GraphConfig.SCHEMA_MODE.get(config().options());
    }

    @Override
    public boolean getEffectiveAllowScan() {
        return GraphConfig.ALLOW_SCAN.get(config().options());
    }

    /**
     * The schema as a graph: a vertex per element, and an edge from each element to every
     * property key it uses.
     */
    @Override
    public GraphTraversalSource traversal() {
        // Builds an in-memory TinkerGraph from a fresh read on each call; changes made to the
        // returned graph never reach the stored schema.
        TinkerGraph graph = TinkerGraph.open();
        Map<String, Vertex> vertices = new HashMap<>();
        Map<String, SchemaElement> elements = elements();
        // All vertices are added first, so the edge pass can find each target vertex by its key.
        elements.forEach((key, element) ->
                vertices.put(key, graph.addVertex(T.label, element.kind(), "name", element.name, "id", element.id)));
        // Each edge is labelled "propertyKey" and runs from the element's vertex to the vertex of
        // a property key the element names.
        elements.forEach((key, element) -> element.propertyKeys().forEach(propertyKey -> vertices.get(key)
                .addEdge("propertyKey", vertices.get(SchemaElement.key("propertyKey", propertyKey)))));
        return graph.traversal();
    }
}
