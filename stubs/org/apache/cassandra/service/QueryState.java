package org.apache.cassandra.service;

import org.apache.cassandra.auth.user.UserRolesAndPermissions;

/**
 * Stand-in for the host's Cassandra type: the state of one client request, with the permissions
 * of its user.
 */
public class QueryState
{
    private final UserRolesAndPermissions userRolesAndPermissions;

    public QueryState(UserRolesAndPermissions userRolesAndPermissions)
    {
        this.userRolesAndPermissions = userRolesAndPermissions;
    }

    public UserRolesAndPermissions getUserRolesAndPermissions()
    {
        return userRolesAndPermissions;
    }
}
