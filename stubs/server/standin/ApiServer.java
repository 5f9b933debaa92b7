package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's API server (the real one can't be had): the JDK's HTTP server on 127.0.0.1 at a
 * free port. It decrypts each post's "encrypt" field with the key in its data file, reads the XML fields,
 * and does the work the path asks for on records it keeps in memory per table: a put appends the posted
 * record (with a new serial and time) and answers it, a list filters by the fields posted and pages by the
 * "page" offset, logins check accounts, the SMS call makes a code (printed where a text would be sent).
 * It starts from a JSON data file; "{root}" in its texts becomes this server's address.
 * Run alone: standin.ApiServer data.json [port].
 */
public class ApiServer {
    private static final int PAGE_SIZE = 10;
    private static final Pattern FIELD = Pattern.compile("<([A-Za-z_]\\w*)>(.*?)</\\1>", Pattern.DOTALL);

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final File dataFile;
    private final HttpServer http;
    private final Map<String, Function<Map<String, String>, String>> paths = new HashMap<>();
    public final String root;
    private Map<String, Object> settings;
    private Map<String, List<Map<String, Object>>> tables;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int serial;

    public ApiServer(File dataFile, int port) throws IOException {
        this.dataFile = dataFile;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Under a folder, so a path that the app writes with a doubled slash ("//app/...") is still a path.
        root = "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
        reset();
        routes();
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("stand-in API server at " + server.root);
    }

    /** Back to what the data file holds. */
    public synchronized void reset() {
        try {
            String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8).replace("{root}", root);
            settings = gson.fromJson(text, new TypeToken<Map<String, Object>>() {}.getType());
            tables = gson.fromJson(gson.toJson(settings.remove("tables")), new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        smsCodes.clear();
        files.clear();
        serial = 1000;
    }

    public void stop() {
        http.stop(0);
    }

    /** The records of a table, newest first; a new table is made empty. */
    public synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The last SMS code sent to a phone, as its owner would read it. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/(api/)?", "");
        byte[] body = read(exchange.getRequestBody());
        String reply;
        int status = 200;
        byte[] bytes;
        try {
            if (path.startsWith("files/") && files.containsKey(path)) {
                bytes = files.get(path);
            } else if (path.equals("app/images/upload.html")) {
                bytes = upload(exchange.getRequestHeaders().getFirst("Content-Type"), body).getBytes(StandardCharsets.UTF_8);
            } else if (paths.containsKey(path) && "POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
                reply = paths.get(path).apply(fields(decrypt(form.get("encrypt"), form.get("timestamp"), form.get("nonce"))));
                bytes = reply.getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                bytes = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            bytes = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private String decrypt(String encrypt, String timestamp, String nonce) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = MessageDigest.getInstance("MD5").digest((timestamp + nonce).getBytes(StandardCharsets.UTF_8));
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(((String) settings.get("key")).getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        return new String(cipher.doFinal(Base64.getDecoder().decode(encrypt)), StandardCharsets.UTF_8);
    }

    /** The fields of the posted XML, read as the app writes it: CDATA or plain text, tags it broke skipped. */
    static Map<String, String> fields(String xml) {
        Map<String, String> fields = new HashMap<>();
        int start = xml.indexOf("<xml>"), end = xml.lastIndexOf("</xml>");
        Matcher m = FIELD.matcher(start >= 0 && end > start ? xml.substring(start + 5, end) : xml);
        while (m.find()) {
            String value = m.group(2);
            if (value.startsWith("<![CDATA[") && value.endsWith("]]>")) {
                value = value.substring(9, value.length() - 3);
                if (value.replace("]]]]><![CDATA[>", "").contains("]]>")) {
                    continue; // a section that ends early, as an XML parser rejects it
                }
                value = value.replace("]]]]><![CDATA[>", "]]>");
            } else {
                value = value.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
            }
            if (!fields.containsKey(m.group(1))) {
                fields.put(m.group(1), value);
            }
        }
        return fields;
    }

    private String upload(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        List<String> urls = new ArrayList<>();
        for (String part : all.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("filename=")) {
                continue;
            }
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = "files/" + (++serial) + ".jpg";
            files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            urls.add(root + name);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("request", urls.isEmpty() ? "failed" : "ok");
        reply.put("data", urls);
        reply.put("errors", new ArrayList<>());
        return gson.toJson(reply);
    }

    // ---- the work of each path ----

    private void on(String path, Function<Map<String, String>, String> work) {
        paths.put(path, work);
    }

    private void routes() {
        // home feeds, collections and feedback (ROOT_URL_COLLEGE)
        on("app/a/get/topics.json", f -> json(limit(where(table("topics"), "theme", f.get("theme")), f.get("size"))));
        on("app/a/get/theme/topics.json", f -> json(limit(where(table("topics"), "theme", f.get("theme")), f.get("size"))));
        on("app/b/get/materials.json", f -> json(page(table("materials"), f)));
        on("app/o/get/app/version.json", f -> newer((String) settings.get("version"), f.get("version")) ? "ok" : "latest");
        on("app/d/get/collection.json", f -> json(page(where(table("collections"), "belong", f.get("belong")), f)));
        on("app/d/del/collect.json", f -> !empty(f.get("serial")) && table("collections").removeAll(where(table("collections"), "serial", f.get("serial"), "belong", f.get("belong"))) ? "ok" : "failed");
        on("app/c/put/feedback.json", f -> put("feedbacks", f, null, "content"));
        // accounts
        on("app/k/c/account/login.json", f -> login(table("companyAccounts"), f));
        on("app/k/f/account/login.json", f -> login(table("farmers"), f));
        on("app/k/f/reg/sms.json", this::sms);
        on("app/k/f/account/register.json", this::register);
        on("app/k/f/getname/byphone.json", f -> {
            Map<String, Object> farmer = first(where(table("farmers"), "phone", f.get("phone")));
            return farmer == null ? "failed" : json(map("farmer", farmer.get("serial"), "farmerName", farmer.get("realName")));
        });
        on("app/k/f/account/update.json", f -> {
            Map<String, Object> farmer = first("null".equals(f.get("serial")) ? where(table("farmers"), "phone", f.get("phone"))
                    : where(table("farmers"), "serial", f.get("serial"), "phone", f.get("phone")));
            if (farmer == null || empty(f.get("smscode")) || !f.get("smscode").equals(smsCodes.get(f.get("phone"))) || empty(f.get("password"))) {
                return "failed";
            }
            farmer.put("password", f.get("password"));
            return "ok";
        });
        on("app/k/account/info/update.json", f -> {
            Map<String, Object> account = first(where(table("true".equals(f.get("type")) ? "companyAccounts" : "farmers"), "serial", f.get("serial")));
            if (account == null) {
                return "failed";
            }
            if (!empty(f.get("icon"))) {
                account.put("accountPic", f.get("icon"));
            }
            account.put("gender", f.get("gender"));
            account.put("birth", f.get("birth"));
            return "ok";
        });
        // the company's counters and trace figures
        on("app/k/c/account/index/data.json", f -> json(map("sumApplys", where(table("codes"), "company", f.get("company")).size(),
                "sumWork", where(table("works"), "company", f.get("company")).size())));
        on("app/k/c/company.json", f -> {
            Map<String, Object> company = first(where(table("companies"), "serial", f.get("company")));
            return company == null ? "failed" : json(map("Content", map("name", company.get("name"), "logo", company.get("logo")),
                    "sumProduct", where(table("products"), "company", f.get("company")).size(),
                    "sumBatch", where(table("batches"), "company", f.get("company")).size()));
        });
        on("app/k/c/account/scandata.json", f -> {
            List<Map<String, Object>> scans = where(table("scans"), "company", f.get("company"));
            return empty(f.get("company")) ? "failed" : json(map("productScan", count(scans, "product"), "provinceScan", count(scans, "province"), "sumScan", scans.size()));
        });
        // raw-material areas, plots, plants and their management
        on("app/a/get/areas.json", f -> json(withAuthors("area", page(where(table("areas"), "company", f.get("company")), f))));
        on("app/a/get/farmer/areas.json", f -> json(withAuthors("area", page(authorised("area", "areas", f.get("farmer")), f))));
        on("app/a/area/manage/action/baseinfo.json", f -> json(where(table("areaActions"), "company", owned(f, "areas", "serial").get("company"))));
        on("app/a/get/area/plot.json", f -> json(page(where(table("plots"), "area", f.get("serial")), f)));
        on("app/a/get/area/manage/record.json", f -> json(page(where(table("areaRecords"), "area", f.get("areaSerial"), "company", owned(f, "areas", "areaSerial").get("company")), f)));
        on("app/a/put/area/manage/record.json", f -> put("areaRecords", owned(f, "areas", "area"), r -> record(r, "time", now(), "principal", r.get("leader"), "action", r.get("actionType")), "company", "area"));
        on("app/a/get/farmer/areas/authorize.json", f -> authorise("area", f));
        on("app/e/get/farmer/plants/authorize.json", f -> authorise("plant", f));
        on("app/e/get/plants.json", f -> json(withAuthors("plant", page(where(table("plants"), "company", f.get("company")), f))));
        on("app/e/get/farmer/plants.json", f -> json(withAuthors("plant", page(authorised("plant", "plants", f.get("farmer")), f))));
        on("app/e/put/plant.json", f -> put("plants", f, r -> record(r, "areaName", field(table("areas"), r.get("area"), "name"), "authors", ""), "company", "name"));
        on("app/e/plant/baseinfo.json", f -> json(map("areas", where(table("areas"), "company", f.get("company")))));
        on("app/e/plant/manage/action/baseinfo.json", f -> json(where(table("plantActions"), "company", owned(f, "plants", "serial").get("company"))));
        on("app/e/get/plant/manage/record.json", f -> json(page(where(table("plantRecords"), "plant", f.get("plantSerial"), "company", owned(f, "plants", "plantSerial").get("company")), f)));
        on("app/e/put/plant/manage/record.json", f -> put("plantRecords", owned(f, "plants", "plant"), r -> record(r, "time", now(), "principal", r.get("leader"), "action", r.get("actionType")), "company", "plant"));
        // single-plant pickings, acquisitions, purchases and work orders
        on("app/b/get/plucks.json", f -> json(page(where(table("plucks"), "company", f.get("company")), f)));
        on("app/b/put/plucks.json", f -> put("plucks", f, r -> {
            Object plant = empty((String) r.get("plantName")) ? field(table("plants"), r.get("plant"), "name") : r.get("plantName");
            return record(r, "time", r.get("endTime"), "origin", plant, "name", plant, "avater", "", "status", "", "price", "",
                    "area", field(table("plants"), r.get("plant"), "areaName"), "species", r.get("variety"), "content", r.get("introduction"));
        }, "company", "plant"));
        on("app/m/get/material/plucks.json", f -> json(page(where(table("materialPlucks"), "company", f.get("company"), "belong", f.get("belong")), f)));
        on("app/m/purchaseaction/baseinfo.json", f -> {
            Map<String, Object> seller = first(where(table("farmers"), "elecCode", f.get("elecode")));
            return seller == null ? "failed" : json(map("farmerName", seller.get("realName"), "phone", seller.get("phone"), "avater", seller.get("accountPic")));
        });
        on("app/m/put/material/pluck.json", f -> put("materialPlucks", f, r -> record(r, "time", r.get("endTime"), "belong", r.get("elecode")), "company", "elecode"));
        on("app/q/get/product/purchase.json", f -> json(page(where(table("purchases"), "company", f.get("company")), f)));
        on("app/q/put/material/purchase.json", f -> put("purchases", f, null, "company", "name"));
        on("app/m/get/work.json", f -> json(page(where(table("works"), "company", f.get("company")), f)));
        on("app/m/put/work.json", f -> put("works", f, r -> record(r, "time", now()), "company", "title"));
        // blendings, batches, processes and trace codes
        on("app/j/get/consumes.json", f -> json(page(where(table("consumes"), "company", f.get("company")), f)));
        on("app/j/get/consume/baseSupport.json", f -> empty(f.get("company")) ? "failed"
                : json(map("Plants", where(table("plants"), "company", f.get("company")), "Areas", where(table("areas"), "company", f.get("company")))));
        on("app/j/get/consume/material.json", f -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : where(table("materialStocks"), "type", f.get("type"), "area", f.get("area"), "plant", f.get("plant"))) {
                String time = String.valueOf(row.get("time"));
                if ((empty(f.get("starTime")) || time.compareTo(f.get("starTime")) >= 0) && (empty(f.get("endTime")) || time.compareTo(f.get("endTime") + "~") <= 0)) {
                    rows.add(row);
                }
            }
            return json(rows);
        });
        on("app/j/put/consume.json", f -> put("consumes", f, r -> {
            StringBuilder used = new StringBuilder();
            for (String stock : String.valueOf(r.get("mcutstocks")).split(",")) {
                Object name = field(table("materialStocks"), stock, "name");
                used.append(used.length() == 0 || "".equals(name) ? "" : ",").append(name);
            }
            return record(r, "time", now(), "type", "refined".equals(r.get("consumeType")) ? "精加工" : "初加工", "used", used.toString(), "name", r.get("purpose"));
        }, "company", "mcutstocks"));
        on("app/d/get/batchs.json", f -> json(page(where(table("batches"), "company", f.get("company")), f)));
        on("app/d/batch/baseinfo.json", f -> empty(f.get("company")) ? "failed" : json(map("products", where(table("products"), "company", f.get("company")),
                "manufacturers", where(table("manufacturers"), "company", f.get("company")), "areas", where(table("areas"), "company", f.get("company")),
                "consumeMaterials", where(table("consumes"), "company", f.get("company")))));
        on("app/d/put/batch.json", f -> put("batches", f, r -> {
            String type = "refined".equals(r.get("batchType")) ? "精加工" : "初加工";
            return record(r, "qrtype", type, "batchType", type, "makeType", "未申请", "processTime", r.get("dateTime"));
        }, "company", "name"));
        on("app/d/get/batch/process.json", f -> json(page(where(table("processes"), "batch", f.get("batch"), "company", f.get("company")), f)));
        on("app/d/put/batch/process.json", f -> put("processes", f, null, "company", "batch", "theme"));
        on("app/j/get/product/codes.json", f -> json(page(where(table("codes"), "company", f.get("company")), f)));
        on("app/j/apply/product/code.json", f -> {
            Map<String, Object> batch = first(where(table("batches"), "serial", f.get("batch"), "company", f.get("company")));
            if (batch == null || !where(table("codes"), "batchSerial", f.get("batch")).isEmpty()) {
                return "failed";
            }
            batch.put("makeType", "已申请");
            put("codes", map("company", f.get("company"), "batchSerial", f.get("batch"), "batch", batch.get("name"), "amount", batch.get("amount"),
                    "verify", "待审核", "deliver", "未发货", "payment", "未付款", "remark", ""), null);
            return "ok";
        });
        // warehouses, stock, products and sales
        on("app/f/get/warehouse.json", f -> json(page(where(table("warehouses"), "company", f.get("company")), f)));
        on("app/f/put/warehouse.json", f -> put("warehouses", f, null, "company", "name"));
        on("app/c/get/zs/product.json", f -> json(page(where(table("products"), "company", f.get("company"), "ptype", f.get("ptype")), f)));
        on("app/i/get/warehouse/product/stock.json", f -> json(page(stock(where(table("stocks"), "company", f.get("company"), "house", f.get("house"))), f)));
        on("app/i/get/company/product/stock.json", f -> json(page(stock(where(table("stocks"), "company", f.get("company"))), f)));
        on("app/i/get/stocks.json", f -> json(page(where(table("stocks"), "company", f.get("company"), "type", f.get("type"), "modified", f.get("modified"),
                "house", "0".equals(f.get("warehouse")) ? "" : f.get("warehouse")), f)));
        on("app/i/put/stock.json", f -> put("stocks", f, r -> record(r, "productSerial", r.get("product"), "product", field(table("products"), r.get("product"), "name"),
                "quantity", r.get("quality"), "houseName", field(table("warehouses"), r.get("house"), "name")), "company", "house", "product"));
        on("app/h/get/saleRecord.json", f -> json(page(where(table("sales"), "company", f.get("company")), f)));
        on("app/h/put/saleRecord.json", f -> put("sales", f, r -> record(r, "name", field(table("products"), r.get("product"), "name"),
                "cover", field(table("products"), r.get("product"), "cover"), "time", r.get("purchaseTime"), "amount", r.get("quantity"), "ctel", r.get("clientTel")), "company", "product"));
    }

    // ---- accounts ----

    private String login(List<Map<String, Object>> accounts, Map<String, String> f) {
        for (Map<String, Object> account : accounts) {
            if ((f.get("account").equals(account.get("account")) || f.get("account").equals(account.get("phone"))) && f.get("password").equals(account.get("password"))) {
                Map<String, Object> reply = new LinkedHashMap<>(account);
                reply.remove("password");
                return json(reply);
            }
        }
        return "failed";
    }

    private String sms(Map<String, String> f) {
        String phone = f.get("phone");
        boolean known = !where(table("farmers"), "phone", phone).isEmpty();
        if (phone == null || !phone.matches("\\d{11}") || known != "findpwd".equals(f.get("key"))) {
            return "failed";
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in server] SMS to " + phone + ": " + code);
        return "ok";
    }

    private String register(Map<String, String> f) {
        String phone = f.get("phone");
        if (empty(f.get("account")) || empty(f.get("password")) || !String.valueOf(f.get("code")).equals(smsCodes.get(phone))
                || !where(table("farmers"), "phone", phone).isEmpty() || !where(table("farmers"), "account", f.get("account")).isEmpty()) {
            return "failed";
        }
        String id = String.valueOf(++serial);
        table("farmers").add(0, map("serial", id, "account", f.get("account"), "password", f.get("password"), "accountPic", "", "phone", phone,
                "elecCode", "F" + id, "birth", "", "gender", "保密", "realName", f.get("realName")));
        smsCodes.remove(phone);
        return "ok";
    }

    /** Authorises a farmer (by elecode) for an area or plant: "exit" when already done. */
    private String authorise(String type, Map<String, String> f) {
        if (where(table("farmers"), "elecCode", f.get("farmer")).isEmpty() || empty(f.get("obj"))) {
            return "failed";
        }
        if (!where(table("authorizations"), "type", type, "obj", f.get("obj"), "farmer", f.get("farmer")).isEmpty()) {
            return "exit";
        }
        table("authorizations").add(0, map("type", type, "obj", f.get("obj"), "farmer", f.get("farmer")));
        return "ok";
    }

    private List<Map<String, Object>> authorised(String type, String table, String farmer) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> grant : where(table("authorizations"), "type", type, "farmer", farmer)) {
            rows.addAll(where(table(table), "serial", String.valueOf(grant.get("obj"))));
        }
        return empty(farmer) ? new ArrayList<Map<String, Object>>() : rows;
    }

    /** Each row gets the farmers authorised for it, as "name:elecode:avater:phone;" each. */
    private List<Map<String, Object>> withAuthors(String type, List<Map<String, Object>> rows) {
        for (Map<String, Object> row : rows) {
            StringBuilder authors = new StringBuilder();
            for (Map<String, Object> grant : where(table("authorizations"), "type", type, "obj", String.valueOf(row.get("serial")))) {
                Map<String, Object> farmer = first(where(table("farmers"), "elecCode", String.valueOf(grant.get("farmer"))));
                if (farmer != null) {
                    authors.append(farmer.get("realName")).append(':').append(farmer.get("elecCode")).append(':')
                            .append(farmer.get("accountPic")).append(':').append(farmer.get("phone")).append(';');
                }
            }
            row.put("authors", authors.toString());
        }
        return rows;
    }

    // ---- records ----

    /**
     * The post, its company taken from the area or plant whose serial it holds in that field where it names
     * none: a farmer's app posts "null", and the server knows whose the area or plant is.
     */
    private Map<String, String> owned(Map<String, String> f, String table, String field) {
        Object owner = field(table(table), f.get(field), "company");
        if (empty(f.get("company")) && !"".equals(owner)) {
            f.put("company", String.valueOf(owner));
        }
        return f;
    }

    /** Appends what was posted, as completed by fill, when the required fields are given; "failed" if not. */
    private String put(String table, Map<String, ?> posted, Function<Map<String, Object>, Map<String, Object>> fill, String... required) {
        for (String name : required) {
            if (empty((String) posted.get(name))) {
                return "failed";
            }
        }
        Map<String, Object> row = new LinkedHashMap<String, Object>(posted);
        row.put("serial", String.valueOf(++serial));
        if (fill != null) {
            row = fill.apply(row);
        }
        if (empty(String.valueOf(row.get("time")))) {
            row.put("time", now());
        }
        table(table).add(0, row);
        return json(row);
    }

    private static Map<String, Object> record(Map<String, Object> row, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return row;
    }

    private static Map<String, Object> map(Object... pairs) {
        return record(new LinkedHashMap<String, Object>(), pairs);
    }

    /** The rows whose fields equal the given values; a value that is "" or missing doesn't filter ("null" does). */
    private static List<Map<String, Object>> where(List<Map<String, Object>> rows, String... pairs) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            boolean match = true;
            for (int i = 0; i < pairs.length; i += 2) {
                match &= pairs[i + 1] == null || pairs[i + 1].isEmpty() || pairs[i + 1].equals(String.valueOf(row.get(pairs[i])));
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    private static Map<String, Object> first(List<Map<String, Object>> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A field of the row with that serial, or "" when there is none. */
    private static Object field(List<Map<String, Object>> rows, Object serial, String name) {
        Map<String, Object> row = first(where(rows, "serial", String.valueOf(serial)));
        return row == null || row.get(name) == null ? "" : row.get(name);
    }

    /** The rows after the "page" offset (the number of rows the app holds), "pageSize" or ten of them. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, String> f) {
        int from = Math.min(rows.size(), number(f.get("page"), 0));
        int size = number(f.get("pageSize"), number(f.get("pagesize"), PAGE_SIZE));
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private static List<Map<String, Object>> limit(List<Map<String, Object>> rows, String size) {
        return new ArrayList<>(rows.subList(0, Math.min(rows.size(), number(size, rows.size()))));
    }

    /** Stock per product: what came in (modified 0) less what went out. */
    private List<Map<String, Object>> stock(List<Map<String, Object>> movements) {
        Map<String, Map<String, Object>> products = new LinkedHashMap<>();
        for (Map<String, Object> move : movements) {
            String product = String.valueOf(move.get("productSerial"));
            Map<String, Object> row = products.get(product);
            if (row == null) {
                row = map("product", product, "name", move.get("product"), "unit", field(table("products"), product, "unit"),
                        "house", move.get("house"), "houseName", move.get("houseName"), "amount", 0.0);
                products.put(product, row);
            }
            double quantity = Double.parseDouble(String.valueOf(move.get("quantity")));
            row.put("amount", (Double) row.get("amount") + ("1".equals(move.get("modified")) ? -quantity : quantity));
        }
        return new ArrayList<>(products.values());
    }

    /** How many rows share each value of a field, as {name, value} texts. */
    private static List<Map<String, Object>> count(List<Map<String, Object>> rows, String field) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Map<String, Object> row : rows) {
            String name = String.valueOf(row.get(field));
            counts.put(name, counts.containsKey(name) ? counts.get(name) + 1 : 1);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Integer> c : counts.entrySet()) {
            list.add(map("name", c.getKey(), "value", String.valueOf(c.getValue())));
        }
        return list;
    }

    private static boolean newer(String current, String installed) {
        String[] a = current.split("\\."), b = String.valueOf(installed).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i], 0) : 0, y = i < b.length ? number(b[i], 0) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return otherwise;
        }
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty() || "null".equals(value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String json(Object value) {
        return gson.toJson(value);
    }
}
