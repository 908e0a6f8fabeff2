package org.apache.cassandra.schema;

import java.util.UUID;

/**
 * Stand-in for the host's Cassandra type: the id a table gets when it is created.
 */
public final class TableId
{
    private final UUID id = UUID.randomUUID();

    public static TableId generate()
    {
        return new TableId();
    }

    @Override
    public String toString()
    {
        return id.toString();
    }
}
