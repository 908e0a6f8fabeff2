package com.datastax.bdp.gms;

/**
 * Stand-in for the host server's type: the node state it gossips; here only the indexing status.
 */
public class DseState
{
    public enum CoreIndexingStatus
    {
        INDEXING, FINISHED, FAILED
    }
}
