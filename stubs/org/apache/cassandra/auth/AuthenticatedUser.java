package org.apache.cassandra.auth;

/**
 * Stand-in for the host's Cassandra type: a logged-in user, known by its name.
 */
public class AuthenticatedUser
{
    private final String name;

    public AuthenticatedUser(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
