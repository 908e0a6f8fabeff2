package org.apache.cassandra.auth.user;

import org.apache.cassandra.auth.DataResource;
import org.apache.cassandra.auth.Permission;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host's Cassandra type: the permissions granted to a user. A permission granted
 * on a keyspace holds for its tables too.
 */
public class UserRolesAndPermissions
{
    private final Map<DataResource, Set<Permission>> granted = new HashMap<>();

    public UserRolesAndPermissions grant(DataResource resource, Permission... permissions)
    {
        granted.computeIfAbsent(resource, r -> EnumSet.noneOf(Permission.class)).addAll(Arrays.asList(permissions));
        return this;
    }

    public boolean hasDataPermission(DataResource resource, Permission permission)
    {
        return granted(resource).contains(permission)
               || granted(DataResource.keyspace(resource.getKeyspace())).contains(permission);
    }

    private Set<Permission> granted(DataResource resource)
    {
        return granted.getOrDefault(resource, EnumSet.noneOf(Permission.class));
    }
}
