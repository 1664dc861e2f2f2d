package com.tordaria.ingosdk.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stands in for the SDK's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers exactly the calls the SDK makes (GET /status, POST /mobile/&lt;Method&gt;, GET
 * /api/Partners/{id}/SponsorBank and /api/Customers/{id}/LegalDocumentSummary), with in-memory
 * state seeded from seed.json, on the port given to {@code start}.
 * Seed file: -Dingo.server.seed, default stubs/com/tordaria/ingosdk/server/seed.json from the
 * working directory (the project root). Errors are MobileStatusResponse JSON with an HTTP 4xx.
 */
public class IngoServer
{
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final JsonObject seed;
    /** Session id -> customer id; "" while only the partner is authenticated. */
    private final Map<String, String> sessions = new HashMap<>();
    private final List<JsonObject> acceptances = new ArrayList<>();
    private final List<JsonObject> cancellations = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();

    /** An error answer: HTTP status, also used as the non-zero errorCode. */
    private static class Fail extends RuntimeException
    {
        final int status;

        Fail(int status, String message)
        {
            super(message);
            this.status = status;
        }
    }

    private IngoServer(int port) throws IOException
    {
        String path = System.getProperty("ingo.server.seed", "stubs/com/tordaria/ingosdk/server/seed.json");
        seed = JsonParser.parseString(Files.readString(Paths.get(path))).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static IngoServer start(int port) throws IOException
    {
        IngoServer server = new IngoServer(port);
        server.http.start();
        return server;
    }

    public void stop()
    {
        http.stop(0);
    }

    /** Each acceptance: customerId, document (privacyPolicy, termsAndConditions, legalDocument), id, version. */
    public synchronized List<JsonObject> getAcceptances()
    {
        return new ArrayList<>(acceptances);
    }

    /** Each cancellation: customerId, transactionId, cancelLocation, cancelReason. */
    public synchronized List<JsonObject> getCancellations()
    {
        return new ArrayList<>(cancellations);
    }

    /** The void image last stored for the transaction, or null. */
    public synchronized byte[] getImage(String transactionId)
    {
        return images.get(transactionId);
    }

    private synchronized void handle(HttpExchange ex) throws IOException
    {
        int status = 200;
        JsonObject out;
        try {
            out = route(ex);
            out.addProperty("errorCode", 0);
            out.add("errorMessage", null);
        } catch (Fail f) {
            status = f.status;
            out = new JsonObject();
            out.addProperty("errorCode", f.status);
            out.addProperty("errorMessage", f.getMessage());
        }
        byte[] body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private JsonObject route(HttpExchange ex) throws IOException
    {
        String[] path = ex.getRequestURI().getPath().split("/");
        String sid = ex.getRequestHeaders().getFirst("SessionId");
        boolean get = "GET".equals(ex.getRequestMethod());
        if (get && path.length == 2 && path[1].equals("status")) {
            return new JsonObject();
        }
        if (get && path.length == 5 && path[1].equals("api") && path[2].equals("Partners") && path[4].equals("SponsorBank")) {
            session(sid);
            JsonObject partner = find(seed.getAsJsonArray("partners"), "partnerId", path[3]);
            if (partner == null) {
                throw new Fail(404, "Unknown partner");
            }
            JsonObject r = new JsonObject();
            r.addProperty("description", str(partner, "sponsorBankDescription"));
            return r;
        }
        if (get && path.length == 5 && path[1].equals("api") && path[2].equals("Customers") && path[4].equals("LegalDocumentSummary")) {
            JsonObject customer = customer(sid);
            if (!path[3].equals(str(customer, "customerId"))) {
                throw new Fail(403, "Session is not for this customer");
            }
            JsonArray summaries = new JsonArray();
            for (JsonElement d : seed.getAsJsonArray("legalDocuments")) {
                JsonObject doc = d.getAsJsonObject();
                JsonObject s = new JsonObject();
                s.addProperty("legalDocumentId", str(doc, "legalDocumentId"));
                s.addProperty("name", str(doc, "name"));
                s.addProperty("isAccepted", customer.getAsJsonArray("accepted").contains(doc.get("legalDocumentId")));
                summaries.add(s);
            }
            JsonObject r = new JsonObject();
            r.add("customerLegalDocumentSummaries", summaries);
            return r;
        }
        if (get || path.length != 3 || !path[1].equals("mobile")) {
            throw new Fail(404, "Unknown call");
        }
        JsonElement parsed = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        return call(path[2], sid, parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject());
    }

    private JsonObject call(String method, String sid, JsonObject req)
    {
        JsonObject r = new JsonObject();
        switch (method) {
            case "AuthenticatePartnerSSO": {
                JsonObject partner = find(seed.getAsJsonArray("partners"), "partnerConnectId", str(req, "partnerConnectId"));
                if (partner == null) {
                    throw new Fail(403, "Unknown partner");
                }
                r.addProperty("sessionId", newSession(""));
                r.addProperty("partnerName", str(partner, "partnerName"));
                r.addProperty("partnerId", str(partner, "partnerId"));
                return r;
            }
            case "GetApplicationProperties":
                session(sid);
                r.add("properties", seed.get("applicationProperties"));
                return r;
            case "AuthenticateCustomerSSO": {
                session(sid);
                JsonObject customer = find(seed.getAsJsonArray("customers"), "customerId", str(req, "customerId"));
                if (customer == null) {
                    throw new Fail(404, "Unknown customer");
                }
                if (!str(customer, "ssoToken").equals(str(req, "ssoToken"))) {
                    throw new Fail(403, "Invalid SSO token");
                }
                if (str(req, "latitude") == null || str(req, "longitude") == null) {
                    throw new Fail(400, "Location required");
                }
                JsonArray accepted = customer.getAsJsonArray("accepted");
                JsonObject info = new JsonObject();
                info.addProperty("customerId", str(customer, "customerId"));
                r.addProperty("sessionId", newSession(str(customer, "customerId")));
                r.add("customerInfo", info);
                r.addProperty("showPrivacyPolicy", !accepted.contains(versionKey(seed.getAsJsonObject("privacyPolicy"), "privacyPolicyId")));
                r.addProperty("showTermsAndConditions", !accepted.contains(versionKey(seed.getAsJsonObject("termsAndConditions"), "termsAndConditionsId")));
                boolean pending = false;
                for (JsonElement t : customer.getAsJsonArray("transactions")) {
                    pending |= awaitingFranking(t.getAsJsonObject());
                }
                r.addProperty("hasTransactionsInFrankingPendingState", pending);
                return r;
            }
        }
        JsonObject customer = customer(sid);
        String customerId = str(customer, "customerId");
        switch (method) {
            case "GetRegisteredCards":
                r.add("cards", customer.get("cards"));
                return r;
            case "GetPrivacyPolicy":
                return seed.getAsJsonObject("privacyPolicy").deepCopy();
            case "GetTermsAndConditions":
                return seed.getAsJsonObject("termsAndConditions").deepCopy();
            case "AcceptPrivacyPolicy":
                accept(customer, "privacyPolicy", seed.getAsJsonObject("privacyPolicy"), "privacyPolicyId", req);
                return r;
            case "AcceptTermsAndConditions":
                accept(customer, "termsAndConditions", seed.getAsJsonObject("termsAndConditions"), "termsAndConditionsId", req);
                return r;
            case "AcceptLegalDocuments":
                if (!req.has("legalDocumentIds") || !req.get("legalDocumentIds").isJsonArray()) {
                    throw new Fail(400, "No legal documents given");
                }
                for (JsonElement id : req.getAsJsonArray("legalDocumentIds")) {
                    if (find(seed.getAsJsonArray("legalDocuments"), "legalDocumentId", id.getAsString()) == null) {
                        throw new Fail(400, "Unknown legal document " + id.getAsString());
                    }
                }
                for (JsonElement id : req.getAsJsonArray("legalDocumentIds")) {
                    if (!customer.getAsJsonArray("accepted").contains(id)) {
                        customer.getAsJsonArray("accepted").add(id.getAsString());
                    }
                    acceptances.add(record(customerId, "document", "legalDocument", "id", id.getAsString()));
                }
                return r;
            case "GetTransactionHistory":
                r.add("transactions", customer.getAsJsonArray("transactions").deepCopy());
                return r;
            case "GetReviewStatus":
                r.add("transactionData", transaction(customer, req).deepCopy());
                return r;
            case "StoreImageBytes": {
                JsonObject tx = transaction(customer, req);
                if (!awaitingFranking(tx)) {
                    throw new Fail(400, "Transaction is not awaiting franking");
                }
                byte[] bytes;
                try {
                    bytes = Base64.getMimeDecoder().decode(str(req, "imageBytes"));
                } catch (RuntimeException e) {
                    throw new Fail(400, "imageBytes is not Base64");
                }
                images.put(str(tx, "transactionId"), bytes);
                boolean readable;
                try {
                    readable = ImageIO.read(new ByteArrayInputStream(bytes)) != null;
                } catch (Exception e) {
                    readable = false;
                }
                if (readable) {
                    tx.addProperty("processingStatus", 1101);
                    if (tx.get("mobileTransactionTypeId").getAsInt() == 100) {
                        tx.addProperty("loadStatus", 1011);
                    }
                    tx.addProperty("statusDescription", "Approved");
                } else {
                    tx.addProperty("processingStatus", 1016);
                    tx.addProperty("statusDescription", "The image could not be read. Please retake the picture of the voided check.");
                }
                return r;
            }
            case "CancelTransaction":
                transaction(customer, req);
                cancellations.add(record(customerId, "transactionId", str(req, "transactionId"),
                        "cancelLocation", str(req, "cancelLocation"), "cancelReason", str(req, "cancelReason")));
                return r;
            default:
                throw new Fail(404, "Unknown method " + method);
        }
    }

    private void accept(JsonObject customer, String document, JsonObject current, String idField, JsonObject req)
    {
        if (!str(current, idField).equals(str(req, idField)) || !str(current, "version").equals(str(req, "version"))) {
            throw new Fail(400, "Not the current " + document);
        }
        JsonElement key = versionKey(current, idField);
        if (!customer.getAsJsonArray("accepted").contains(key)) {
            customer.getAsJsonArray("accepted").add(key);
        }
        acceptances.add(record(str(customer, "customerId"), "document", document, "id", str(req, idField), "version", str(req, "version")));
    }

    /** How an accepted privacy policy or terms version is kept in a customer's "accepted" list: "id@version". */
    private static JsonElement versionKey(JsonObject document, String idField)
    {
        return new JsonPrimitive(str(document, idField) + "@" + str(document, "version"));
    }

    private static boolean awaitingFranking(JsonObject tx)
    {
        int status = tx.get("processingStatus").getAsInt();
        return status == 1014 || status == 1016;
    }

    private JsonObject transaction(JsonObject customer, JsonObject req)
    {
        JsonObject tx = find(customer.getAsJsonArray("transactions"), "transactionId", str(req, "transactionId"));
        if (tx == null) {
            throw new Fail(404, "Unknown transaction");
        }
        return tx;
    }

    private String newSession(String customerId)
    {
        String id = UUID.randomUUID().toString();
        sessions.put(id, customerId);
        return id;
    }

    /** The customer id of a valid session ("" for a partner-only session). */
    private String session(String sid)
    {
        String customerId = sid == null ? null : sessions.get(sid);
        if (customerId == null) {
            throw new Fail(403, "Session is not valid");
        }
        return customerId;
    }

    private JsonObject customer(String sid)
    {
        JsonObject customer = find(seed.getAsJsonArray("customers"), "customerId", session(sid));
        if (customer == null) {
            throw new Fail(403, "Customer is not authenticated");
        }
        return customer;
    }

    private static JsonObject record(String customerId, String... pairs)
    {
        JsonObject o = new JsonObject();
        o.addProperty("customerId", customerId);
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o;
    }

    private static JsonObject find(JsonArray items, String field, String value)
    {
        for (JsonElement e : items) {
            if (value != null && value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String field)
    {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
