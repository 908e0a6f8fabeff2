/*
 * There is no level for all keyspaces, unlike Cassandra's DataResource with its root().
 */
package org.apache.cassandra.auth;

import java.util.Objects;

/**
 * Stand-in for the host's Cassandra type: a keyspace, or a table in a keyspace.
 */
public final class DataResource
{
    private final String keyspace;
    private final String table;

    private DataResource(String keyspace, String table)
    {
        this.keyspace = keyspace;
        this.table = table;
    }

    public static DataResource keyspace(String keyspace)
    {
        return new DataResource(keyspace, null);
    }

    public static DataResource table(String keyspace, String table)
    {
        return new DataResource(keyspace, table);
    }

    public String getKeyspace()
    {
        return keyspace;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof DataResource
               && keyspace.equals(((DataResource) o).keyspace)
               && Objects.equals(table, ((DataResource) o).table);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(keyspace, table);
    }
}
