/*
 * Checks the two Authorization implementations. AUTHORIZED passes every keyspace and table check.
 * CassandraAuthorization passes any check when its data store needs no authentication; otherwise
 * it passes only when the query state holds the permission on that resource. A keyspace grant
 * covers the keyspace's tables, while a table grant covers neither other tables nor the keyspace.
 */
package com.datastax.bdp.gcore.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.InMemoryDataStore;

import java.util.Optional;

import org.apache.cassandra.auth.DataResource;
import org.apache.cassandra.auth.Permission;
import org.apache.cassandra.auth.user.UserRolesAndPermissions;
import org.apache.cassandra.service.QueryState;
import org.junit.Test;

public class AuthorizationTest {

    /**
     * Builds a query state whose only grant is ALTER on the given resource.
     */
    private static QueryState granted(DataResource resource) {
        return new QueryState(new UserRolesAndPermissions().grant(resource, Permission.ALTER));
    }

    @Test
    public void authorizedAllowsEverything() {
        // A null query state is accepted here, showing that AUTHORIZED looks at nothing.
        assertTrue(Authorization.AUTHORIZED.hasKeyspaceAccess(Optional.empty(), null, "ks", Permission.DROP));
        assertTrue(Authorization.AUTHORIZED.hasTableAccess(Optional.empty(), null, "ks", "t", Permission.DROP));
    }

    @Test
    public void withoutAuthenticationEveryCheckPasses() {
        // An InMemoryDataStore built with false needs no authentication, so an empty permission
        // set still passes DROP.
        Authorization authorization = new CassandraAuthorization(new InMemoryDataStore(false));
        QueryState nothing = new QueryState(new UserRolesAndPermissions());
        assertTrue(authorization.hasKeyspaceAccess(Optional.empty(), nothing, "ks", Permission.DROP));
        assertTrue(authorization.hasTableAccess(Optional.empty(), nothing, "ks", "t", Permission.DROP));
    }

    @Test
    public void withAuthenticationThePermissionsOfTheQueryStateAnswer() {
        Authorization authorization = new CassandraAuthorization(new InMemoryDataStore(true));
        QueryState keyspace = granted(DataResource.keyspace("ks"));
        assertTrue(authorization.hasKeyspaceAccess(Optional.empty(), keyspace, "ks", Permission.ALTER));
        assertTrue(authorization.hasTableAccess(Optional.empty(), keyspace, "ks", "t", Permission.ALTER));
        // An ALTER grant does not imply DROP, and a grant on "ks" does not reach "other".
        assertFalse(authorization.hasKeyspaceAccess(Optional.empty(), keyspace, "ks", Permission.DROP));
        assertFalse(authorization.hasKeyspaceAccess(Optional.empty(), keyspace, "other", Permission.ALTER));

        QueryState table = granted(DataResource.table("ks", "t"));
        assertTrue(authorization.hasTableAccess(Optional.empty(), table, "ks", "t", Permission.ALTER));
        assertFalse(authorization.hasTableAccess(Optional.empty(), table, "ks", "u", Permission.ALTER));
        // A table grant alone does not give keyspace access.
        assertFalse(authorization.hasKeyspaceAccess(Optional.empty(), table, "ks", Permission.ALTER));
    }
}
