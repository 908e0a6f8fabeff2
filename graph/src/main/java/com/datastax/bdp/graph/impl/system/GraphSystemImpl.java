/*
 * Stores each graph's definition in SharedData through GraphConfig; a graph exists exactly when
 * that definition is non-null. create makes two keyspaces, name and name + "_system", before it
 * stores the definition. drop removes both keyspaces, all shared data under the name and the
 * cached instance. truncate reads the stored schema and empties one table per vertex label. The
 * changing methods are synchronized on this object, and open caches one DseGraphImpl per name in a
 * concurrent map.
 */
package com.datastax.bdp.graph.impl.system;

import com.datastax.bdp.gcore.context.Context;
import com.datastax.bdp.gcore.context.GraphContext;
import com.datastax.bdp.gcore.datastore.CqlStatement;
import com.datastax.bdp.gcore.datastore.DataStoreException;
import com.datastax.bdp.graph.api.model.SchemaElement;
import com.datastax.bdp.graph.api.model.config.GraphConfig;
import com.datastax.bdp.graph.api.model.system.GraphSystem;
import com.datastax.bdp.graph.api.schema.VertexLabelImpl;
import com.datastax.bdp.graph.api.system.GraphBuilder;
import com.datastax.bdp.graph.impl.DseGraphImpl;
import com.datastax.bdp.graph.impl.data.DDLQueryBuilder;
import com.datastax.bdp.graph.impl.schema.SchemaImpl;
import com.datastax.dse.byos.shade.com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The start of the graph engine: the host makes it with its Context. It creates, drops and
 * truncates graphs, each with a keyspace for its data and one for its system tables, and opens
 * existing graphs. It runs on the host's data store as the system.
 */
public class GraphSystemImpl implements GraphSystem {

    private final Context context;
    /**
     * Used only to parse the schema JSON in truncate.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Holds open graphs by name. drop evicts the entry, so an open after the graph is created
     * again builds a new instance.
     */
    private final Map<String, DseGraphImpl> graphs = new ConcurrentHashMap<>();

    public GraphSystemImpl(Context context) {
        this.context = context;
    }

    public GraphBuilder graph(String name) {
        // Only constructs a builder around this system and the name; nothing is created here.
        return new GraphBuilder(this, name);
    }

    /**
     * The graph, one instance per name while it exists.
     */
    public DseGraphImpl open(String name) {
        // A name with no stored definition throws instead of opening an empty graph.
        if (definition(name) == null) {
            throw new IllegalArgumentException("Graph '" + name + "' does not exist");
        }
        // computeIfAbsent makes concurrent first opens of a name share one instance, built with a
        // GraphContext that holds the name and its config.
        return graphs.computeIfAbsent(name, n -> new DseGraphImpl(context, new GraphContext(n, config(n))));
    }

    private GraphConfig config(String name) {
        // A new GraphConfig is made on each call over the context's shared data; nothing is held
        // in this object.
        return new GraphConfig(context.getSharedData(), name);
    }

    @Override
    public synchronized void create(String name, Map<String, Object> definition, boolean ifNotExists) {
        if (definition(name) != null) {
            if (ifNotExists) {
                return;
            }
            throw new IllegalArgumentException("Graph '" + name + "' already exists");
        }
        // Keyspace DDL needs no schema, so the builder gets an empty map.
        DDLQueryBuilder ddl = ddl(name, Map.of());
        // The order is data keyspace, then system keyspace, then definition. If a keyspace
        // statement fails, IllegalStateException is thrown before the definition is stored, so the
        // graph still does not exist.
        execute(ddl.createKeyspace(name, (String) definition.get(GraphConfig.REPLICATION)));
        execute(ddl.createKeyspace(name + "_system", (String) definition.get(GraphConfig.SYSTEM_REPLICATION)));
        config(name).define(definition);
    }

    @Override
    public Map<String, Object> definition(String name) {
        return config(name).definition();
    }

    @Override
    public synchronized void drop(String name, boolean ifExists) {
        if (exists(name, ifExists)) {
            DDLQueryBuilder ddl = ddl(name, Map.of());
            execute(ddl.dropKeyspace(name));
            execute(ddl.dropKeyspace(name + "_system"));
            // Clears everything stored in SharedData under the graph's name.
            context.getSharedData().remove(name);
            graphs.remove(name);
        }
    }

    /**
     * Empties every table of the graph; the schema stays.
     */
    @Override
    public synchronized void truncate(String name, boolean ifExists) {
        if (exists(name, ifExists)) {
            // Reads the schema JSON straight from SharedData rather than through SchemaImpl, so no
            // schema permission is checked here.
            Map<String, SchemaElement> elements = SchemaElement.read(
                    objectMapper, context.getSharedData().get(name, SchemaImpl.SHARED_DATA_NAME));
            DDLQueryBuilder ddl = ddl(name, elements);
            for (SchemaElement element : elements.values()) {
                // Only vertex labels get a table truncated; every other kind of element is
                // skipped.
                if (element instanceof VertexLabelImpl) {
                    execute(ddl.truncateTable(element.name));
                }
            }
        }
    }

    /**
     * Returns false only when the graph is missing and ifExists is true; a missing graph with
     * ifExists false throws.
     */
    private boolean exists(String name, boolean ifExists) {
        boolean exists = definition(name) != null;
        if (!exists && !ifExists) {
            throw new IllegalArgumentException("Graph '" + name + "' does not exist");
        }
        return exists;
    }

    private DDLQueryBuilder ddl(String name, Map<String, SchemaElement> elements) {
        return new DDLQueryBuilder.Factory().create(name, elements);
    }

    /**
     * Runs on the context's data store with default options, and wraps a DataStoreException in
     * IllegalStateException, keeping its message and cause.
     */
    private void execute(CqlStatement statement) {
        try {
            context.getDataStore().execute(new CqlStatement.Options<Void>(), statement);
        } catch (DataStoreException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
