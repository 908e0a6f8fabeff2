/*
 * Answers keyspace and table permission checks against Cassandra data resources. When the injected
 * data store reports that no authentication is required, the check is skipped and the answer is
 * true. Otherwise the roles and permissions held by the query state are asked about
 * DataResource.keyspace(keyspace) or DataResource.table(keyspace, table) for the given permission.
 */
package com.datastax.bdp.gcore.security;

import com.datastax.bdp.gcore.datastore.DataStore;
import com.datastax.dse.byos.shade.javax.inject.Inject;

import java.util.Optional;

import org.apache.cassandra.auth.AuthenticatedUser;
import org.apache.cassandra.auth.DataResource;
import org.apache.cassandra.auth.Permission;
import org.apache.cassandra.auth.user.UserRolesAndPermissions;
import org.apache.cassandra.service.QueryState;

public class CassandraAuthorization implements Authorization {

    private DataStore dataStore;

    @Inject
    public CassandraAuthorization(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    @Override
    public boolean hasKeyspaceAccess(Optional<AuthenticatedUser> user, QueryState queryState, String keyspace, Permission permission) {
        // The || short-circuits, so with authentication off the query state is never dereferenced;
        // with it on, the whole decision rests on the query state's roles.
        return !dataStore.requiresAuthentication() ||
                userRolesAndPermissions(user, queryState).hasDataPermission(DataResource.keyspace(keyspace), permission);
    }

    @Override
    public boolean hasTableAccess(Optional<AuthenticatedUser> user, QueryState queryState, String keyspace, String table, Permission permission) {
        return !dataStore.requiresAuthentication() ||
                userRolesAndPermissions(user, queryState).hasDataPermission(DataResource.table(keyspace, table), permission);
    }

    /**
     * The roles and permissions are resolved from the query state.
     */
    private static UserRolesAndPermissions userRolesAndPermissions(Optional<AuthenticatedUser> user, QueryState queryState) {
        return queryState.getUserRolesAndPermissions();
    }
}
