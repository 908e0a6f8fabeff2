/*
 * Decides whether a user, in the context of a query state, may exercise a permission on a keyspace
 * or on one table within it. The answer comes back as a boolean that the caller acts on.
 */
package com.datastax.bdp.gcore.security;

import java.util.Optional;

import org.apache.cassandra.auth.AuthenticatedUser;
import org.apache.cassandra.auth.Permission;
import org.apache.cassandra.service.QueryState;

public interface Authorization {

    /**
     * Grants everything: both methods return true without reading any argument, so nulls and
     * unknown names pass too.
     */
    Authorization AUTHORIZED = new Authorization() {

        @Override
        public boolean hasKeyspaceAccess(Optional<AuthenticatedUser> user, QueryState queryState, String keyspace, Permission permission) {
            return true;
        }

        @Override
        public boolean hasTableAccess(Optional<AuthenticatedUser> user, QueryState queryState, String keyspace, String table, Permission permission) {
            return true;
        }
    };

    boolean hasKeyspaceAccess(Optional<AuthenticatedUser> user, QueryState queryState, String keyspace, Permission permission);

    boolean hasTableAccess(Optional<AuthenticatedUser> user, QueryState queryState, String keyspace, String table, Permission permission);
}
