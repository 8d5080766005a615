/*
 * Stand-in for the online company server and its sign-in service: a small local replacement,
 * not the real service. One HTTP server on the JDK alone keeps two companies (one "qbo", one
 * "qbm") in memory, seeded from Seed.java. It answers the app's operationRequest batches (reads
 * by type, id list, updatedSince, paging and filters; writes that store the record, assign ids,
 * sync tokens and update times; document links, PDFs, survey eligibility, feedback), serves PDFs
 * built from the stored records (and, for the test drive's links, a sample of each type), and
 * issues and checks OAuth-style tokens.
 * Start from the project root (port 8080 unless given):
 *   javac -d target/companyserver stubs/server/java/companyserver/*.java
 *   java -cp target/companyserver companyserver.CompanyServer [port]
 */
package companyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.*;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Serves companies held in memory over HTTP; requests are routed while holding this object's
 * monitor, and the public test methods are synchronized on it, so request handling and test access
 * never change the maps and records below at the same time.
 */
public final class CompanyServer {

    /** Record type (the operations' type attribute) and the element that carries it. */
    static final Map<String, String> TAGS = new LinkedHashMap<>();
    /** Reference elements inside a record and the record types they may point at. */
    static final Map<String, String[]> REFS = new HashMap<>();
    /** Number attribute and document title of each transaction type. */
    static final Map<String, String> NUMBER = Map.of("invoice", "invoiceNumber", "estimate", "estimateNumber",
            "sales_receipt", "salesReceiptNumber");
    static final Map<String, String> LABEL = Map.of("invoice", "Invoice", "estimate", "Estimate",
            "sales_receipt", "Sales Receipt");
    static final String[] CUSTOMERS = {"customer", "job"};
    /**
     * Update and create times: UTC with milliseconds and a literal Z; parseStamp reads this form
     * back into epoch milliseconds.
     */
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .withZone(ZoneOffset.UTC);
    /**
     * The form of txnDate and dueDate on transactions, as normalize writes and parses them.
     */
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /**
     * Group 1 is the record type (lowercase letters and '_'), group 2 the record id, which may
     * contain anything but '/'.
     */
    static final Pattern PDF_PATH = Pattern.compile("/pdf/([a-z_]+)/([^/]+)$");
    static final Pattern OAUTH_PATH = Pattern.compile("/oauth/(activate|authorize|token|revoke)$");
    /**
     * 180 days in seconds, sent as expiresSeconds and used for the stored expiry.
     */
    static final long TOKEN_SECONDS = 180L * 24 * 3600;

    static {
        // Read two at a time below: an operation type, then the element tag its records travel in,
        // so "item_group_component" records are itemGroup elements; TAGS keeps this order.
        String[] t = {"customer", "customer", "job", "job", "item", "item", "item_group_component", "itemGroup",
            "companyPreferences", "preferences", "term", "terms", "discount", "discount", "template", "template",
            "sales_tax", "salesTax", "taxcode", "salesTaxCode", "invoice", "invoice", "estimate", "estimate",
            "payment_method", "paymentMethod", "sales_receipt", "salesReceipt", "payment", "payment"};
        for (int i = 0; i < t.length; i += 2) {
            TAGS.put(t[i], t[i + 1]);
        }
        // Pairs of reference tag and target type; customer and item references are set after the
        // loop because each may point at two types: a customer reference at a customer or a job,
        // an item reference at an item or a discount.
        String[] r = {"parentJob", "job", "terms", "term", "salesTax", "sales_tax", "salesTaxCode", "taxcode",
            "template", "template", "paymentMethod", "payment_method", "discount", "discount"};
        for (int i = 0; i < r.length; i += 2) {
            REFS.put(r[i], new String[] {r[i + 1]});
        }
        REFS.put("customer", CUSTOMERS);
        REFS.put("item", new String[] {"item", "discount"});
    }

    /** One stored record: its type, the number after '!' in its id, its element and update time. */
    static final class Rec {
        final String type;
        /**
         * The key of the record in its type's TreeMap, so find can go from an id such as "AB!12"
         * straight to entry 12.
         */
        final long num;
        /**
         * Replaced on each update by the merged element; every element belongs to the company's
         * document.
         */
        Element el;
        /**
         * Milliseconds from tick() of the last change; reads with updatedSince return records
         * whose stamp is above the mark.
         */
        long stamp;

        Rec(String type, long num, Element el) {
            this.type = type;
            this.num = num;
            this.el = el;
        }
    }

    /** One company (realm) and its records, by type and id number. */
    static final class Company {
        final String realmId, name, app, prefix;
        /**
         * Stored elements are imported into this document, which only owns them: none is appended
         * to its root.
         */
        final Document doc = newDocument("company");
        /**
         * Type to records ordered by id number, so reads answer in id order.
         */
        final Map<String, TreeMap<Long, Rec>> data = new HashMap<>();
        /**
         * App instance id to the day eligibility first saw it, sent back as activationDate.
         */
        final Map<String, String> firstSeen = new HashMap<>();
        /**
         * One counter for all record types of the company, so new ids do not collide across types;
         * save keeps it above every stored number, seeded ones included.
         */
        long nextNum = 1;
        /** How sign-in lists the company: at all, and its app's isSampleFile and isSyncEnabled. */
        boolean listed = true;
        /**
         * Kept as strings because realms puts them straight into attributes.
         */
        String sample = "false", synced = "true";

        Company(Element e) {
            realmId = e.getAttribute("realmId");
            name = e.getAttribute("name");
            app = e.getAttribute("app");
            prefix = e.getAttribute("prefix");
        }

        TreeMap<Long, Rec> all(String type) {
            return data.computeIfAbsent(type, k -> new TreeMap<>());
        }

        /** The record whose id (or externalId) is the given one, of the first type that has it. */
        Rec find(String id, String... types) {
            for (String type : types) {
                // The text after the first '!' must be a number: "AB!12" looks up entry 12, while
                // an id without '!' or with a non-numeric tail uses key -1 and finds nothing.
                Rec r = id == null || id.indexOf('!') < 0 ? null : all(type).get(number(id.substring(id.indexOf('!') + 1), -1));
                // The number alone is not enough: the whole id or externalId must match, so an id
                // with another prefix and the same number is not found.
                if (r != null && (id.equals(r.el.getAttribute("id")) || id.equals(r.el.getAttribute("externalId")))) {
                    return r;
                }
            }
            return null;
        }
    }

    /** An operation that fails: answered with the error envelope the app reads. */
    static final class OpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        /**
         * Sent as errorCode in the error envelope that ops builds from it.
         */
        final int code;

        OpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * The secret issued with the token, the realm it is bound to, the user it was issued for and
     * its expiry in epoch milliseconds.
     */
    record Token(String secret, String realmId, String user, long expires) {
    }

    /**
     * authenticate is a WWW-Authenticate header value, or null for none.
     */
    record Reply(int status, String type, byte[] body, String authenticate) {
    }

    private final HttpServer http;
    /**
     * Keyed by realm id in the order added; the first entry is the company ops falls back on.
     */
    private final Map<String, Company> companies = new LinkedHashMap<>();
    /**
     * Access token text to its Token; only revoke removes entries, and ops checks expiry itself.
     */
    private final Map<String, Token> tokens = new HashMap<>();
    /**
     * Each user name to the first password it signed in with.
     */
    private final Map<String, String> passwords = new HashMap<>();
    /** The app update offered with activation and authorization: version, summary, url, mandatory. */
    private String[] update;
    private final SecureRandom random = new SecureRandom();
    /**
     * The last value tick() handed out.
     */
    private long lastStamp;
    /** Data requests still to be dropped unanswered, as a lost connection would (test access). */
    private int drops;

    // ---------------------------------------------------------------- start, stop, test access

    public static void main(String[] args) throws IOException {
        // An optional first argument gives the port, parsed as an int.
        CompanyServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Company server stand-in on http://localhost:" + server.port());
        server.companies.values().forEach(c -> System.out.println("  realm " + c.realmId + " (" + c.app + "): " + c.name));
    }

    /** Starts a server on localhost; port 0 picks a free port. */
    public static CompanyServer start(int port) throws IOException {
        return new CompanyServer(port);
    }

    private CompanyServer(int port) throws IOException {
        // Seed.load runs before the HTTP server exists, so whatever it adds through addCompany or
        // save is in place before any request arrives.
        Seed.load(this);
        // Bound to the loopback address, so only local clients connect; backlog 0 leaves the queue
        // length to the system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // One context takes every path; route picks the handler from method and path.
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        // The port actually bound, also when 0 asked for a free one.
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The realm id of the company whose app is "qbo" or "qbm". */
    public synchronized String realmId(String app) {
        return company(app).realmId;
    }

    /**
     * The stored records of one type of the "qbo" or "qbm" company, as the reads show them: each
     * attribute, the text of each plain child (name, note, ...), the externalId of each reference
     * child (customer, item, ...) and the number of children of each list (lines, ...). Besides the
     * record types: "feedback" and "npsSurvey".
     */
    public synchronized List<Map<String, String>> records(String app, String type) {
        Company c = company(app);
        List<Map<String, String>> list = new ArrayList<>();
        for (Rec r : c.all(type).values()) {
            // Record types go through view so that derived values (balance, status, openBalance)
            // appear as a read would show them; feedback and survey answers are given as stored.
            Element v = TAGS.containsKey(type) ? view(c, r, c.doc, false) : r.el;
            Map<String, String> m = new LinkedHashMap<>();
            NamedNodeMap attrs = v.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                m.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
            }
            // Example: a customer child with externalId "AB!3" gives customer=AB!3, a name child
            // its trimmed text, a lines child holding two line elements "2"; a repeated tag keeps
            // the last child's value.
            for (Element k : kids(v, null)) {
                m.put(k.getTagName(), k.hasAttribute("externalId") ? k.getAttribute("externalId")
                        : kids(k, null).isEmpty() ? k.getTextContent().trim() : String.valueOf(kids(k, null).size()));
            }
            list.add(m);
        }
        return list;
    }

    /**
     * Stores a record of the "qbo" or "qbm" company as an upload does (a change made on the
     * server by another client): the record's XML element, with an id to change a stored one.
     */
    public synchronized void write(String app, String type, String xml) {
        // Not seeding: an element without id gets a new one, one with an id must name a stored
        // record and match its syncToken if it sends one; failures reach the caller as OpError.
        save(company(app), type, parse(xml.getBytes(StandardCharsets.UTF_8)).getDocumentElement(), false);
    }

    /** Closes the connection of the next n data requests without an answer, as a network failure would. */
    public synchronized void dropNext(int n) {
        // Sets, not adds to, the number left; handle counts it down on each operations request.
        drops = n;
    }

    /** What sign-in tells of the "qbo" or "qbm" company: left out of the realms, or its app's flags. */
    public synchronized void listRealm(String app, boolean listed, boolean sample, boolean synced) {
        Company c = company(app);
        c.listed = listed;
        c.sample = String.valueOf(sample);
        c.synced = String.valueOf(synced);
    }

    private Company company(String app) {
        // The first company whose app matches; an unknown app throws IllegalArgumentException.
        return companies.values().stream().filter(c -> c.app.equals(app)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no company for app " + app));
    }

    /**
     * A second company with the same realmId replaces the first in the map.
     */
    Company addCompany(Element e) {
        Company c = new Company(e);
        companies.put(c.realmId, c);
        return c;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            Reply r;
            try {
                // The body is read before the lock is taken, so a slow upload holds no lock.
                byte[] body = ex.getRequestBody().readAllBytes();
                synchronized (this) {
                    // Only operations requests count toward drops; returning here sends no reply,
                    // and the finally block closes the exchange, so the client sees the connection
                    // end unanswered.
                    if (drops > 0 && ex.getRequestURI().getPath().contains("/qbm/rest/v2/ops")) {
                        drops--;
                        return;
                    }
                    // Routing and every state change happen under the server's monitor, shared
                    // with the synchronized test methods.
                    r = route(ex, ex.getRequestURI().getPath(), body);
                }
            } catch (Exception e) {
                // Whatever escapes route becomes a 500 carrying the exception's text, including a
                // malformed sign-in body; ops answers its own failures as envelopes before this.
                r = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
            }
            ex.getResponseHeaders().set("Content-Type", r.type());
            if (r.authenticate() != null) {
                ex.getResponseHeaders().set("WWW-Authenticate", r.authenticate());
            }
            // -1 tells HttpServer there is no body; a positive length is sent as a fixed
            // Content-Length.
            ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
            if (r.body().length > 0) {
                ex.getResponseBody().write(r.body());
            }
        } finally {
            ex.close();
        }
    }

    private Reply route(HttpExchange ex, String path, byte[] body) {
        String method = ex.getRequestMethod();
        // Both matchers use find, so the patterns may match the end of a longer path.
        Matcher pdf = PDF_PATH.matcher(path);
        Matcher oauth = OAUTH_PATH.matcher(path);
        // The marker may follow any prefix; what comes after it is passed to ops to choose the
        // company.
        int ops = path.indexOf("/qbm/rest/v2/ops");
        if ("GET".equals(method) && pdf.find()) {
            // The test drive's links name a type only (its company is on the phone): the sample of that type.
            if ("testdrive".equals(pdf.group(1)) && LABEL.containsKey(pdf.group(2))) {
                return new Reply(200, "application/pdf", pdf(List.of("Sample Company (test drive)", "Sample "
                        + LABEL.get(pdf.group(2)), "", "Sign in to your company to preview your own.")), null);
            }
            // The first company holding a record of that type and id answers; with no match the
            // request falls through to the 404.
            for (Company c : companies.values()) {
                Rec r = c.find(pdf.group(2), pdf.group(1));
                if (r != null) {
                    return new Reply(200, "application/pdf", pdf(c, r), null);
                }
            }
        } else if ("POST".equals(method) && oauth.find()) {
            // Sign-in requests carry an XML body; a malformed one throws from parse and ends as a
            // 500 in handle, not as an envelope.
            return oauth(oauth.group(1), parse(body).getDocumentElement());
        } else if ("POST".equals(method) && ops >= 0) {
            return ops(ex, path.substring(ops + "/qbm/rest/v2/ops".length()), body);
        }
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
    }

    static Reply refuse(String problem) {
        // Status 401 with an empty body; the reason travels in the header, e.g. OAuth
        // oauth_problem="token_rejected".
        return new Reply(401, "text/plain", new byte[0], "OAuth oauth_problem=\"" + problem + "\"");
    }

    static Reply xml(Document doc) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // An identity transform writes out the whole document; a failure here surfaces as a
            // 500 through handle.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
            return new Reply(200, "text/xml; charset=UTF-8", out.toByteArray(), null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Reply error(int code, String message) {
        // The error element carries code and message as attributes and the message again as a
        // child element; the reply status stays 200, so the failure is only in the body.
        Document doc = newDocument("operationResponse");
        text(add(doc.getDocumentElement(), "error", "errorCode", String.valueOf(code), "errorMessage", message),
                "errorMessage", message);
        return xml(doc);
    }

    // ---------------------------------------------------------------- sign-in stand-in

    /**
     * Any non-empty user name signs in with the password it first signed in with (another password
     * is refused as the app's "wrong user ID or password"), as does a token this server issued and
     * has not revoked. Signatures are not checked: consumer keys are issued but not kept.
     */
    private Reply oauth(String name, Element req) {
        String user = text(req, "username"), password = text(req, "password"), access = text(req, "accessToken");
        // computeIfAbsent stores the first password a user gives, so a first sign-in always passes
        // this check and later ones must repeat that password.
        if (!empty(user) && !empty(password) && !password.equals(passwords.computeIfAbsent(user, k -> password))) {
            return refuse("signature_method_rejected");
        }
        Token known = access == null ? null : tokens.get(access);
        // Without a known token and without both credentials only activate and revoke are
        // answered; the problem says whether the token was missing or not recognized.
        if (known == null && (empty(user) || empty(password)) && !"activate".equals(name) && !"revoke".equals(name)) {
            return refuse(empty(access) ? "parameter_absent" : "token_rejected");
        }
        // The user named in the request, else the token's user, else an empty name.
        String who = empty(user) ? known == null ? "" : known.user() : user;
        Document out = newDocument(name + "Response");
        Element root = out.getDocumentElement();
        switch (name) {
            case "activate" -> {
                // The consumer key and secret are random values that are not stored anywhere.
                text(root, "consumerKey", newToken());
                text(root, "consumerSecret", newToken());
                realms(root);
                updates(root);
            }
            case "authorize" -> {
                Element authorization = add(root, "authorization", "email", email(who));
                realms(authorization);
                updates(authorization);
            }
            case "token" -> {
                // A missing realmId becomes "null", which names no company and is refused.
                String realm = String.valueOf(text(req, "realmId"));
                if (!companies.containsKey(realm)) {
                    return refuse("parameter_rejected");
                }
                String token = newToken(), secret = newToken();
                // Expiry in epoch milliseconds, TOKEN_SECONDS ahead; ops refuses the token once
                // the clock passes it.
                tokens.put(token, new Token(secret, realm, who, System.currentTimeMillis() + TOKEN_SECONDS * 1000));
                Element at = add(root, "accessToken");
                text(at, "token", token);
                text(at, "secret", secret);
                text(at, "expiresSeconds", String.valueOf(TOKEN_SECONDS));
                realms(add(root, "authorization", "email", email(who)));
            }
            // Any other name is revoke: the presented token is forgotten, and the answer is the
            // same whether or not it was known.
            default -> tokens.remove(String.valueOf(access));
        }
        return xml(out);
    }

    static String email(String user) {
        return user.contains("@") ? user : user + "@example.com";
    }

    /** Offers an app update in the answers to activate and authorize. */
    public synchronized void offerUpdate(String version, String summary, String url, boolean mandatory) {
        update = new String[] {version, summary, url, String.valueOf(mandatory)};
    }

    private void updates(Element parent) {
        // Nothing is added until offerUpdate has been called.
        if (update != null) {
            Element u = add(add(parent, "updates"), "update", "offeringId", "app", "version", update[0],
                    "isMandatory", update[3]);
            text(u, "summary", update[1]);
            text(u, "url", update[2]);
        }
    }

    /** Every company as a realm with one app; EstimateEnabled follows the company preferences. */
    private void realms(Element parent) {
        Element realms = add(parent, "realms");
        for (Company c : companies.values()) {
            if (!c.listed) {
                continue;
            }
            Element realm = add(realms, "realm", "id", c.realmId, "name", c.name);
            // The instance id joins app and realm with '-', e.g. "qbo-123", the same default that
            // eligibility uses.
            Element app = add(add(realm, "apps"), "app", "name", c.app, "isSampleFile", c.sample, "isSyncEnabled", c.synced,
                    "appInstanceId", c.app + "-" + c.realmId);
            // With several preference records the last in id order wins; with none the value is
            // "true", and a record without the attribute gives "".
            String enabled = "true";
            for (Rec p : c.all("companyPreferences").values()) {
                enabled = p.el.getAttribute("estimateEnabled");
            }
            text(add(add(app, "entitlements"), "appEntitlement", "name", "EstimateEnabled"), "value", enabled);
        }
    }

    private String newToken() {
        // 20 random bytes give a 40-character hex string.
        byte[] b = new byte[20];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    /** A parameter of an "OAuth k="v", ..." Authorization header, percent-decoded. */
    static String oauthParam(String header, String name) {
        // Example: for name oauth_token the header OAuth oauth_token="a%2Bb" gives "a+b"; a
        // missing header or parameter gives null. The name is used in the pattern as given.
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(header == null ? "" : header);
        return m.find() ? URLDecoder.decode(m.group(1), StandardCharsets.UTF_8) : null;
    }

    // ---------------------------------------------------------------- operations endpoint

    private Reply ops(HttpExchange ex, String rest, byte[] body) {
        // A token is checked when the request carries one; requests without one are served.
        String presented = oauthParam(ex.getRequestHeaders().getFirst("Authorization"), "oauth_token");
        Token token = empty(presented) ? null : tokens.get(presented);
        // A presented token that is unknown or past its expiry is refused with 401 before any
        // operation runs.
        if (!empty(presented) && (token == null || token.expires() < System.currentTimeMillis())) {
            return refuse("token_rejected");
        }
        // ops[/{realmId}][/{app}]: the realm id picks the company, else the token's, else the app.
        Company c = token == null ? null : companies.get(token.realmId());
        // Each all-digit segment must name a company and overrides the token's; for rest
        // "/123/qbo" realm 123 is chosen, or error 4001 is answered when there is none.
        for (String seg : rest.split("/")) {
            if (seg.matches("\\d+") && (c = companies.get(seg)) == null) {
                return error(4001, "No company with realm id " + seg);
            }
        }
        for (Company k : companies.values()) {
            // The app suffix decides only when neither a realm segment nor the token chose a
            // company; the first company with that app wins.
            c = c == null && rest.endsWith("/" + k.app) ? k : c;
        }
        // When nothing chose a company, the first one added is used.
        c = c != null ? c : companies.values().iterator().next();
        // Links are built on the Host the client used, so they point back at this server as
        // reached.
        String host = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Host"), "localhost:" + port());
        Document out = newDocument("operationResponse");
        Element results = add(out.getDocumentElement(), "operationResults");
        try {
            // Operations run in document order, each appending its result; an OpError or bad date
            // in a later one replaces the whole answer with one error envelope, while records
            // stored by earlier ones stay stored.
            for (Element op : kids(child(parse(body).getDocumentElement(), "operations"), null)) {
                switch (op.getTagName()) {
                    case "qbReadOperation" -> read(c, op, results);
                    case "qbWriteOperation" -> {
                        String type = type(op);
                        List<Rec> saved = new ArrayList<>();
                        // Only entities whose element is the type's tag are saved; other children
                        // are skipped.
                        for (Element e : kids(child(op, "entities"), TAGS.get(type))) {
                            saved.add(save(c, type, e, false));
                        }
                        result(c, results, type, saved, false);
                    }
                    case "documentLinkOperation" -> {
                        Rec r = document(c, op);
                        add(results, "documentLinkOperationResult", "externalLink",
                                "http://" + host + "/pdf/" + r.type + "/" + r.el.getAttribute("id"));
                    }
                    case "documentViewOperation" -> {
                        // Returns at once with the PDF: later operations of the batch are not run
                        // and no results are sent.
                        return new Reply(200, "application/pdf", pdf(c, document(c, op)), null);
                    }
                    case "npsEligibilityOperation" -> eligibility(c, op, results);
                    case "feedbackOperation", "npsSurveyOperation" -> {
                        String type = op.getTagName().replace("Operation", "");
                        // Feedback and survey answers take the next shared number but skip save,
                        // so no merge, syncToken or normalizing applies.
                        Rec r = new Rec(type, c.nextNum++, (Element) c.doc.importNode(op, true));
                        Element comment = child(r.el, "comment");
                        if (comment != null && "npsSurvey".equals(type)) {
                            // Only survey comments are percent-decoded before storing.
                            comment.setTextContent(URLDecoder.decode(comment.getTextContent(), StandardCharsets.UTF_8));
                        }
                        r.el.setAttribute("id", c.prefix + "!" + r.num);
                        touch(r);
                        c.all(type).put(r.num, r);
                        add(results, op.getTagName() + "Result", "operationId", op.getAttribute("operationId"),
                                "status", "success");
                    }
                    // Any other operation element ends the batch with error 6001.
                    default -> throw new OpError(6001, "Unsupported operation " + op.getTagName());
                }
            }
        } catch (OpError e) {
            return error(e.code, e.getMessage());
        } catch (DateTimeException e) {
            // A txnDate that LocalDate cannot parse throws a DateTimeException subclass, answered
            // here as 6001.
            return error(6001, "Bad date: " + e.getMessage());
        }
        return xml(out);
    }

    static String type(Element op) {
        // The type attribute must be a key of TAGS; otherwise the operation fails with 6001.
        if (!TAGS.containsKey(op.getAttribute("type"))) {
            throw new OpError(6001, "Unknown type " + op.getAttribute("type"));
        }
        return op.getAttribute("type");
    }

    private void read(Company c, Element op, Element results) {
        String type = type(op), since = op.getAttribute("updatedSince");
        // The company preferences are one settings record that every read answers: the app clears
        // its copy of them before each read.
        long after = since.isEmpty() || "companyPreferences".equals(type) ? -1 : parseStamp(since);
        // Each list becomes the set of the trimmed texts of its id children; an absent list gives
        // an empty set, which filters nothing.
        Set<String> ids = texts(child(op, "idList")), party = texts(child(op, "partyReferenceIdList"));
        Element filter = child(op, "transactionFilter");
        String status = filter == null ? "" : filter.getAttribute("status");
        // day turns both filter bounds and txnDate into yyyy-MM-dd, so comparing the strings
        // compares days.
        String from = filter == null ? "" : day(filter.getAttribute("dateFrom"));
        String to = filter == null ? "" : day(filter.getAttribute("dateTo"));
        List<Rec> hits = new ArrayList<>();
        for (Rec r : c.all(type).values()) {
            Element e = r.el;
            String txnDay = day(e.getAttribute("txnDate"));
            // With updatedSince, every record changed after the mark matches, deleted ones too;
            // without it, deleted records appear only when asked for by id. For invoices, status
            // open means a balance above half a cent. A record without txnDate fails a dateFrom
            // bound but passes a dateTo bound.
            if ((ids.isEmpty() || ids.contains(e.getAttribute("id")) || ids.contains(e.getAttribute("externalId")))
                    && (after >= 0 ? r.stamp > after : !ids.isEmpty() || !"true".equals(e.getAttribute("deleted")))
                    && !("invoice".equals(type) && status.matches("open|paid") && (balance(c, e) > 0.005) != "open".equals(status))
                    && (party.isEmpty() || party.contains(String.valueOf(refId(e, "customer"))))
                    && (from.isEmpty() || txnDay.compareTo(from) >= 0)
                    && (to.isEmpty() || txnDay.isEmpty() || txnDay.compareTo(to) <= 0)) {
                hits.add(r);
            }
        }
        Element paging = child(op, "pagingInfo");
        if (paging != null) {
            // A missing or unreadable size puts everything on one page, and size is at least 1;
            // size 10, page 3 keeps indexes 20 to 29, cut at the list's end, and a page past the
            // end is empty. recordCount then counts this page only.
            long size = Math.max(1, number(paging.getAttribute("size"), Integer.MAX_VALUE));
            long first = (Math.max(1, number(paging.getAttribute("page"), 1)) - 1) * size;
            hits = hits.subList((int) Math.min(first, hits.size()), (int) Math.min(first + size, hits.size()));
        }
        result(c, results, type, hits, "true".equals(op.getAttribute("thinObjects")));
    }

    /** One qbOperationResult; its lastUpdateTime is the mark the next updatedSince reads from. */
    private void result(Company c, Element results, String type, List<Rec> recs, boolean thin) {
        // tick() is later than every stamp given so far, so a next read using this value as
        // updatedSince returns only changes made after this answer.
        Element entities = add(add(results, "qbOperationResult", "type", type, "recordCount", String.valueOf(recs.size()),
                "lastUpdateTime", STAMP.format(Instant.ofEpochMilli(tick()))), "entities");
        for (Rec rec : recs) {
            entities.appendChild(view(c, rec, entities.getOwnerDocument(), thin));
        }
    }

    private Rec document(Company c, Element op) {
        Element entity = child(op, "entity");
        // A missing entity gives type "", which fails the check, so entity is not null past it.
        String type = entity == null ? "" : entity.getAttribute("type");
        if (!NUMBER.containsKey(type)) {
            throw new OpError(6001, "No documents for type " + type);
        }
        Rec r = c.find(entity.getAttribute("id"), type);
        if (r == null) {
            throw new OpError(4001, type + " " + entity.getAttribute("id") + " not found");
        }
        return r;
    }

    /** Eligible until the app instance answers this quarter's survey; active since first seen. */
    private void eligibility(Company c, Element op, Element results) {
        // Without an appInstanceId the company's default instance id is used, as realms announces
        // it.
        String instance = op.getAttribute("appInstanceId").isEmpty() ? c.app + "-" + c.realmId
                : op.getAttribute("appInstanceId");
        LocalDate today = LocalDate.now();
        // The quarter is (month + 2) / 3 in integer division: May gives 7 / 3 = 2, so Q2.
        String survey = "NPS-" + today.getYear() + "Q" + ((today.getMonthValue() + 2) / 3);
        boolean answered = c.all("npsSurvey").values().stream().anyMatch(r ->
                instance.equals(r.el.getAttribute("appInstanceId")) && survey.equals(r.el.getAttribute("surveyId")));
        // Cohort C1 to C4 comes from the instance id's hash; activationDate is the day the
        // instance was first asked about, kept per company.
        add(add(results, "npsEligibilityResult"), "surveyInfo", "isEligible", String.valueOf(!answered),
                "cohortId", "C" + (Math.floorMod(instance.hashCode(), 4) + 1), "surveyId", survey,
                "activationDate", c.firstSeen.computeIfAbsent(instance, k -> today.toString()));
    }

    // ---------------------------------------------------------------- storing records

    /**
     * Adds a record (no id) or updates the stored one (its id; a given syncToken must be current):
     * the sent attributes replace the stored ones and each sent child replaces the stored children
     * of its name. The server sets id, externalId, syncToken, createTime and lastUpdateTime, fills
     * reference names, numbers and dates, and computes the totals. Seed records keep their ids.
     */
    Rec save(Company c, String type, Element in, boolean seeding) {
        String id = in.getAttribute("id"), sent = in.getAttribute("syncToken");
        // Seeding never looks up; otherwise a record with an id must already be stored.
        Rec old = seeding || id.isEmpty() ? null : c.find(id, type);
        if (!seeding && !id.isEmpty() && old == null) {
            throw new OpError(4001, type + " " + id + " not found");
        }
        // A syncToken is optional; when sent it must equal the stored one: stored "3" and sent "2"
        // fail with 1004.
        if (old != null && !sent.isEmpty() && !sent.equals(old.el.getAttribute("syncToken"))) {
            throw new OpError(1004, "Stale object: " + type + " " + id + " has syncToken "
                    + old.el.getAttribute("syncToken") + ", not " + sent);
        }
        // Updates keep their number; seed records take the number after '!' in their id (0 when it
        // is not numeric); new records take nextNum.
        long num = old != null ? old.num : seeding ? number(id.substring(id.indexOf('!') + 1), 0) : c.nextNum;
        Element el = (Element) c.doc.importNode(in, true);
        if (old != null) {
            Element merged = (Element) old.el.cloneNode(true);
            // A taxAmount sent without a taxRate drops the stored rate, so totals takes the amount
            // as a flat tax instead of recomputing from the old rate.
            if (el.hasAttribute("taxAmount") && !el.hasAttribute("taxRate")) {
                merged.removeAttribute("taxRate");
            }
            NamedNodeMap attrs = el.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                merged.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
            }
            Set<String> replaced = new HashSet<>();
            for (Element k : kids(el, null)) {
                // The first sent child of a tag removes all stored children of that tag; further
                // sent children of the same tag are appended beside it.
                if (replaced.add(k.getTagName())) {
                    kids(merged, k.getTagName()).forEach(merged::removeChild);
                }
                merged.appendChild(k);
            }
            // createTime is kept from the stored record and syncToken goes up by one, "3" to "4".
            merged.setAttribute("createTime", old.el.getAttribute("createTime"));
            merged.setAttribute("syncToken", String.valueOf(number(old.el.getAttribute("syncToken"), 0) + 1));
            el = merged;
        } else {
            el.setAttribute("createTime", STAMP.format(Instant.now()));
            el.setAttribute("syncToken", "0");
        }
        // Seeding keeps the given id; otherwise the id is the company prefix, '!' and the number,
        // and externalId gets the same value.
        String full = seeding ? id : c.prefix + "!" + num;
        el.setAttribute("id", full);
        el.setAttribute("externalId", full);
        // normalize may throw (missing customer, unknown invoice) while nothing has been stored
        // yet; the maps and nextNum change only after it returns.
        normalize(c, type, el);

        String oldCustomer = old == null ? null : refId(old.el, "customer");
        // An update keeps the same Rec object and swaps in the merged element.
        Rec rec = old != null ? old : new Rec(type, num, el);
        rec.el = el;
        touch(rec);
        c.all(type).put(num, rec);
        c.nextNum = Math.max(c.nextNum, num + 1);
        // Records whose derived values change with this one: closed estimates, balances.
        for (Element est : kids(child(el, "estimates"), "estimate")) {
            Rec r = "invoice".equals(type) ? c.find(est.getAttribute("id"), "estimate") : null;
            if (r != null) {
                r.el.setAttribute("status", "Closed");
                r.el.setAttribute("syncToken", String.valueOf(number(r.el.getAttribute("syncToken"), 0) + 1));
                touch(r);
            }
        }
        kids(el, "estimates").forEach(el::removeChild);
        // Invoices paid by a payment line are stamped, since their balance changed.
        kids(child(el, "lines"), "txn").forEach(t -> touch(c.find(t.getAttribute("txnId"), "invoice")));
        if (NUMBER.containsKey(type) || "payment".equals(type)) {
            // Transactions change the customer's openBalance, so both the current and the previous
            // customer are stamped; touch skips null.
            touch(c.find(refId(el, "customer"), CUSTOMERS));
            touch(c.find(oldCustomer, CUSTOMERS));
        }
        return rec;
    }

    private void normalize(Company c, String type, Element el) {
        // getElementsByTagName gives a live list of all descendants; references are gathered first
        // because removing one while walking the live list would shift it.
        NodeList nodes = el.getElementsByTagName("*");
        List<Element> refs = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            // Only references with an externalId attribute are handled; others stay as sent.
            if (REFS.containsKey(e.getTagName()) && e.hasAttribute("externalId")) {
                refs.add(e);
            }
        }
        for (Element ref : refs) {
            Rec target = c.find(ref.getAttribute("externalId"), REFS.get(ref.getTagName()));
            // An empty externalId clears the reference by removing the element; an id naming no
            // stored record leaves it as sent.
            if (ref.getAttribute("externalId").isEmpty()) {
                ref.getParentNode().removeChild(ref);
            } else if (target != null) {
                Element name = child(ref, "name");
                (name != null ? name : add(ref, "name")).setTextContent(text(target.el, "name"));
                if ("item".equals(ref.getTagName())) {
                    // An item reference takes the type "Discount" when it points at a discount,
                    // else the target item's own type.
                    ref.setAttribute("type", "discount".equals(target.type) ? "Discount" : target.el.getAttribute("type"));
                }
            }
        }
        boolean txn = NUMBER.containsKey(type) || "payment".equals(type);
        String customer = refId(el, "customer");
        // Invoices, estimates and payments need a stored customer or job; a sales receipt may have
        // none or an unknown one.
        if (txn && !"sales_receipt".equals(type) && c.find(customer, CUSTOMERS) == null) {
            throw empty(customer) ? new OpError(3101, "A customer is required")
                    : new OpError(3102, "Customer " + customer + " is invalid");
        }
        if (!txn) {
            return;
        }
        // A missing date becomes today on the server's clock, in dd-MM-yyyy.
        fallback(el, "txnDate", LocalDate.now().format(DAY));
        fallback(el, "currency", "USD");
        if ("payment".equals(type)) {
            double sum = 0;
            for (Element t : kids(child(el, "lines"), "txn")) {
                if (c.find(t.getAttribute("txnId"), "invoice") == null) {
                    throw new OpError(4001, "Invoice " + t.getAttribute("txnId") + " not found");
                }
                // Each line must name a stored invoice; an unreadable amount counts as 0.
                sum += amount(t.getAttribute("amount"));
            }
            // The sum becomes totalAmount only when none was sent.
            fallback(el, "totalAmount", money(sum));
            return;
        }
        String numberAttr = NUMBER.get(type), n = el.getAttribute(numberAttr);
        if (n.isEmpty() || "AUTO_GENERATE".equals(n)) {
            // Numbers start above 1000: with no numbered records the first is 1001, stored 1001
            // and 1005 give 1006, and non-numeric numbers count as 0.
            long max = 1000;
            for (Rec r : c.all(type).values()) {
                max = Math.max(max, number(r.el.getAttribute(numberAttr), 0));
            }
            el.setAttribute(numberAttr, String.valueOf(max + 1));
        }
        if ("invoice".equals(type) && el.getAttribute("dueDate").isEmpty()) {
            Rec term = c.find(refId(el, "terms"), "term");
            long days = term == null ? 0 : number(term.el.getAttribute("dueDays"), 0);
            // The due date is txnDate plus the term's dueDays, the same day without a term; a
            // txnDate not in dd-MM-yyyy throws a DateTimeParseException.
            el.setAttribute("dueDate", LocalDate.parse(el.getAttribute("txnDate"), DAY).plusDays(days).format(DAY));
        } else if ("estimate".equals(type)) {
            // After these two lines expirationDate and dueDate hold the same value, whichever was
            // sent.
            fallback(el, "dueDate", el.getAttribute("expirationDate"));
            el.setAttribute("expirationDate", el.getAttribute("dueDate"));
            fallback(el, "status", "Pending");
        }
        totals(c, el);
    }

    /** Line amounts, subtotal, discount, tax and total of an invoice, estimate or sales receipt. */
    private static void totals(Company c, Element el) {
        // sub sums ordinary lines in order, so a percent discount line sees only the lines above
        // it.
        double sub = 0, taxable = 0, shipping = 0;
        for (Element line : kids(child(el, "lines"), "line")) {
            Element disc = child(line, "discount");
            double amount = line.hasAttribute("amount") ? amount(line.getAttribute("amount"))
                    : disc == null ? amount(line.getAttribute("quantity")) * amount(line.getAttribute("unitPrice"))
                    : disc.hasAttribute("discountPercent") ? -sub * amount(disc.getAttribute("discountPercent")) / 100
                    : -amount(disc.getAttribute("discountAmount"));
            line.setAttribute("amount", line.hasAttribute("amount") ? line.getAttribute("amount") : money(amount));
            String item = String.valueOf(refId(line, "item"));
            // Shipping lines go to shipping, outside discount and tax; deposit lines count in
            // neither, as balance subtracts them.
            if (item.endsWith("SHIPPING_LINE_ID")) {
                shipping += amount;
            } else if (!item.endsWith("DEPOSIT_LINE_ID")) {
                sub += amount;
                taxable += "true".equals(line.getAttribute("taxable")) ? amount : 0;
            }
        }
        // A discountRate wins over a discount amount, whose sign is dropped.
        double discount = el.getAttribute("discountRate").isEmpty() ? Math.abs(amount(el.getAttribute("discount")))
                : sub * amount(el.getAttribute("discountRate")) / 100;
        if (!"true".equals(el.getAttribute("taxBeforeDiscount")) && sub > 0) {
            // Unless tax comes before discount, taxable shrinks by the discounted share: sub 200,
            // taxable 100, discount 20 give taxable 90.
            taxable *= (sub - discount) / sub;
        }
        double tax = 0;
        // Only customerTaxable "false" skips tax; an absent attribute counts as taxable.
        if (!"false".equals(el.getAttribute("customerTaxable"))) {
            Rec salesTax = c.find(refId(el, "salesTax"), "sales_tax");
            // A taxAmount sent without a taxRate is a flat tax; with neither, the sales tax's rate applies.
            String rate = el.getAttribute("taxRate").isEmpty() && el.getAttribute("taxAmount").isEmpty() && salesTax != null
                    ? salesTax.el.getAttribute("taxRate") : el.getAttribute("taxRate");
            if (!rate.isEmpty()) {
                el.setAttribute("taxRate", rate);
            }
            // Continuing the example at rate 8, tax is 7.20 and the total 200 - 20 + 7.20 plus
            // shipping; with no rate the sent taxAmount is used, or 0.
            tax = rate.isEmpty() ? amount(el.getAttribute("taxAmount")) : taxable * amount(rate) / 100;
        }
        el.setAttribute("subTotal", money(sub));
        el.setAttribute("discount", money(discount));
        el.setAttribute("taxAmount", money(tax));
        el.setAttribute("totalAmount", money(sub - discount + tax + shipping));
    }

    /** The record as a read answers it: derived balances and status, without lines when thin. */
    private Element view(Company c, Rec rec, Document doc, boolean thin) {
        // A copy imported into the target document, so the stored element stays unchanged.
        Element v = (Element) doc.importNode(rec.el, true);
        if ("invoice".equals(rec.type)) {
            double balance = balance(c, rec.el);
            v.setAttribute("balance", money(balance));
            // Only an empty status or one of payable, paid, open and overdue in any case is
            // replaced, by Payable for a balance above half a cent, else Paid; other statuses are
            // kept.
            if (v.getAttribute("status").matches("(?i)|payable|paid|open|overdue")) {
                v.setAttribute("status", balance > 0.005 ? "Payable" : "Paid");
            }
        } else if ("estimate".equals(rec.type)) {
            v.setAttribute("balance", v.getAttribute("totalAmount"));
        } else if ("customer".equals(rec.type) || "job".equals(rec.type)) {
            double open = 0;
            for (Rec inv : c.all("invoice").values()) {
                // Only invoices that point at this record count, not those of its jobs; deleted
                // invoices are left out.
                boolean own = v.getAttribute("id").equals(refId(inv.el, "customer"));
                open += own && !"true".equals(inv.el.getAttribute("deleted")) ? balance(c, inv.el) : 0;
            }
            v.setAttribute("openBalance", money(open));
        }
        if (thin) {
            // Thin reads answer without the lines element.
            kids(v, "lines").forEach(v::removeChild);
        }
        return v;
    }

    /** Total less the deposit line and the payments applied to the invoice. */
    private static double balance(Company c, Element invoice) {
        double paid = 0;
        for (Rec p : c.all("payment").values()) {
            for (Element t : kids(child(p.el, "lines"), "txn")) {
                // Payment lines of deleted payments count for nothing.
                boolean applies = !"true".equals(p.el.getAttribute("deleted")) && invoice.getAttribute("id").equals(t.getAttribute("txnId"));
                paid += applies ? amount(t.getAttribute("amount")) : 0;
            }
        }
        for (Element line : kids(child(invoice, "lines"), "line")) {
            paid += String.valueOf(refId(line, "item")).endsWith("DEPOSIT_LINE_ID") ? amount(line.getAttribute("amount")) : 0;
        }
        // Total 150 with a payment of 100 and a deposit line of 20 leaves 30; the result never
        // goes below 0.
        return Math.max(0, amount(invoice.getAttribute("totalAmount")) - paid);
    }

    private void touch(Rec r) {
        // Null is accepted so callers can pass find results directly.
        if (r != null) {
            r.stamp = tick();
            r.el.setAttribute("lastUpdateTime", STAMP.format(Instant.ofEpochMilli(r.stamp)));
        }
    }

    /** A clock that never repeats a value, so "updated since a mark" is exact. */
    private long tick() {
        // Two calls in the same millisecond 1000 give 1000 and 1001, and a clock that goes back
        // still gives rising values.
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    static long parseStamp(String s) {
        try {
            // The first 19 characters are read as a local date-time in UTC; a zone suffix after
            // them is ignored.
            long t = LocalDateTime.parse(s.substring(0, 19)).toInstant(ZoneOffset.UTC).toEpochMilli();
            Matcher m = Pattern.compile("^\\.(\\d{1,3})").matcher(s.substring(19));
            // The fraction is padded to milliseconds: ".5" adds 500, ".05" adds 50, ".123" adds
            // 123.
            return m.find() ? t + Long.parseLong((m.group(1) + "00").substring(0, 3)) : t;
        } catch (RuntimeException e) {
            // Short or malformed text, including text under 19 characters, fails the operation
            // with 6001.
            throw new OpError(6001, "Bad updatedSince " + s);
        }
    }

    // ---------------------------------------------------------------- PDF

    /** The document as text lines: company, number, dates, customer, lines and totals. */
    private byte[] pdf(Company c, Rec rec) {
        // Going through view puts the derived balance and status on the document.
        Element e = view(c, rec, c.doc, false);
        List<String> out = new ArrayList<>(List.of(c.name, LABEL.get(rec.type) + " #" + e.getAttribute(NUMBER.get(rec.type)),
                "Date: " + e.getAttribute("txnDate") + (e.getAttribute("dueDate").isEmpty() ? "" : "   Due: " + e.getAttribute("dueDate"))));
        Element customer = child(e, "customer");
        if (customer != null) {
            out.add("Bill to: " + text(customer, "name"));
            // The address comes from the stored customer or job; each Billing address adds two
            // lines.
            Rec cr = c.find(customer.getAttribute("externalId"), CUSTOMERS);
            for (Element a : kids(cr == null ? null : child(cr.el, "addresses"), "address")) {
                if ("Billing".equals(a.getAttribute("type"))) {
                    out.add("         " + a.getAttribute("line1"));
                    out.add("         " + a.getAttribute("city") + " " + a.getAttribute("state") + " " + a.getAttribute("zip"));
                }
            }
        }
        out.add("");
        out.add(String.format("%-34s %8s %10s %12s", "Item", "Qty", "Rate", "Amount"));
        for (Element line : kids(child(e, "lines"), "line")) {
            Element ref = child(line, "item") != null ? child(line, "item") : child(line, "discount");
            String id = ref == null ? "" : ref.getAttribute("externalId");
            // Shipping and deposit lines are named by their id suffix, others by the reference's
            // name, else by descriptionText.
            String label = id.endsWith("SHIPPING_LINE_ID") ? "Shipping" : id.endsWith("DEPOSIT_LINE_ID") ? "Deposit"
                    : ref != null && text(ref, "name") != null ? text(ref, "name") : line.getAttribute("descriptionText");
            // Shipping and deposit lines with a zero amount are left off.
            if (!id.endsWith("_LINE_ID") || amount(line.getAttribute("amount")) != 0) {
                // %-34.34s pads or cuts the label to 34 characters, keeping the columns aligned.
                out.add(String.format("%-34.34s %8s %10s %12s", label, line.getAttribute("quantity"),
                        line.getAttribute("unitPrice"), money(amount(line.getAttribute("amount")))));
            }
        }
        out.add("");
        // For other types the attribute name is "", which reads as empty, so no Balance due row is
        // printed.
        String[] totals = {"Subtotal", "subTotal", "Discount", "discount", "Tax", "taxAmount", "Total", "totalAmount",
            "Balance due", "invoice".equals(rec.type) ? "balance" : ""};
        for (int i = 0; i < totals.length; i += 2) {
            // Only totals that the record has are printed.
            if (!e.getAttribute(totals[i + 1]).isEmpty()) {
                out.add(String.format("%56s %12s", totals[i], e.getAttribute(totals[i + 1])));
            }
        }
        if (text(e, "note") != null) {
            out.addAll(List.of("", "Note: " + text(e, "note")));
        }
        return pdf(out);
    }

    /** A one-page PDF 1.4 file showing the lines in Courier. */
    static byte[] pdf(List<String> lines) {
        // Text starts at x 40, y 800 in 10-point Courier with 13-point leading; each T* moves one
        // line down.
        StringBuilder s = new StringBuilder("BT /F1 10 Tf 13 TL 40 800 Td\n");
        // 58 lines fit: the last sits at 800 - 57 * 13 = 59 points above the bottom of the
        // 842-point page.
        for (String line : lines.subList(0, Math.min(lines.size(), 58))) {
            // Characters outside space to tilde become '?', so each character is one byte in
            // ISO-8859-1 and the offsets below are byte offsets; backslashes are escaped before
            // parentheses, as PDF string literals need.
            s.append('(').append(line.replaceAll("[^ -~]", "?").replace("\\", "\\\\").replace("(", "\\(")
                    .replace(")", "\\)")).append(") Tj T*\n");
        }
        // Five objects numbered 1 to 5 in this order; the catalog, pages and page entries refer to
        // each other by these numbers, and the stream Length counts the content plus the closing
        // "ET".
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Courier >>",
            "<< /Length " + (s.length() + 2) + " >>\nstream\n" + s + "ET\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            // The byte offset of each object, recorded before it is written, for the xref table.
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        // Entry 0 is the free head; every xref entry is 20 bytes, which the %010d format keeps.
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        offsets.forEach(o -> pdf.append(String.format("%010d 00000 n \n", o)));
        // startxref gives the offset where the xref table begins.
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------- small helpers

    static Document newDocument(String root) {
        Document d = builder().newDocument();
        d.appendChild(d.createElement(root));
        return d;
    }

    static Document parse(byte[] body) {
        try {
            return builder().parse(new ByteArrayInputStream(body));
        } catch (Exception e) {
            // Any parse failure becomes 6001: an error envelope inside ops, a 500 when it escapes
            // to handle.
            throw new OpError(6001, "Malformed request: " + e.getMessage());
        }
    }

    private static DocumentBuilder builder() {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // A document with a DOCTYPE declaration fails to parse.
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder b = f.newDocumentBuilder();
            // DefaultHandler ignores warnings and recoverable errors and rethrows fatal ones, so
            // nothing is printed to stderr.
            b.setErrorHandler(new DefaultHandler());
            return b;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new child element with the given attribute name/value pairs. */
    static Element add(Element parent, String tag, String... attrs) {
        Element e = parent.getOwnerDocument().createElement(tag);
        for (int i = 0; i < attrs.length; i += 2) {
            // Attributes come in name/value pairs: "id", "7", "name", "x" sets two.
            e.setAttribute(attrs[i], attrs[i + 1]);
        }
        parent.appendChild(e);
        return e;
    }

    static void text(Element parent, String tag, String text) {
        add(parent, tag).setTextContent(text);
    }

    /** Child elements with the tag (any tag for null); none for a null parent. */
    static List<Element> kids(Element e, String tag) {
        List<Element> list = new ArrayList<>();
        // Direct children only; text and other nodes are skipped.
        for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element k && (tag == null || tag.equals(k.getTagName()))) {
                list.add(k);
            }
        }
        return list;
    }

    static void fallback(Element e, String attr, String value) {
        if (e.getAttribute(attr).isEmpty()) {
            e.setAttribute(attr, value);
        }
    }

    static Element child(Element e, String tag) {
        List<Element> list = kids(e, tag);
        return list.isEmpty() ? null : list.get(0);
    }

    static String text(Element e, String tag) {
        Element k = child(e, tag);
        // The trimmed text of the first matching child, or null when there is none.
        return k == null ? null : k.getTextContent().trim();
    }

    static Set<String> texts(Element list) {
        Set<String> set = new HashSet<>();
        kids(list, "id").forEach(k -> set.add(k.getTextContent().trim()));
        return set;
    }

    static String refId(Element e, String tag) {
        Element k = child(e, tag);
        // Null when there is no such child, "" when the child lacks the attribute.
        return k == null ? null : k.getAttribute("externalId");
    }

    static boolean empty(String s) {
        // Null and whitespace-only strings both count as empty.
        return s == null || s.trim().isEmpty();
    }

    static long number(String s, long otherwise) {
        try {
            // Null, blank and non-numeric text all give the fallback, as trim or parseLong throw.
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static double amount(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String money(double v) {
        // The value is rounded to cents first and formatted with a '.' whatever the default
        // locale: 7.2 gives "7.20".
        return String.format(Locale.US, "%.2f", Math.round(v * 100) / 100.0);
    }

    /** "dd-MM-yyyy" or an ISO date-time as "yyyy-MM-dd", for comparing; "" when absent. */
    static String day(String s) {
        // dd-MM-yyyy is reordered to yyyy-MM-dd so string comparison follows day order; longer
        // text keeps its first ten characters, the date part of an ISO date-time, and shorter text
        // gives "".
        if (s.matches("\\d\\d-\\d\\d-\\d{4}")) {
            return s.substring(6) + "-" + s.substring(3, 5) + "-" + s.substring(0, 2);
        }
        return s.length() >= 10 ? s.substring(0, 10) : "";
    }
}
