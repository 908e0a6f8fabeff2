package org.apache.cassandra.auth;

/**
 * Stand-in for the host's Cassandra type: the permissions the graph engine checks or needs.
 */
public enum Permission
{
    CREATE, ALTER, DROP, MODIFY
}
