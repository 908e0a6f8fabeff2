package org.apache.cassandra.schema;

/**
 * Stand-in for the host's Cassandra type: the id a table gets when it is created, one per table.
 */
public final class TableId
{
    public static TableId generate()
    {
        return new TableId();
    }
}
