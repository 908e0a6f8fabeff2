/*
 * Compares the schema JSON before and after a SharedData change and runs the matching DDL: it
 * creates a table for each vertex label whose key appears only in the new schema and drops one for
 * each label whose key appears only in the old schema. Other kinds of element, and changes to
 * labels that stay, run no statement. The constructor accepts a SharedData but does not keep it.
 */
package com.datastax.bdp.graph.impl.schema;

import com.datastax.bdp.gcore.datastore.CqlStatement;
import com.datastax.bdp.gcore.datastore.DataStore;
import com.datastax.bdp.gcore.datastore.DataStoreException;
import com.datastax.bdp.gcore.shareddata.SharedData;
import com.datastax.bdp.graph.api.model.SchemaElement;
import com.datastax.bdp.graph.api.schema.VertexLabelImpl;
import com.datastax.bdp.graph.impl.data.DDLQueryBuilder;
import com.datastax.dse.byos.shade.com.fasterxml.jackson.databind.ObjectMapper;
import com.datastax.dse.byos.shade.javax.inject.Inject;

import java.util.Map;

/**
 * Brings the graph's tables in line with a schema change: a table for each new vertex label, and
 * none for a dropped one. It runs through the transaction's data store, so as its user.
 */
public class SchemaMigrations implements SharedData.Listener {

    private final DataStore dataStore;
    private final String keyspace;
    private final ObjectMapper objectMapper;
    private final DDLQueryBuilder.Factory ddlQueryBuilderFactory;

    @Inject
    public SchemaMigrations(DataStore dataStore, String keyspace, SharedData sharedData, ObjectMapper objectMapper,
                            DDLQueryBuilder.Factory ddlQueryBuilderFactory) {
        this.dataStore = dataStore;
        this.keyspace = keyspace;
        this.objectMapper = objectMapper;
        this.ddlQueryBuilderFactory = ddlQueryBuilderFactory;
    }

    @Override
    public void onChange(String graph, String name, String oldValue, String newValue) {
        Map<String, SchemaElement> before = SchemaElement.read(objectMapper, oldValue);
        Map<String, SchemaElement> after = SchemaElement.read(objectMapper, newValue);
        // The builder receives the schema as it is after the change, and the same builder serves
        // both creates and drops.
        DDLQueryBuilder ddl = ddlQueryBuilderFactory.create(keyspace, after);
        // Creates run before drops. A DataStoreException stops the loop, leaving any earlier
        // statements applied, and is rethrown unchecked with its message and cause.
        try {
            for (SchemaElement element : after.values()) {
                if (element instanceof VertexLabelImpl && !before.containsKey(element.key())) {
                    execute(ddl.createTable((VertexLabelImpl) element));
                }
            }
            for (SchemaElement element : before.values()) {
                if (element instanceof VertexLabelImpl && !after.containsKey(element.key())) {
                    execute(ddl.dropTable(element.name));
                }
            }
        } catch (DataStoreException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private void execute(CqlStatement statement) throws DataStoreException {
        // Each statement runs with new default CQL options, and its result is not used.
        dataStore.execute(new CqlStatement.Options<Void>(), statement);
    }
}
