package host;

import com.datastax.bdp.gcore.context.Context;
import com.datastax.bdp.graph.api.schema.Schema;
import com.datastax.bdp.graph.impl.DseGraphImpl;
import com.datastax.bdp.graph.impl.system.GraphSystemImpl;

import java.util.Optional;

import org.apache.cassandra.auth.AuthenticatedUser;
import org.apache.cassandra.auth.DataResource;
import org.apache.cassandra.auth.Permission;
import org.apache.cassandra.auth.user.UserRolesAndPermissions;
import org.apache.cassandra.service.QueryState;

/**
 * Plays the host, a database server that is not to be had here: it makes the data store and the
 * Context, starts the graph system and uses a graph as one of its users would.
 */
public class Example {

    public static void main(String[] args) {
        GraphSystemImpl system = new GraphSystemImpl(new Context(new InMemoryDataStore(true)));
        system.graph("food").replication("{'class': 'SimpleStrategy', 'replication_factor': 1}").create();

        DseGraphImpl graph = system.open("food");
        QueryState chef = new QueryState(new UserRolesAndPermissions()
                .grant(DataResource.keyspace("food"), Permission.CREATE, Permission.ALTER, Permission.DROP));
        graph.tx().config().user(Optional.of(new AuthenticatedUser("chef"))).queryState(chef).open();

        Schema schema = graph.schema();
        schema.propertyKey("name").Text().create();
        schema.propertyKey("calories").Int().create();
        schema.vertexLabel("recipe").partitionKey("name").properties("calories").create();
        schema.vertexLabel("recipe").index("byCalories").secondary().by("calories").add();
        schema.edgeLabel("includes").multiple().connection("recipe", "recipe").create();
        System.out.println(schema.describe());
        graph.tx().commit();

        system.graph("food").drop();
    }
}
