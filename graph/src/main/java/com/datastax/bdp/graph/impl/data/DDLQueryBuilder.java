package com.datastax.bdp.graph.impl.data;

import com.datastax.bdp.gcore.datastore.CqlStatement;
import com.datastax.bdp.graph.api.model.SchemaElement;
import com.datastax.bdp.graph.api.schema.PropertyKeyImpl;
import com.datastax.bdp.graph.api.schema.VertexLabelImpl;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Writes the CQL for a graph's keyspaces and its vertex labels' tables. Names are quoted
 * identifiers; a replication is the map the user gave.
 */
public class DDLQueryBuilder {

    public static class Factory {
        /**
         * A builder for the keyspace; the schema elements give the types of the columns.
         */
        public DDLQueryBuilder create(String keyspace, Map<String, SchemaElement> elements) {
            return new DDLQueryBuilder(keyspace, elements);
        }
    }

    private final String keyspace;
    private final Map<String, SchemaElement> elements;

    private DDLQueryBuilder(String keyspace, Map<String, SchemaElement> elements) {
        this.keyspace = keyspace;
        this.elements = elements;
    }

    public CqlStatement createKeyspace(String name, String replication) {
        return new CqlStatement("CREATE KEYSPACE " + identifier(name) + " WITH replication = " + replication);
    }

    public CqlStatement dropKeyspace(String name) {
        return new CqlStatement("DROP KEYSPACE " + identifier(name));
    }

    /**
     * A table keyed by the label's partition and clustering keys, or by a generated vertex_id when
     * it has none, with a column for every property.
     */
    public CqlStatement createTable(VertexLabelImpl label) {
        Set<String> columns = new LinkedHashSet<>(label.partitionKey);
        columns.addAll(label.clusteringKey);
        columns.addAll(label.properties);
        List<String> definitions = new ArrayList<>();
        List<String> partitionKey = List.of("vertex_id");
        if (label.partitionKey.isEmpty()) {
            definitions.add("vertex_id uuid");
        } else {
            partitionKey = label.partitionKey;
        }
        for (String column : columns) {
            definitions.add(identifier(column) + " " + ((PropertyKeyImpl) elements.get(SchemaElement.key("propertyKey", column))).cqlType());
        }
        definitions.add("PRIMARY KEY ((" + identifiers(partitionKey) + ")"
                        + (label.clusteringKey.isEmpty() ? "" : ", " + identifiers(label.clusteringKey)) + ")");
        return new CqlStatement("CREATE TABLE " + table(label.name) + " (" + String.join(", ", definitions) + ")");
    }

    public CqlStatement dropTable(String label) {
        return new CqlStatement("DROP TABLE " + table(label));
    }

    public CqlStatement truncateTable(String label) {
        return new CqlStatement("TRUNCATE " + table(label));
    }

    private String table(String label) {
        return identifier(keyspace) + "." + identifier(label);
    }

    private static String identifiers(List<String> names) {
        return names.stream().map(DDLQueryBuilder::identifier).collect(Collectors.joining(", "));
    }

    private static String identifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
