/*
 * Stand-in of the school's API server and FTP server, for runs and tests of the app. It is not the
 * real service: it speaks the request/answer shapes the app's code parses, keeps its
 * state in memory, seeded from the class path resource /seed.json, and every write changes what
 * later reads return. HTTP on 127.0.0.1:80 (the host app.example is mapped there with
 * -Djdk.net.hosts.file=stubs/hosts), Apache FtpServer on 127.0.0.1:21; files uploaded by FTP or by
 * HomeworkForWindowsPhone, and the seed's images (plain PNGs drawn at start), are served by GET
 * http://app.example/files/<name>.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class SchoolApiServer {
    static final String BASE = "http://app.example/";
    private static final Object LOCK = new Object();
    private static boolean started;
    private static String seedText;
    private static Map<String, Object> db;                 // the whole state, a parsed copy of the seed
    private static final Map<String, byte[]> images = new HashMap<>();
    private static Path ftpHome;
    private static int nextId;

    private SchoolApiServer() {}

    public static void main(String[] a) throws InterruptedException {
        startOnce();
        System.out.println("Stand-in school server: http://127.0.0.1:80/ and ftp://127.0.0.1:21/ (Ctrl-C stops)");
        new CountDownLatch(1).await();
    }

    /** Starts HTTP and FTP once per JVM; idempotent. */
    public static synchronized void startOnce() {
        if (delegate("startOnce") || started) return;
        try {
            seedText = new String(SchoolApiServer.class.getResourceAsStream("/seed.json").readAllBytes(), StandardCharsets.UTF_8);
            ftpHome = Files.createTempDirectory("standin-ftp");
            Runtime.getRuntime().addShutdownHook(new Thread(() -> { try { clearUploads(true); } catch (IOException ignored) { } }));
            load();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            http.createContext("/", SchoolApiServer::exchange);
            http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin-http"); t.setDaemon(true); return t; }));
            http.start();
            startFtp();
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
    }

    /** Puts the seed state back and empties the FTP upload folders. */
    public static synchronized void reset() {
        if (delegate("reset")) return;
        startOnce();
        load();
    }

    /* Robolectric loads test classes once per sandbox class loader; every copy hands on to the one the
       system class loader holds, so the ports are bound once and all copies share one state. */
    private static boolean delegate(String method) {
        ClassLoader sys = ClassLoader.getSystemClassLoader();
        if (SchoolApiServer.class.getClassLoader() == sys) return false;
        try {
            Class<?> c = Class.forName(SchoolApiServer.class.getName(), true, sys);
            if (c == SchoolApiServer.class) return false;
            c.getMethod(method).invoke(null);
            return true;
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException("stand-in server: " + method + " failed", e.getCause());
        } catch (ReflectiveOperationException | LinkageError e) {
            return false;
        }
    }

    private static void load() {
        synchronized (LOCK) {
            db = M(parse(seedText));
            nextId = 10000;
            images.clear();
            M(db.get("images")).forEach((name, colour) -> images.put(name, png(Color.decode(S(colour)))));
            try {
                clearUploads(false);
                for (Map<String, Object> f : L(db.get("ftp"))) Files.createDirectories(ftpHome.resolve(S(f.get("URL"))));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void clearUploads(boolean withHome) throws IOException {
        if (Files.exists(ftpHome)) try (var walk = Files.walk(ftpHome)) {
            walk.sorted(Comparator.reverseOrder()).filter(p -> withHome || !p.equals(ftpHome)).forEach(p -> p.toFile().delete());
        }
    }

    private static byte[] png(Color c) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }

    private static void startFtp() throws Exception {
        FtpServerFactory sf = new FtpServerFactory();
        ListenerFactory lf = new ListenerFactory();
        lf.setServerAddress("127.0.0.1");
        lf.setPort(21);
        DataConnectionConfigurationFactory dc = new DataConnectionConfigurationFactory();
        dc.setPassiveAddress("127.0.0.1");
        dc.setPassiveExternalAddress("127.0.0.1");
        dc.setPassivePorts("30000-30099");
        lf.setDataConnectionConfiguration(dc.createDataConnectionConfiguration());
        sf.addListener("default", lf.createListener());
        PropertiesUserManagerFactory uf = new PropertiesUserManagerFactory();
        uf.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager users = uf.createUserManager();
        for (Map<String, Object> f : L(db.get("ftp"))) {
            BaseUser u = new BaseUser();
            u.setName(S(f.get("UserName")));
            u.setPassword(S(f.get("Password")));
            u.setHomeDirectory(ftpHome.toString());
            u.setAuthorities(List.<Authority>of(new WritePermission()));
            users.save(u);
        }
        sf.setUserManager(users);
        FtpServer ftp = sf.createServer();
        ftp.start();
    }

    // ---------------------------------------------------------------- HTTP

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            // The raw request target: URI.getPath() would read "//files/x" as a host name.
            String path = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]*", "").replaceFirst("[?#].*$", "")
                    .replaceAll("/{2,}", "/");
            if (ex.getRequestMethod().equals("GET")) {
                byte[] file = path.startsWith("/files/") ? file(path.substring(7)) : null;
                if (file == null) { send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8)); return; }
                String type = path.toLowerCase().endsWith(".png") ? "image/png"
                        : path.toLowerCase().matches(".*\\.jpe?g$") ? "image/jpeg" : "application/octet-stream";
                send(ex, 200, type, file);
                return;
            }
            if (!ex.getRequestMethod().equals("POST")) { send(ex, 405, "text/plain", new byte[0]); return; }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            Map<String, Object> req;
            try {
                req = text.isEmpty() ? new HashMap<>() : M(parse(text));
            } catch (RuntimeException e) {
                send(ex, 400, "text/plain", ("Bad JSON: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String answer;
            synchronized (LOCK) { answer = route(path.toLowerCase(Locale.ROOT), req); }
            if (answer == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    /** A served file: a seed image, else an upload in one of the FTP folders. */
    private static byte[] file(String name) throws IOException {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..")) return null;
        synchronized (LOCK) {
            if (images.containsKey(name)) return images.get(name);
            for (Map<String, Object> f : L(db.get("ftp"))) {
                Path p = ftpHome.resolve(S(f.get("URL"))).resolve(name);
                if (Files.isRegularFile(p)) return Files.readAllBytes(p);
            }
            Path p = ftpHome.resolve(name);
            return Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
        }
    }

    private static String route(String path, Map<String, Object> q) {
        switch (path) {
            case "/api/schooldefault/validateschool": return validateSchool(q);
            case "/api/validateuser/validateuser": return validateUser(q);
            case "/api/mobiledetails/mobiledetails": return mobileDetails(q);
            case "/api/homework/schoolcircular": return circulars(q);
            case "/api/homework/communicationupdate": return communicationUpdate(q);
            case "/api/homework/homework": return homework(q);
            case "/api/homework/homeworkforwindowsphone": return homeworkUpload(q);
            case "/api/studentinfo/userdetails": return userDetails(q);
            case "/api/studentinfo/defaultvalues": return defaultValues(q);
            case "/api/studentinfo/updateparentinfo": return updateParentInfo(q);
            case "/api/transportation/selectpickanddroppoint": return pickDrop(q);
            case "/api/transportation/getstudenttransportdetails": return transport(q);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- endpoints

    private static String validateSchool(Map<String, Object> q) {
        Map<String, Object> s = M(db.get("school"));
        if (!S(s.get("Code")).equalsIgnoreCase(str(q, "SchoolCode").trim())) return wrapText("Invalid School Code");
        return wrap(List.of(pick(s, "SchoolID", "ApiLink", "DBName", "ServerIP", "SchoolLogo", "SchoolName")));
    }

    private static String validateUser(Map<String, Object> q) {
        String code = str(q, "SchoolCode");
        if (!code.isEmpty() && !S(M(db.get("school")).get("Code")).equalsIgnoreCase(code.trim())) return wrapText("Invalid School Code");
        for (Map<String, Object> u : L(db.get("users"))) {
            if (u.get("Login") != null && S(u.get("Login")).equalsIgnoreCase(str(q, "UserName").trim())
                    && S(u.get("Password")).equals(str(q, "Password"))) {
                return wrap(List.of(row("ACK", "SUCCESS", "UserID", S(u.get("UserID")), "UserTypeConst", u.get("UserTypeConst"))));
            }
        }
        return wrap(List.of(row("ACK", "Invalid User Name or Password")));
    }

    private static String mobileDetails(Map<String, Object> q) {
        Map<String, Object> u = find("users", "UserID", str(q, "UserID"));
        if (u == null || u.get("Login") == null || !"MOBILEDETAILS".equalsIgnoreCase(str(q, "Command"))) {
            return wrapText("Mobile Details Insertion Failed.");
        }
        u.put("MobileIMEI", q.get("MobileIMEI"));
        u.put("NotificationID", q.get("NotificationID"));
        Map<String, Object> r = row("ACK", "SUCCESS", "SUserId", u.get("SUserId"), "UserID", S(u.get("UserID")), "UserName", u.get("Name"));
        r.putAll(pick(u, "UserTypeConst", "ClassName", "DivisionName", "Designation", "Path", "AcademicYear", "ClassDivMappedID",
                "Code", "IsPasswordChanged", "LoginID"));
        r.put("SchoolID", M(db.get("school")).get("SchoolID"));
        return wrap(row("MobileDetails", List.of(r), "FTPDetails", db.get("ftp")));
    }

    /** Alerts (GETSTUDENT_TRANSPORTATION) or principal's desk (GETPRINCIPALDESK) of one UserID. */
    private static String circulars(Map<String, Object> q) {
        String cmd = str(q, "Command").toUpperCase(Locale.ROOT);
        String kind = cmd.equals("GETSTUDENT_TRANSPORTATION") ? "ALERT" : cmd.equals("GETPRINCIPALDESK") ? "DESK" : null;
        if (kind == null) return wrapText("NO RECORD FOUND");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : messages(kind)) {
            for (Map<String, Object> r : L(m.get("rows"))) {
                if (!isTrue(r.get("Deleted")) && S(r.get("UserID")).equals(str(q, "UserID"))) {
                    out.add(row("CommunicationUserID", r.get("CommunicationUserID"), "AttachmentID", m.get("AttachmentID"),
                            "Title", m.get("Title"), "Message", m.get("Message"), "Source", m.get("Source"),
                            "CreatedOn", m.get("CreatedOn"), "Attachment", m.get("Attachment"), "ClassName", m.get("ClassName")));
                }
            }
        }
        return out.isEmpty() ? wrapText("NO RECORD FOUND") : wrap(out);
    }

    private static String communicationUpdate(Map<String, Object> q) {
        String id = str(q, "CommunicationUserID"), cmd = str(q, "Command").toUpperCase(Locale.ROOT);
        Map<String, Object> msg = null, copy = null;
        for (Map<String, Object> m : L(db.get("messages"))) {
            for (Map<String, Object> r : copies(m)) if (S(r.get("CommunicationUserID")).equals(id)) { msg = m; copy = r; }
        }
        if (cmd.equals("GETREADUSERMESSAGEHISTORY")) {
            List<Map<String, Object>> out = new ArrayList<>();
            if (msg != null) for (Map<String, Object> r : L(msg.get("rows"))) {
                Map<String, Object> u = find("users", "UserID", S(r.get("UserID")));
                out.add(row("UserName", u == null ? "" : u.get("Name"), "UserID", Long.valueOf(S(r.get("UserID"))), "ReadOn", r.get("ReadOn")));
            }
            return wrap(out);
        }
        if (copy == null || isTrue(copy.get("Deleted"))) return wrap(List.of(row("ACK", "Record Not Found")));
        if (cmd.equals("READON")) {
            if (copy.get("ReadOn") == null) copy.put("ReadOn", now("dd/MM/yyyy hh:mm a"));
            return wrap(List.of(row("ACK", "Record Is Updated")));
        }
        if (cmd.equals("DELETE")) {
            copy.put("Deleted", true);
            return wrap(List.of(row("ACK", "Record Is Deleted")));
        }
        return wrap(List.of(row("ACK", "Invalid Command")));
    }

    private static String homework(Map<String, Object> q) {
        String cmd = str(q, "Command").toUpperCase(Locale.ROOT), cls = str(q, "ClassDivisionID"), subject = str(q, "SubjectID");
        List<Map<String, Object>> out = new ArrayList<>();
        switch (cmd) {
            case "GETCLASS":
                for (Map<String, Object> c : L(db.get("classes"))) {
                    if (L(c.get("Staff")).contains(str(q, "StaffID"))) out.add(pick(c, "ClassDivMappedID", "Class"));
                }
                break;
            case "SELECTSTUDENT":
                for (Map<String, Object> u : students(cls)) out.add(row("StudentID", u.get("SUserId"), "StudentName", u.get("Name")));
                break;
            case "SELECTSUBJECT":
                for (Map<String, Object> s : L(db.get("subjects"))) {
                    if (L(s.get("Classes")).contains(cls)) out.add(pick(s, "SubjectID", "SubjectName"));
                }
                break;
            case "GETTITLE":
            case "GETSUBTITLE":
                String parent = cmd.equals("GETTITLE") ? "" : str(q, "ChapterID");
                for (Map<String, Object> t : L(db.get("syllabus"))) {
                    if (S(t.get("SubjectID")).equals(subject) && str(t, "ParentID").equals(parent)) out.add(pick(t, "SyllabusDetailsID", "Title"));
                }
                break;
            case "INSERT":
                return wrap(List.of(row("ACK", insertHomework(q) ? "INSERTED" : "NOT INSERTED")));
            case "GETHOMEWORKLIST":
                boolean staff = str(q, "StudentID").isEmpty();
                Map<String, Object> u = find("users", "SUserId", staff ? str(q, "StaffID") : str(q, "StudentID"));
                if (u != null) for (Map<String, Object> m : messages("HOMEWORK")) {
                    for (Map<String, Object> r : staff ? senders(m) : L(m.get("rows"))) {
                        if (!isTrue(r.get("Deleted")) && S(r.get("UserID")).equals(S(u.get("UserID")))) {
                            out.add(row("ID", r.get("CommunicationUserID"), "Title", m.get("Title"), "SubjectName", m.get("SubjectName"),
                                    "Message", m.get("Message"), "CreatedOn", reformat(S(m.get("CreatedOn"))),
                                    "Attachment", m.get("Attachment"), "AttachmentID", m.get("AttachmentID"), "ClassName", m.get("ClassName")));
                        }
                    }
                }
                break;
            default:
                return wrapText("NO RECORD FOUND");
        }
        return out.isEmpty() ? wrapText("NO RECORD FOUND") : wrap(out);
    }

    /** INSERT: StaffID, ClassDivisionID, SubjectID, ChapterID, SubchapterID, Message, AttachmentName, and either
        StudenIDS (one id or a comma list) or StudentID "0" / no ids = every student of the class. */
    private static boolean insertHomework(Map<String, Object> q) {
        Map<String, Object> staff = find("users", "SUserId", str(q, "StaffID"));
        Map<String, Object> subject = find("subjects", "SubjectID", str(q, "SubjectID"));
        Map<String, Object> cls = find("classes", "ClassDivMappedID", str(q, "ClassDivisionID"));
        List<Map<String, Object>> to = new ArrayList<>();
        String ids = str(q, "StudenIDS");
        if (ids.isEmpty() && !str(q, "StudentID").equals("0")) ids = str(q, "StudentID");
        if (ids.isEmpty()) to.addAll(students(str(q, "ClassDivisionID")));
        else for (String id : ids.split(",")) {
            Map<String, Object> u = find("users", "SUserId", id.trim());
            if (u == null || !"STUD".equals(u.get("UserTypeConst"))) return false;
            to.add(u);
        }
        if (staff == null || subject == null || to.isEmpty()) return false;
        Map<String, Object> chapter = find("syllabus", "SyllabusDetailsID", str(q, "ChapterID"));
        Map<String, Object> sub = find("syllabus", "SyllabusDetailsID", str(q, "SubchapterID"));
        String title = chapter == null ? S(subject.get("SubjectName")) : S(chapter.get("Title")) + (sub == null ? "" : " - " + sub.get("Title"));
        String file = str(q, "AttachmentName");
        boolean attached = !file.isEmpty() && !file.contains("/");
        Map<String, Object> m = row("Kind", "HOMEWORK", "Title", title, "SubjectName", subject.get("SubjectName"), "Message", str(q, "Message"),
                "Source", "Homework", "CreatedOn", now("yyyy-MM-dd HH:mm"), "Attachment", attached ? BASE + "files/" + file : "",
                "AttachmentID", attached ? String.valueOf(nextId++) : null, "ClassName", cls == null ? "" : cls.get("Class"),
                "sender", copy(staff), "rows", new ArrayList<>());
        for (Map<String, Object> u : to) L(m.get("rows")).add(copy(u));
        L(db.get("messages")).add(m);
        return true;
    }

    private static Map<String, Object> copy(Map<String, Object> user) {
        return row("CommunicationUserID", String.valueOf(nextId++), "UserID", user.get("UserID"), "ReadOn", null);
    }

    /** The 2g path: stores the base64 image under ImageName in the homework FTP folder. The homework itself is
        sent afterwards by the app's Send button (INSERT), so it is not inserted here. */
    private static String homeworkUpload(Map<String, Object> q) {
        String name = str(q, "ImageName");
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..")) return wrap(List.of(row("ACK", "FAILED")));
        try {
            byte[] data = Base64.getMimeDecoder().decode(str(q, "base64String"));
            if (data.length == 0) return wrap(List.of(row("ACK", "FAILED")));
            List<Map<String, Object>> ftp = L(db.get("ftp"));
            Files.write(ftpHome.resolve(S(ftp.get(Math.min(1, ftp.size() - 1)).get("URL"))).resolve(name), data);
        } catch (IllegalArgumentException | IOException e) {
            return wrap(List.of(row("ACK", "FAILED")));
        }
        return wrap(List.of(row("ACK", "SUCCESS")));
    }

    private static final String[] PARENT_FIELDS = {"FatherName", "FatherEmail", "FatherOccupation", "FatherContactNo", "FatherNationality",
            "MotherName", "MotherEmail", "MotherOccupation", "MotherContactNo", "MotherNationality"};

    private static String userDetails(Map<String, Object> q) {
        Object p = M(db.get("parents")).get(str(q, "StudentID"));
        return wrap(p == null ? List.of() : List.of(pick(M(p), PARENT_FIELDS)));
    }

    private static String defaultValues(Map<String, Object> q) {
        return wrap(row("Table", db.get("nationalities"), "Table1", db.get("countries"), "Profession", db.get("professions")));
    }

    /** Updates the fields sent with a value; a field sent as null keeps what it was. */
    private static String updateParentInfo(Map<String, Object> q) {
        Object p = M(db.get("parents")).get(str(q, "StudentID"));
        if (p == null) return wrap(List.of(row("ACK", "UPDATE FAILED")));
        for (String f : PARENT_FIELDS) if (!f.endsWith("Name") && q.get(f) != null) M(p).put(f, S(q.get(f)));
        return wrap(List.of(row("ACK", "UPDATEDSUCESSFULL")));
    }

    private static String pickDrop(Map<String, Object> q) {
        String student = str(q, "StudentID");
        Map<String, Object> p = M(M(db.get("pickdrop")).get(student));
        if (str(q, "Command").equalsIgnoreCase("InsertRoutePoints")) {
            String cycle = str(q, "RouteCycleName").toUpperCase(Locale.ROOT), name = str(q, "PointName").trim();
            String key = cycle.equals("PICK") ? "Pick" : cycle.equals("DROP") ? "Drop" : null;
            boolean ok = p != null && key != null && !name.isEmpty() && S(p.get("Flag")).toUpperCase(Locale.ROOT).contains(cycle);
            try {
                double lat = Double.parseDouble(str(q, "Latitude")), lng = Double.parseDouble(str(q, "Longitude"));
                ok &= Math.abs(lat) <= 90 && Math.abs(lng) <= 180;
            } catch (NumberFormatException e) {
                ok = false;
            }
            if (!ok) return write(row("Table1", List.of(row("ACK", "Point could not be saved."))));
            p.put(key + "PointName", name);
            p.put(key + "Latitude", str(q, "Latitude"));
            p.put(key + "Longitude", str(q, "Longitude"));
            p.put("CreatedOn", now("dd/MM/yyyy HH:mm"));
            return write(row("Table1", List.of(row("ACK", (key.equals("Pick") ? "Pickup" : "Drop") + " point saved successfully."))));
        }
        if (p == null) {
            p = row("StudentPickDropID", "0", "PickPointName", "", "PickLatitude", "0", "PickLongitude", "0", "DropPointName", "",
                    "DropLatitude", "0", "DropLongitude", "0", "CreatedOn", "", "Flag", "NA",
                    "Message", "No pick and drop points are set for this student.", "MapZoomLevelAndroid", "15");
        }
        Map<String, Object> r = row("StudentPickDropID", p.get("StudentPickDropID"), "StudentID", student);
        r.putAll(pick(p, "PickPointName", "PickLatitude", "PickLongitude", "DropPointName", "DropLatitude", "DropLongitude",
                "CreatedOn", "Flag", "Message", "MapZoomLevelAndroid"));
        return write(row("Table1", List.of(r)));
    }

    /** The bus of the student with this UserID; each request moves it one step along its seeded route. */
    private static String transport(Map<String, Object> q) {
        String user = str(q, "UserID");
        if (L(db.get("noTransport")).contains(user)) return write(List.of(row("ACK", "STUDENT_DOES_NOT_USE_SCHOOL_TRANSPORT")));
        Map<String, Object> t = M(M(db.get("transport")).get(user));
        if (t == null) return "No details are available.";
        List<?> route = (List<?>) t.get("Route");
        if (route.isEmpty()) return write(row("Table1", List.of()));   // no position tracked yet
        int step = Integer.parseInt(S(t.get("Step")));
        List<?> pos = (List<?>) route.get(step % route.size());
        t.put("Step", (step + 1) % route.size());
        Map<String, Object> r = new LinkedHashMap<>(t);
        r.remove("Route");
        r.remove("Step");
        r.put("Latitude", S(pos.get(0)));
        r.put("Longitude", S(pos.get(1)));
        r.put("Speed", S(pos.get(2)));
        r.put("TrackedOn", now("dd/MM/yyyy hh:mm:ss a"));
        return write(row("Table1", List.of(r)));
    }

    // ---------------------------------------------------------------- helpers

    private static List<Map<String, Object>> messages(String kind) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : L(db.get("messages"))) if (kind.equals(m.get("Kind"))) out.add(m);
        out.sort((a, b) -> S(b.get("CreatedOn")).compareTo(S(a.get("CreatedOn"))) != 0
                ? S(b.get("CreatedOn")).compareTo(S(a.get("CreatedOn"))) : L(db.get("messages")).indexOf(b) - L(db.get("messages")).indexOf(a));
        return out;
    }

    private static List<Map<String, Object>> copies(Map<String, Object> m) {
        List<Map<String, Object>> all = new ArrayList<>(L(m.get("rows")));
        all.addAll(senders(m));
        return all;
    }

    private static List<Map<String, Object>> senders(Map<String, Object> m) {
        return m.get("sender") == null ? List.of() : List.of(M(m.get("sender")));
    }

    private static List<Map<String, Object>> students(String cls) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : L(db.get("users"))) {
            if ("STUD".equals(u.get("UserTypeConst")) && S(u.get("ClassDivMappedID")).equals(cls)) out.add(u);
        }
        return out;
    }

    private static Map<String, Object> find(String table, String key, String value) {
        for (Map<String, Object> r : L(db.get(table))) if (!value.isEmpty() && value.equals(S(r.get(key)))) return r;
        return null;
    }

    private static String reformat(String yyyyMMddHHmm) {
        try {
            return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(yyyyMMddHHmm));
        } catch (java.text.ParseException e) {
            return yyyyMMddHHmm;
        }
    }

    private static String now(String pattern) { return new SimpleDateFormat(pattern, Locale.US).format(new Date()); }

    /** A request field as text: "" when absent or null (or the text "null"). */
    private static String str(Map<String, Object> q, String key) {
        Object v = q.get(key);
        return v == null || "null".equals(S(v)) ? "" : S(v);
    }

    private static boolean isTrue(Object o) { return Boolean.TRUE.equals(o); }

    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> pick(Map<String, Object> from, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, from.get(k) == null ? "" : from.get(k));
        return m;
    }

    /** Wrapped answer: the JSON text sent as one JSON string literal, as the real server does. */
    private static String wrap(Object value) { return write(write(value)); }

    private static String wrapText(String text) { return write(text); }

    private static String S(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o == null ? null : String.valueOf(o);
    }

    @SuppressWarnings("unchecked") private static Map<String, Object> M(Object o) { return (Map<String, Object>) o; }

    @SuppressWarnings("unchecked") private static List<Map<String, Object>> L(Object o) { return (List<Map<String, Object>>) o; }

    /** JSON text as plain maps, lists, strings, numbers and booleans; org.json reads it. */
    private static Object parse(String text) {
        try {
            return plain(new JSONTokener(text).nextValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    private static Object plain(Object v) throws JSONException {
        if (v instanceof JSONObject) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Iterator<String> k = ((JSONObject) v).keys(); k.hasNext(); ) {
                String name = k.next();
                m.put(name, plain(((JSONObject) v).get(name)));
            }
            return m;
        }
        if (v instanceof JSONArray) {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) v).length(); i++) l.add(plain(((JSONArray) v).get(i)));
            return l;
        }
        return v == JSONObject.NULL ? null : v;
    }

    /** The JSON text of a value; org.json writes it. */
    private static String write(Object v) { return v instanceof String ? JSONObject.quote((String) v) : String.valueOf(JSONObject.wrap(v)); }
}
