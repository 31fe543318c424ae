package council;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the council's web services the app calls: the bin collection service
 * (BinCollections/CollectionService.svc), the messages service (cab2/incab.svc/notifications) and
 * the Report It service (ReportIt/ReportService.svc), on 127.0.0.1. Requests are JSON bodies sent
 * as text/plain; every request is logged to stdout. Replies are computed from the request, the
 * data files (stubs/council/data: collections.json is read on every bin request, reports.json and
 * messages.json once at start) and the state kept since start (reports, follows, messages, photos).
 * Point the app at it with the system property council.url set to url().
 */
public class CouncilServer {

    private static final String REPORT_SERVICE = "/ReportIt/ReportService.svc/";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final Gson GSON = new Gson();

    private final Path dataDir;
    private HttpServer server;
    private final List<Category> categories;
    private final Map<String, Category> categoryById = new HashMap<>();
    private final Map<String, String> parentById = new HashMap<>();
    private final List<Job> jobs;
    private final List<Follow> follows = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    /** Every accepted ReportBins / RequestBins request, with the "Reference" it was given. */
    public final List<JsonObject> binReports = new ArrayList<>();
    private int lastReference = 2000;

    /** Starts the server on 127.0.0.1 with the data in stubs/council/data (port 0 = a free port). */
    public static CouncilServer start(int port) throws IOException {
        return start(port, Paths.get("stubs/council/data"));
    }

    public static CouncilServer start(int port, Path dataDir) throws IOException {
        CouncilServer council = new CouncilServer(dataDir);
        council.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        council.server.createContext("/", council::handle);
        council.server.start();
        return council;
    }

    public static void main(String[] args) throws IOException {
        CouncilServer council = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Council stand-in running: -Dcouncil.url=" + council.url());
    }

    /** The base URL to give the app as the council.url property, e.g. http://127.0.0.1:40123. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private CouncilServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        JsonObject data = JsonParser.parseString(read("reports.json")).getAsJsonObject();
        // Dates in the data are days before today, so the jobs look recent on any day.
        for (JsonElement job : data.getAsJsonArray("Jobs")) {
            for (JsonElement action : job.getAsJsonObject().getAsJsonArray("ActionHistory")) {
                action.getAsJsonObject().addProperty("ActionDate", stamp(action.getAsJsonObject().remove("DaysAgo").getAsLong()));
            }
        }
        categories = GSON.fromJson(data.get("Categories"), new TypeToken<List<Category>>() {}.getType());
        index(categories, null);
        jobs = GSON.fromJson(data.get("Jobs"), new TypeToken<List<Job>>() {}.getType());
        for (JsonElement element : JsonParser.parseString(read("messages.json")).getAsJsonArray()) {
            Message message = message(text(element, "UPRN"), null, text(element, "Area"), null, text(element, "Message"));
            message.c = stamp(element.getAsJsonObject().get("DaysAgo").getAsLong());
            message.t = text(element, "Type");
        }
    }

    private void index(List<Category> list, String parentId) {
        for (Category category : list) {
            categoryById.put(category.CategoryId, category);
            parentById.put(category.CategoryId, parentId);
            if (category.Categories != null) {
                index(category.Categories, category.CategoryId);
            }
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        System.out.println("council: " + exchange.getRequestMethod() + " " + path + " " + body);
        String name = path.substring(path.lastIndexOf('/') + 1);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        try {
            JsonObject request = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            Object reply = null;
            if (path.startsWith("/BinCollections/CollectionService.svc/")) {
                reply = bins(name, request);
            } else if (path.equals("/cab2/incab.svc/notifications")) {
                reply = notifications(request);
            } else if (path.startsWith(REPORT_SERVICE)) {
                reply = reports(name, request, base);
            } else if (path.startsWith("/ReportIt/Photos/") && photos.containsKey(name)) {
                send(exchange, 200, "image/" + name.replaceFirst(".*\\.", ""), photos.get(name));
                return;
            } else if (path.startsWith("/ReportIt/Images/") && categoryById.containsKey(name.replace(".png", ""))) {
                send(exchange, 200, "image/png", categoryImage(categoryById.get(name.replace(".png", ""))));
                return;
            }
            if (reply == null) {
                send(exchange, 404, "text/plain", "Not found".getBytes(UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    //region Bin collections
    private Object bins(String method, JsonObject request) throws IOException {
        String file = read("collections.json");
        CollectionData data = GSON.fromJson(file, CollectionData.class);
        JsonObject property = null;
        for (JsonObject candidate : data.Properties) {
            if (candidate.get("UPRN").getAsString().equals(text(request, "uprn"))) {
                property = candidate;
            }
        }
        switch (method) {
            case "GetLastUpdate":
                return json("GetLastUpdateResult", String.format("%08X", file.hashCode()));
            case "GetBinCollection":
                return json("GetBinCollectionResult", json("Data", collections(property == null ? null : data.Rounds.get(property.get("Round").getAsString()))));
            case "PostcodeLookup":
                List<JsonObject> addresses = new ArrayList<>();
                for (JsonObject candidate : data.Properties) {
                    if (postcode(candidate.get("Postcode").getAsString()).equals(postcode(text(request, "postcode")))) {
                        JsonObject address = candidate.deepCopy();
                        address.remove("Round");
                        addresses.add(address);
                    }
                }
                return json("PostcodeLookupResult", json("Data", addresses));
            case "ReportBins":
            case "RequestBins":
                return json(method + "Result", String.valueOf(binReport(method, property, request)));
            default:
                return null;
        }
    }

    /**
     * The round's collections from two weeks back to eight weeks ahead, oldest first: on the
     * round's weekday, the bins of the week in the round's cycle (weeks counted from a Monday).
     */
    private static List<Map<String, Object>> collections(Round round) {
        List<Map<String, Object>> items = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (LocalDate day = today.minusWeeks(2); round != null && day.isBefore(today.plusWeeks(8)); day = day.plusDays(1)) {
            if (day.getDayOfWeek() == round.Day) {
                List<String> bins = round.Weeks.get((int) Math.floorMod(Math.floorDiv(day.toEpochDay() + 3, 7), (long) round.Weeks.size()));
                for (int i = 0; i < bins.size(); i++) {
                    items.add(json("BinType", bins.get(i), "CollectionDate", day.format(DAY) + " 00:00:00", "Weighting", String.valueOf(i + 1)));
                }
            }
        }
        return items;
    }

    private static String postcode(String postcode) {
        return postcode.replaceAll("\\s", "").toUpperCase();
    }

    private boolean binReport(String method, JsonObject property, JsonObject request) {
        List<String> bins = new ArrayList<>();
        for (String colour : new String[]{"Black", "Blue", "Brown", "Green"}) {
            if (text(request, colour.toLowerCase()).equals("true")) {
                bins.add(colour);
            }
        }
        // The app sends the names percent-encoded.
        String forename = URLDecoder.decode(text(request, "forename"), UTF_8);
        String surname = URLDecoder.decode(text(request, "surname"), UTF_8);
        if (property == null || forename.isBlank() || surname.isBlank() || bins.isEmpty()) {
            return false;
        }
        boolean missed = method.equals("ReportBins");
        String reference = (missed ? "MB" : "BR") + (++lastReference);
        request.addProperty("Reference", reference);
        binReports.add(request);
        String binNames = String.join(", ", bins) + (bins.size() > 1 ? " bins" : " bin");
        message(text(request, "uprn"), null, "bins", reference, missed
                ? "We have received your report " + reference + " of a missed collection of your " + binNames + "."
                : "We have received your request " + reference + " for a new " + binNames + ".");
        return true;
    }
    //endregion

    //region Messages
    private Object notifications(JsonObject request) {
        String uprn = text(request, "uprn");
        String device = text(request, "devicetoken");
        List<Message> found = new ArrayList<>();
        for (Message message : messages) {
            if ((uprn.length() > 0 && uprn.equals(message.uprn)) || (device.length() > 0 && device.equals(message.device))) {
                found.add(message);
            }
        }
        // A message is read once it has been delivered; the reply shows it as it was before.
        JsonElement reply = GSON.toJsonTree(json("notifications", found));
        for (Message message : found) {
            if (message.r == null) {
                message.r = stamp(0);
            }
        }
        return reply;
    }

    private Message message(String uprn, String device, String area, String reference, String text) {
        Message message = new Message();
        message.uprn = uprn;
        message.device = device;
        message.a = area;
        message.u = reference;
        message.m = text;
        message.c = stamp(0);
        message.t = "report";
        messages.add(message);
        return message;
    }
    //endregion

    //region Report It
    private Object reports(String method, JsonObject request, String base) {
        String device = text(request, "DeviceToken");
        switch (method) {
            case "GetConfig":
                for (Category category : categoryById.values()) {
                    category.DefaultImageLink = image(category, base);
                }
                return json("Categories", categories);
            case "SubmitReport":
                return submit(request, base);
            case "PreviousReports":
                return previousReports(device, base);
            case "JobsNearMe":
                return json("JobPins", pins(request, device, base));
            case "DeleteJob":
                jobs.removeIf(job -> job.CustomerReportReference.equals(text(request, "CustomerReportReference")) && device.equals(job.DeviceToken));
                follows.removeIf(follow -> job(follow.jobGuid) == null);
                return previousReports(device, base);
            case "FollowJob":
                return follow(text(request.get("Profile"), "DeviceToken"), job(text(request, "IssueGuid")));
            case "UnfollowJob":
                follows.removeIf(follow -> follow.device.equals(device) && follow.reference.equals(text(request, "CustomerFollowReference")));
                return previousReports(device, base);
            default:
                return null;
        }
    }

    private Object submit(JsonObject request, String base) {
        Category category = categoryById.get(text(request, "CategoryId"));
        if (category == null || category.Categories != null || category.AppLinkSystemId != null) {
            return json("ReportStatus", "Failed", "ResponseMessage", "Unknown report category.");
        }
        Map<String, String> answers = new HashMap<>();
        for (JsonElement answer : array(request, "Answers")) {
            answers.put(text(answer, "FieldId"), text(answer, "AnswerText"));
        }
        Job job = new Job();
        for (Section section : category.Form == null ? new ArrayList<Section>() : category.Form.Sections) {
            for (Field field : section.Fields) {
                String answer = answers.getOrDefault(field.FieldId, "");
                if (field.Required && answer.isBlank() && !field.FieldType.equals("Message")) {
                    return json("ReportStatus", "Failed", "ResponseMessage", "Please answer: " + field.FieldMessage);
                }
                if (answer.length() > 0) {
                    job.Answers.add(answer(field, answer));
                }
            }
        }
        job.JobGuid = UUID.randomUUID().toString();
        job.CustomerReportReference = "RI" + (++lastReference);
        job.CategoryId = category.CategoryId;
        job.CurrentStatus = "Received";
        job.DeviceToken = text(request.get("Profile"), "DeviceToken");
        job.ReportLocation = GSON.fromJson(request.get("ReportLocation"), Location.class);
        job.DeviceLocation = GSON.fromJson(request.get("DeviceLocation"), Location.class);
        job.JobLocation = job.ReportLocation != null ? job.ReportLocation : job.DeviceLocation;
        JsonArray sentPhotos = array(request, "Photos");
        for (int i = 0; i < sentPhotos.size(); i++) {
            String format = text(sentPhotos.get(i), "ImageFormat");
            String name = job.CustomerReportReference + "-" + (i + 1) + "." + format.replaceFirst(".*/", "");
            photos.put(name, Base64.getMimeDecoder().decode(text(sentPhotos.get(i), "PhotoString")));
            job.Photos.add(new Photo(base + "ReportIt/Photos/" + name, format));
        }
        job.ActionHistory.add(new Action(stamp(0), "Report received"));
        jobs.add(job);
        message(null, job.DeviceToken, "reports", job.CustomerReportReference,
                "Thank you, your " + category.DisplayText + " report " + job.CustomerReportReference + " has been received.");
        return json("ReportStatus", "Success", "ResponseMessage", "Thank you, your report has been received.",
                "CustomerReportReference", job.CustomerReportReference);
    }

    /** A list answer is sent as its display text; it is kept as its value id and display text. */
    private static Answer answer(Field field, String text) {
        Answer answer = new Answer();
        answer.FieldLabel = field.FieldMessage;
        answer.FieldType = field.FieldType;
        answer.RawAnswerText = text;
        answer.DecodedAnswerText = text;
        for (Value value : field.FieldValues == null ? new ArrayList<Value>() : field.FieldValues) {
            if (value.ValueId.equals(text) || value.DisplayText.equals(text)) {
                answer.RawAnswerText = value.ValueId;
                answer.DecodedAnswerText = value.DisplayText;
            }
        }
        return answer;
    }

    private Object previousReports(String device, String base) {
        List<Item> reports = new ArrayList<>();
        List<Item> followed = new ArrayList<>();
        for (Job job : jobs) {
            if (device.length() > 0 && device.equals(job.DeviceToken)) {
                reports.add(item(job, null, base));
            }
        }
        for (Follow follow : follows) {
            if (follow.device.equals(device)) {
                followed.add(item(job(follow.jobGuid), follow, base));
            }
        }
        return json("DeviceToken", device, "Reports", reports, "Followed", followed);
    }

    private Item item(Job job, Follow follow, String base) {
        Category category = categoryById.get(job.CategoryId);
        Item item = new Item();
        item.CustomerReportReference = job.CustomerReportReference;
        item.ReportDateTime = job.ActionHistory.get(0).ActionDate;
        item.FirstReported = item.ReportDateTime;
        item.ReportDate = item.ReportDateTime.substring(0, 10);
        item.ReportTime = item.ReportDateTime.substring(11);
        item.CategoryLabel = category.DisplayText;
        item.CurrentStatus = job.CurrentStatus;
        item.RecentActivityMessage = job.ActionHistory.get(job.ActionHistory.size() - 1).MessageText;
        item.ReportLocation = job.ReportLocation;
        item.DeviceLocation = job.DeviceLocation;
        item.JobLocation = job.JobLocation;
        item.DefaultImageLink = image(category, base);
        item.Photos = job.Photos;
        item.OperativePhotos = new ArrayList<>();
        item.Answers = job.Answers;
        item.ActionHistory = job.ActionHistory;
        if (follow != null) {
            item.DateFollowed = follow.date;
            item.CustomerFollowReference = follow.reference;
        }
        return item;
    }

    /** Jobs of categories shown on the map (response type 1) near the location, in the filter's category or below it. */
    private List<Pin> pins(JsonObject request, String device, String base) {
        Location centre = GSON.fromJson(request.get("RequestLocation"), Location.class);
        double distance = Double.parseDouble(text(request, "DistanceFilter"));
        String filter = text(request, "CategoryFilter");
        List<Pin> pins = new ArrayList<>();
        for (Job job : jobs) {
            Category category = categoryById.get(job.CategoryId);
            if (category.ResponseType != 1 || job.JobLocation == null || metres(centre, job.JobLocation) > distance || !isWithin(job.CategoryId, filter)) {
                continue;
            }
            Follow follow = follow(device, job.JobGuid);
            Pin pin = new Pin();
            pin.JobGuid = job.JobGuid;
            pin.JobLocation = job.JobLocation;
            pin.Photos = job.Photos;
            pin.CategoryDefaultImageLink = image(category, base);
            pin.CategoryDisplayText = category.DisplayText;
            pin.CategoryId = Integer.valueOf(category.CategoryId);
            pin.PinColour = category.PinColour;
            pin.FirstReported = job.ActionHistory.get(0).ActionDate;
            pin.JobStatusMessage = job.CurrentStatus;
            pin.IsMyReport = device.length() > 0 && device.equals(job.DeviceToken);
            pin.CurrentlyFollowed = follow != null;
            pin.CustomerFollowReference = follow == null ? null : follow.reference;
            pins.add(pin);
        }
        return pins;
    }

    private boolean isWithin(String categoryId, String filter) {
        for (String id = categoryId; id != null; id = parentById.get(id)) {
            if (id.equals(filter)) {
                return true;
            }
        }
        return filter.isEmpty();
    }

    private static double metres(Location from, Location to) {
        double latitude = Math.toRadians(to.Latitude - from.Latitude);
        double longitude = Math.toRadians(to.Longitude - from.Longitude);
        double a = Math.pow(Math.sin(latitude / 2), 2)
                + Math.cos(Math.toRadians(from.Latitude)) * Math.cos(Math.toRadians(to.Latitude)) * Math.pow(Math.sin(longitude / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    private Object follow(String device, Job job) {
        if (job == null || device.equals(job.DeviceToken)) {
            return json("FollowStatus", "Failed", "ResponseMessage", job == null ? "Unknown report." : "This is your own report.");
        }
        Follow follow = follow(device, job.JobGuid);
        if (follow == null) {
            follow = new Follow();
            follow.reference = "FR" + (++lastReference);
            follow.device = device;
            follow.jobGuid = job.JobGuid;
            follow.date = stamp(0);
            follows.add(follow);
        }
        return json("FollowStatus", "Success", "ResponseMessage", "You are following this report.", "CustomerFollowReference", follow.reference);
    }

    private Follow follow(String device, String jobGuid) {
        for (Follow follow : follows) {
            if (follow.device.equals(device) && follow.jobGuid.equals(jobGuid)) {
                return follow;
            }
        }
        return null;
    }

    private Job job(String jobGuid) {
        for (Job job : jobs) {
            if (job.JobGuid.equals(jobGuid)) {
                return job;
            }
        }
        return null;
    }

    /**
     * Moves a report on, as the council's back office does: sets its status, adds the action to
     * its history and sends a message to the device that reported it and to each follower.
     */
    public synchronized void updateReport(String reference, String status, String action) {
        for (Job job : jobs) {
            if (job.CustomerReportReference.equals(reference)) {
                job.CurrentStatus = status;
                job.ActionHistory.add(new Action(stamp(0), action));
                String text = "Your " + categoryById.get(job.CategoryId).DisplayText + " report " + reference + " is now " + status + ": " + action;
                if (job.DeviceToken != null) {
                    message(null, job.DeviceToken, "reports", reference, text);
                }
                for (Follow follow : follows) {
                    if (follow.jobGuid.equals(job.JobGuid)) {
                        message(null, follow.device, "reports", reference, "A report you follow, " + reference + ", is now " + status + ": " + action);
                    }
                }
            }
        }
    }

    private static Photo image(Category category, String base) {
        return new Photo(base + "ReportIt/Images/" + category.CategoryId + ".png", "image/png");
    }

    /** A category's default image: a square in its pin colour. */
    private static byte[] categoryImage(Category category) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(Color.decode(category.PinColour));
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
    //endregion

    //region Helpers
    private String read(String file) throws IOException {
        return new String(Files.readAllBytes(dataDir.resolve(file)), UTF_8);
    }

    private static String stamp(long daysAgo) {
        return LocalDateTime.now().minusDays(daysAgo).format(STAMP);
    }

    /** The member as text, "" when the object or the member is missing or null. */
    private static String text(JsonElement object, String key) {
        JsonElement value = object != null && object.isJsonObject() ? object.getAsJsonObject().get(key) : null;
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonArray array(JsonObject object, String key) {
        return object.get(key) != null && object.get(key).isJsonArray() ? object.getAsJsonArray(key) : new JsonArray();
    }

    /** A JSON object from key, value pairs; null values are left out. */
    private static Map<String, Object> json(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
    //endregion

    //region Data and reply shapes (fields are named as their JSON keys)
    static class CollectionData { Map<String, Round> Rounds; List<JsonObject> Properties; }
    static class Round { DayOfWeek Day; List<List<String>> Weeks; }
    static class Message { String m, c, t, r, a, u; transient String uprn, device; }
    static class Category {
        String CategoryId, DisplayText, Preamble, PinColour, ReportPreSendMessage, AppLinkSystemId;
        Integer ResponseType, PhotoQuestion, AppLinkSystemIndex;
        Boolean ShowMap;
        Photo DefaultImageLink;
        Form Form;
        List<Category> Categories;
    }
    static class Form { String FormId; List<Section> Sections; }
    static class Section { List<Field> Fields; }
    static class Field { String FieldId, FieldType, FieldMessage, SelectedIndex, ValidationRegex, ValidationMessage; boolean Required; List<Value> FieldValues; }
    static class Value { String ValueId, DisplayText; }
    static class Photo {
        String href, ImageFormat;
        Photo(String href, String imageFormat) { this.href = href; this.ImageFormat = imageFormat; }
    }
    static class Location { Double Latitude, Longitude; }
    static class Answer { String FieldLabel, RawAnswerText, DecodedAnswerText, FieldType; }
    static class Action {
        String ActionDate, MessageText;
        Action(String actionDate, String messageText) { this.ActionDate = actionDate; this.MessageText = messageText; }
    }
    /** A job on the council's list; transient DeviceToken is the device that reported it (none for the data's jobs). */
    static class Job {
        String JobGuid, CustomerReportReference, CategoryId, CurrentStatus;
        transient String DeviceToken;
        Location JobLocation, ReportLocation, DeviceLocation;
        List<Photo> Photos = new ArrayList<>();
        List<Answer> Answers = new ArrayList<>();
        List<Action> ActionHistory = new ArrayList<>();
    }
    static class Follow { String reference, device, jobGuid, date; }
    static class Item {
        String CustomerReportReference, ReportDateTime, FirstReported, ReportDate, ReportTime, CategoryLabel, CurrentStatus,
                RecentActivityMessage, DateFollowed, CustomerFollowReference;
        Location ReportLocation, DeviceLocation, JobLocation;
        Photo DefaultImageLink;
        List<Photo> Photos, OperativePhotos;
        List<Answer> Answers;
        List<Action> ActionHistory;
    }
    static class Pin {
        String JobGuid, CategoryDisplayText, PinColour, FirstReported, JobStatusMessage, CustomerFollowReference;
        Integer CategoryId;
        Location JobLocation;
        List<Photo> Photos;
        Photo CategoryDefaultImageLink;
        Boolean IsMyReport, CurrentlyFollowed;
    }
    //endregion
}
