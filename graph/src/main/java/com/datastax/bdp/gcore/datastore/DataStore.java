/*
 * Declares what the graph engine needs from the storage node. execute runs a statement, and its
 * Options type fixes both the result type R and the Statement kind S it accepts. The other members
 * cover keyspace, table and column lookups and creation, schema agreement, cluster membership and
 * liveness, and a lifecycle State that listeners follow and callers can wait for.
 */
package com.datastax.bdp.gcore.datastore;

import com.datastax.bdp.gms.DseState;
import com.datastax.bdp.snitch.Workload;

import java.net.InetAddress;
import java.util.Map;
import java.util.Set;

import org.apache.cassandra.schema.TableId;

/**
 * The host's storage node as the graph engine sees it: statements to execute, and what it knows
 * of its keyspaces, tables and cluster.
 */
public interface DataStore {

    /**
     * These are the states a StateChangeListener is told of and that waitForState waits for.
     */
    enum State {
        STARTING, RUNNING, STOPPED
    }

    interface StateChangeListener {
        void onStateChange(State state);
    }

    boolean requiresAuthentication();

    <R, S extends Statement> R execute(Statement.Options<R, S> options, S statement) throws DataStoreException;

    void createLocalKeyspace(String name);

    TableId getTableId(String keyspace, String table);

    void registerListener(StateChangeListener listener);

    void unregisterListener(StateChangeListener listener);

    State getState();

    InetAddress getIpAddress();

    void waitForState(State desiredState) throws InterruptedException;

    boolean keyspaceExists(String name);

    void maybeCreateTable(String keyspace, String table, String cql);

    boolean columnExists(String keyspace, String table, String column);

    boolean tableExists(String keyspace, String table);

    void waitForRingToStabilize(String keyspace);

    boolean isAlive(InetAddress address);

    Map<String, Long> getDatacenters();

    DseState.CoreIndexingStatus getIndexingStatus(String coreName);

    boolean isWorkloadCompatibleWith(Workload workload);

    boolean isMaterializedViewBuilt(String keyspaceName, String viewName);

    boolean waitForSchemaAgreement();

    Set<InetAddress> getGraphLiveNodes();
}
