package com.datastax.bdp.snitch;

/**
 * Stand-in for the host server's type: the workloads a node may run.
 */
public enum Workload
{
    Cassandra, Graph, Search, Analytics
}
