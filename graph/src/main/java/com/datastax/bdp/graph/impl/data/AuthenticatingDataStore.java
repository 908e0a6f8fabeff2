/*
 * Wraps another DataStore and forwards every call to it unchanged, except execute, which first
 * passes its options through addTransactionSpecificOptions. The user and query state are fixed at
 * construction and are shared by every statement executed through one wrapper. Whether the user is
 * attached is decided on each execute call by asking the delegate.
 */
package com.datastax.bdp.graph.impl.data;

import com.datastax.bdp.gcore.datastore.CqlStatement;
import com.datastax.bdp.gcore.datastore.DataStore;
import com.datastax.bdp.gcore.datastore.DataStoreException;
import com.datastax.bdp.gcore.datastore.Statement;
import com.datastax.bdp.gms.DseState;
import com.datastax.bdp.snitch.Workload;
import com.datastax.dse.byos.shade.com.google.common.base.Preconditions;

import java.net.InetAddress;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.cassandra.auth.AuthenticatedUser;
import org.apache.cassandra.schema.TableId;
import org.apache.cassandra.service.QueryState;

/**
 * An implementation of DataStore that overrides the execute method to add query state and,
 * when the delegate requires authentication, the user to every CQL based statement.
 */
public class AuthenticatingDataStore implements DataStore {

    /**
     * Receives every call; the constructor guarantees it is non-null.
     */
    private DataStore delegate;
    /**
     * Attached to CQL options only when the delegate requires authentication; an empty Optional is
     * passed through as it stands.
     */
    private Optional<AuthenticatedUser> user;
    /**
     * Attached to every CqlStatement.Options object, whatever the authentication setting.
     */
    private QueryState queryState;

    public AuthenticatingDataStore(DataStore delegate,
                                   Optional<AuthenticatedUser> user,
                                   QueryState queryState) {
        this.user = user;
        this.queryState = queryState;
        // Only the delegate is checked; user and queryState are stored without a null check and
        // may reach the delegate as null.
        Preconditions.checkNotNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public boolean requiresAuthentication()
    {
        return delegate.requiresAuthentication();
    }
    
    /**
     * Options that are not CqlStatement.Options are returned as received. For CQL options the
     * query state is set first and the user second, and each setter's return value replaces the
     * local reference, so whatever the setter returns is what reaches the delegate.
     */
    private <O extends Statement.Options<?,?>> O addTransactionSpecificOptions(O options) {

        if (options instanceof CqlStatement.Options) {
            options = (O) ((CqlStatement.Options) options).queryState(queryState);
            // Asked anew on each call rather than cached, so a change in the delegate's answer
            // takes effect on the next execute.
            if (delegate.requiresAuthentication())
            {
                options = (O) ((CqlStatement.Options) options).user(user);
            }
        }
        return options;
    }

    @Override
    public <R, S extends Statement> R execute(Statement.Options<R, S> options, S statement)
            throws DataStoreException {

        // Only the options are decorated; the statement is passed on untouched, and any
        // DataStoreException from the delegate propagates to the caller.
        return delegate.execute(addTransactionSpecificOptions(options), statement);
    }

    /**
     * From here on every method forwards straight to the delegate, with no query state or user
     * applied.
     */
    @Override
    public void createLocalKeyspace(String name) {
        delegate.createLocalKeyspace(name);
    }

    @Override
    public TableId getTableId(String keyspace, String table) {
        return delegate.getTableId(keyspace, table);
    }

    @Override
    public void registerListener(StateChangeListener listener) {
        delegate.registerListener(listener);
    }

    @Override
    public void unregisterListener(StateChangeListener listener) {
        delegate.unregisterListener(listener);
    }

    @Override
    public State getState() {
        return delegate.getState();
    }

    @Override
    public InetAddress getIpAddress() {
        return delegate.getIpAddress();
    }

    @Override
    public void waitForState(State desiredState) throws InterruptedException {
        delegate.waitForState(desiredState);
    }

    @Override
    public boolean keyspaceExists(String name) {
        return delegate.keyspaceExists(name);
    }

    @Override
    public void maybeCreateTable(String keyspace, String table, String cql) {
        delegate.maybeCreateTable(keyspace, table, cql);
    }

    @Override
    public boolean columnExists(String keyspace, String table, String column) {
        return delegate.columnExists(keyspace, table, column);
    }

    @Override
    public boolean tableExists(String keyspace, String table) {
        return delegate.tableExists(keyspace, table);
    }

    @Override
    public void waitForRingToStabilize(String keyspace) {
        delegate.waitForRingToStabilize(keyspace);
    }

    @Override
    public boolean isAlive(InetAddress address) {
        return delegate.isAlive(address);
    }

    @Override
    public Map<String, Long> getDatacenters() {
        return delegate.getDatacenters();
    }

    @Override
    public DseState.CoreIndexingStatus getIndexingStatus(String coreName) {
        return delegate.getIndexingStatus(coreName);
    }

    @Override
    public boolean isWorkloadCompatibleWith(Workload workload) {
        return delegate.isWorkloadCompatibleWith(workload);
    }

    @Override
    public boolean isMaterializedViewBuilt(String keyspaceName, String viewName) {
        return delegate.isMaterializedViewBuilt(keyspaceName, viewName);
    }

    @Override
    public boolean waitForSchemaAgreement() {
        return delegate.waitForSchemaAgreement();
    }

    @Override
    public Set<InetAddress> getGraphLiveNodes()
    {
        return delegate.getGraphLiveNodes();
    }
}
