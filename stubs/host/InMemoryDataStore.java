/*
 * Keeps no rows and no column types, only which keyspaces, tables and column names exist, unlike a
 * Cassandra node.
 */
package host;

import com.datastax.bdp.gcore.datastore.CqlStatement;
import com.datastax.bdp.gcore.datastore.DataStore;
import com.datastax.bdp.gcore.datastore.DataStoreException;
import com.datastax.bdp.gcore.datastore.Statement;
import com.datastax.bdp.gms.DseState;
import com.datastax.bdp.snitch.Workload;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cassandra.auth.AuthenticatedUser;
import org.apache.cassandra.auth.DataResource;
import org.apache.cassandra.auth.Permission;
import org.apache.cassandra.schema.TableId;

/**
 * Stand-in for the host's data store, a Cassandra node that is not to be had here. It keeps
 * keyspaces, tables and their columns in maps and runs the schema CQL that the graph engine sends,
 * by its leading words. When it requires authentication, a statement whose options carry a query
 * state runs only if that state grants the statement's permission on its keyspace; one without
 * runs as the system. Every other member answers for one live local node on the loopback address.
 */
public class InMemoryDataStore implements DataStore {

    /**
     * Unquoted names keep their case here, whereas Cassandra folds them to lower case.
     */
    private static final String NAME = "(\"(?:[^\"]|\"\")+\"|\\w+)";
    private static final Pattern CQL = Pattern.compile(
            "(CREATE KEYSPACE|DROP KEYSPACE|CREATE TABLE|DROP TABLE|TRUNCATE(?: TABLE)?)\\s+(IF (?:NOT )?EXISTS\\s+)?"
            + NAME + "(?:\\." + NAME + ")?", Pattern.CASE_INSENSITIVE);

    private static final class Table {
        final TableId id = TableId.generate();
        final Set<String> columns = new HashSet<>();
    }

    private final boolean requiresAuthentication;
    private final Map<String, Map<String, Table>> keyspaces = new ConcurrentHashMap<>();
    private final Set<StateChangeListener> listeners = ConcurrentHashMap.newKeySet();

    public InMemoryDataStore(boolean requiresAuthentication) {
        this.requiresAuthentication = requiresAuthentication;
    }

    @Override
    public boolean requiresAuthentication() {
        return requiresAuthentication;
    }

    @Override
    public synchronized <R, S extends Statement> R execute(Statement.Options<R, S> options, S statement)
            throws DataStoreException {
        String cql = ((CqlStatement) statement).getCql().trim();
        Matcher m = CQL.matcher(cql);
        if (!m.lookingAt()) {
            throw new DataStoreException("Unsupported statement: " + cql);
        }
        String verb = m.group(1).toUpperCase();
        boolean guarded = m.group(2) != null;
        String keyspace = unquote(m.group(3));
        String table = m.group(4) == null ? null : unquote(m.group(4));
        // CREATE KEYSPACE is checked for CREATE on that keyspace itself, whereas Cassandra
        // requires CREATE on all keyspaces.
        authorize(options, keyspace, verb.startsWith("CREATE") ? Permission.CREATE
                                     : verb.startsWith("DROP") ? Permission.DROP : Permission.MODIFY);
        Map<String, Table> tables = keyspaces.get(keyspace);
        if (verb.equals("CREATE KEYSPACE") && tables == null) {
            keyspaces.put(keyspace, new ConcurrentHashMap<>());
        } else if (verb.equals("DROP KEYSPACE") && tables != null) {
            keyspaces.remove(keyspace);
        } else if (verb.equals("CREATE TABLE") && tables != null && !tables.containsKey(table)) {
            Table created = new Table();
            for (String column : cql.substring(cql.indexOf('(') + 1, cql.lastIndexOf(')')).split(",(?![^(<]*[)>])")) {
                String name = unquote(column.trim().split("\\s+")[0]);
                if (!name.equalsIgnoreCase("PRIMARY")) {
                    created.columns.add(name);
                }
            }
            tables.put(table, created);
        } else if (verb.equals("DROP TABLE") && tables != null && tables.containsKey(table)) {
            tables.remove(table);
        } else if (verb.startsWith("TRUNCATE") && tables != null && tables.containsKey(table)) {
            // No rows are kept, so a table is always empty.
        } else if (!guarded || verb.equals("CREATE TABLE") && tables == null) {
            throw new DataStoreException("Cannot run, given the keyspaces and tables: " + cql);
        }
        return null;
    }

    private void authorize(Statement.Options<?, ?> options, String keyspace, Permission permission)
            throws DataStoreException {
        if (!requiresAuthentication || !(options instanceof CqlStatement.Options)) {
            return;
        }
        CqlStatement.Options<?> cqlOptions = (CqlStatement.Options<?>) options;
        if (cqlOptions.getQueryState() != null && !cqlOptions.getQueryState().getUserRolesAndPermissions()
                .hasDataPermission(DataResource.keyspace(keyspace), permission)) {
            throw new DataStoreException("User " + cqlOptions.getUser().map(AuthenticatedUser::getName).orElse("anonymous")
                                         + " has no " + permission + " permission on keyspace " + keyspace);
        }
    }

    private static String unquote(String name) {
        return name.startsWith("\"") ? name.substring(1, name.length() - 1).replace("\"\"", "\"") : name;
    }

    private Table table(String keyspace, String table) {
        return keyspaces.getOrDefault(keyspace, Map.of()).get(table);
    }

    @Override
    public void createLocalKeyspace(String name) {
        keyspaces.putIfAbsent(name, new ConcurrentHashMap<>());
    }

    @Override
    public TableId getTableId(String keyspace, String table) {
        Table found = table(keyspace, table);
        return found == null ? null : found.id;
    }

    @Override
    public void registerListener(StateChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(StateChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public State getState() {
        return State.RUNNING;
    }

    @Override
    public InetAddress getIpAddress() {
        return InetAddress.getLoopbackAddress();
    }

    @Override
    public synchronized void waitForState(State desiredState) throws InterruptedException {
        while (getState() != desiredState) {
            wait();
        }
    }

    @Override
    public boolean keyspaceExists(String name) {
        return keyspaces.containsKey(name);
    }

    @Override
    public void maybeCreateTable(String keyspace, String table, String cql) {
        try {
            if (!tableExists(keyspace, table)) {
                execute(new CqlStatement.Options<Void>(), new CqlStatement(cql));
            }
        } catch (DataStoreException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean columnExists(String keyspace, String table, String column) {
        return tableExists(keyspace, table) && table(keyspace, table).columns.contains(column);
    }

    @Override
    public boolean tableExists(String keyspace, String table) {
        return table(keyspace, table) != null;
    }

    @Override
    public void waitForRingToStabilize(String keyspace) {
        // One node: the ring is always stable.
    }

    @Override
    public boolean isAlive(InetAddress address) {
        return address.isLoopbackAddress();
    }

    @Override
    public Map<String, Long> getDatacenters() {
        return Map.of("dc1", 1L);
    }

    @Override
    public DseState.CoreIndexingStatus getIndexingStatus(String coreName) {
        return DseState.CoreIndexingStatus.FINISHED;
    }

    @Override
    public boolean isWorkloadCompatibleWith(Workload workload) {
        return workload == Workload.Cassandra || workload == Workload.Graph;
    }

    @Override
    public boolean isMaterializedViewBuilt(String keyspaceName, String viewName) {
        return tableExists(keyspaceName, viewName);
    }

    @Override
    public boolean waitForSchemaAgreement() {
        return true;
    }

    @Override
    public Set<InetAddress> getGraphLiveNodes() {
        return Set.of(getIpAddress());
    }
}
