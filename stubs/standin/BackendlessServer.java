/*
 * Stand-in for the Backendless cloud, a game's server that can't be had here: an HTTP server on 127.0.0.1
 * that answers the real SDK's AMF calls (create, save, update, find) from in-memory tables.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import weborb.message.Body;
import weborb.message.Header;
import weborb.message.Message;
import weborb.reader.AnonymousObject;
import weborb.reader.MessageDataReader;
import weborb.reader.NamedObject;
import weborb.types.IAdaptingType;
import weborb.types.TypedObject;
import weborb.util.io.Serializer;
import weborb.v3types.ReqMessage;

public class BackendlessServer {

    /**
     * Only a single equality test of the form name = 'text', with '' for a quote, filters rows.
     * The real Backendless where clause also takes AND, OR, comparisons and LIKE, while here any
     * other clause is ignored and every row is returned.
     */
    private static final Pattern WHERE = Pattern.compile("\\s*(\\w+)\\s*=\\s*'((?:[^']|'')*)'\\s*");

    /** The rows of each table by its name; a find on a table that isn't here is a fault. */
    public final Map<String, List<HashMap<String, Object>>> tables = new HashMap<>();
    private final HttpServer server;

    public BackendlessServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] reply = reply(exchange.getRequestBody());
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        }
        exchange.close();
    }

    @SuppressWarnings("unchecked")
    private byte[] reply(InputStream body) throws Exception {
        Object[] data = (Object[]) new MessageDataReader().readMessage(body).getRequestBodyData();
        ReqMessage request = (ReqMessage) ((IAdaptingType) data[0]).defaultAdapt();
        List<?> args = (List<?>) plain(((Object[]) request.body.body)[0]);
        HashMap<String, Object> message = new HashMap<>();
        message.put("correlationId", request.messageId);
        String type = "flex.messaging.messages.AcknowledgeMessage";
        try {
            message.put("body", call(request.operation, (String) args.get(2), (Map<String, Object>) args.get(3)));
        } catch (IllegalArgumentException e) {
            type = "flex.messaging.messages.ErrorMessage";
            message.put("faultCode", "Server.Processing");
            message.put("faultString", e.getMessage());
            message.put("faultDetail", "");
        }
        Message response = new Message(3, new Header[0], new Body[]{new Body("/1/onResult", "null", -1, null)});
        response.setRequestBodyData(new Object[]{new TypedObject(type, message)});
        return Serializer.toBytes(response, 1);
    }

    /** Finds, or else saves the entity: a new one (create) or a stored one by its objectId. */
    private synchronized TypedObject call(String operation, String table, Map<String, Object> arg) {
        List<HashMap<String, Object>> rows = tables.get(table);
        if ("find".equals(operation)) {
            if (rows == null) {
                throw new IllegalArgumentException("Table not found by name '" + table + "'");
            }
            return find(table, new ArrayList<>(rows), arg);
        }
        tables.putIfAbsent(table, new ArrayList<>());
        for (HashMap<String, Object> row : tables.get(table)) {
            if (row.get("objectId").equals(arg.get("objectId"))) {
                row.putAll(arg);
                return new TypedObject(table, row);
            }
        }
        HashMap<String, Object> row = new HashMap<>(arg);
        row.put("objectId", UUID.randomUUID().toString());
        tables.get(table).add(row);
        return new TypedObject(table, row);
    }

    @SuppressWarnings("unchecked")
    private TypedObject find(String table, List<HashMap<String, Object>> found, Map<String, Object> query) {
        Matcher matcher = WHERE.matcher(String.valueOf(query.get("whereClause")));
        if (matcher.matches()) {
            String value = matcher.group(2).replace("''", "'");
            found.removeIf(row -> !value.equals(String.valueOf(row.get(matcher.group(1)))));
        }
        Map<String, Object> options = query.get("queryOptions") == null ? query : (Map<String, Object>) query.get("queryOptions");
        for (Object sortBy : (List<Object>) options.getOrDefault("sortBy", new ArrayList<>())) {
            String[] order = ((String) sortBy).trim().split("\\s+");
            int sign = order.length > 1 && order[1].equalsIgnoreCase("DESC") ? -1 : 1;
            // Compares values as numbers only, so a sortBy on a text column fails the request with
            // HTTP 500, where the real service sorts text columns too.
            found.sort((a, b) -> sign * Double.compare(((Number) a.get(order[0])).doubleValue(),
                    ((Number) b.get(order[0])).doubleValue()));
        }
        int pageSize = options.get("pageSize") == null ? 10 : ((Number) options.get("pageSize")).intValue();
        List<TypedObject> page = new ArrayList<>();
        for (int i = 0; i < found.size() && i < pageSize; i++) {
            page.add(new TypedObject(table, found.get(i)));
        }
        HashMap<String, Object> collection = new HashMap<>();
        collection.put("data", page);
        collection.put("totalObjects", found.size());
        return new TypedObject("com.backendless.services.persistence.BackendlessCollection", collection);
    }

    /** The reader's types as maps, lists and plain values. */
    private static Object plain(Object value) {
        if (value instanceof NamedObject) {
            value = ((NamedObject) value).getTypedObject();
        }
        if (value instanceof AnonymousObject) {
            HashMap<String, Object> map = new HashMap<>();
            ((AnonymousObject) value).properties.forEach((key, property) -> map.put((String) key, plain(property)));
            return map;
        }
        if (value instanceof IAdaptingType) {
            value = ((IAdaptingType) value).defaultAdapt();
        }
        if (value instanceof Object[]) {
            List<Object> list = new ArrayList<>();
            for (Object element : (Object[]) value) {
                list.add(plain(element));
            }
            return list;
        }
        return value;
    }
}
