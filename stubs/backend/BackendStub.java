// Stand-in for the chain's own backend (the HTTP + JSON service data.AppStore talks to; no public
// build of it exists): a small HTTP server on this machine answering every action AppStore sends,
// from state seeded by backend/backend-seed.json. Each POST carries {"request":{"action","params"}}
// and gets {"response":{"error","message","result",...}}. error 1 = "Анкета не найдена!" (phone
// without a profile), 2 = "Комбинация не найдена!" (phone and key differ), 3-4 = refusals; result 1
// = nothing done or found ("Транзакций не найдено!", not enough points for an offer). Seed times
// are given as hoursAgo and become local "yyyy-MM-dd'T'HH:mm:ss" dates on load. Usage:
// BackendStub.start(0) returns the base URL (set it as System property rusap.backend.url); stop().
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BackendStub {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final int PAGE = 15;
    private static JsonObject state;
    private static HttpServer server;

    private BackendStub() {
    }

    /** Starts serving fresh seed state on the port (0 = any free one); returns the base URL. */
    public static synchronized String start(int port) throws IOException {
        stop();
        state = JsonParser.parseReader(new InputStreamReader(
                BackendStub.class.getResourceAsStream("/backend/backend-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String phone : state.getAsJsonObject("customers").keySet()) dates(customer(phone).getAsJsonArray("checks"), "dateCloseChek");
        for (String card : state.getAsJsonObject("cards").keySet()) {
            dates(card(card).getAsJsonArray("history"), "date");
            dates(card(card).getAsJsonArray("purchases"), "date");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api", BackendStub::exchange);
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/api";
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The live state (customers, cards, offers, kiosks, answers, minVersion ...), for tests. */
    public static synchronized JsonObject state() {
        return state;
    }

    public static synchronized int balance(String card) {
        return card(card).get("balance").getAsInt();
    }

    /** Adds points to a card; the Mindbox stand-in reads and changes its balance here (one loyalty account). */
    public static synchronized void credit(String card, int points) {
        card(card).addProperty("balance", balance(card) + points);
    }

    public static synchronized String pushToken(String phone) {
        JsonObject c = customer(phone);
        return c == null || !c.has("pushToken") ? null : c.get("pushToken").getAsString();
    }

    private static void exchange(HttpExchange ex) throws IOException {
        JsonObject answer;
        try {
            JsonObject req = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("request");
            answer = handle(req.get("action").getAsString(), req.has("params") ? req.getAsJsonObject("params") : new JsonObject());
        } catch (RuntimeException e) {
            answer = fail(9, "Неверный запрос");
        }
        JsonObject root = new JsonObject();
        root.add("response", answer);
        byte[] bytes = root.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static synchronized JsonObject handle(String action, JsonObject p) {
        JsonObject ok = fail(0, null);
        ok.addProperty("result", 0);
        switch (action) {
            case "getMinVersion": ok.add("version", state.get("minVersion")); return ok;
            case "signIn": return signIn(str(p, "phone"), ok);
            case "getTradeObjects": {
                JsonArray kiosks = state.getAsJsonArray("kiosks").deepCopy();
                for (JsonElement k : kiosks) k.getAsJsonObject().remove("questions");
                ok.add("massTradeObjects", kiosks);
                return ok;
            }
            case "getQuestions": {
                JsonObject kiosk = find(state.getAsJsonArray("kiosks"), "ID", str(p, "idTradeObject"));
                ok.add("massQuestions", kiosk == null ? new JsonArray() : kiosk.get("questions"));
                return ok;
            }
            case "getNews": ok.add("news", state.get("news")); return ok;
            case "getPromos": ok.add("massPromo", state.get("promos")); return ok;
        }
        String phone = str(p, "phone");
        JsonObject c = customer(phone);
        if (c == null || !c.has("profile")) return fail(1, "Анкета не найдена!");
        if (!str(c, "key").equals(str(p, "token"))) return fail(2, "Комбинация не найдена!");
        JsonObject card = card(str(c, "card"));
        switch (action) {
            case "getProfile": ok.add("profile", c.get("profile")); return ok;
            case "getCards": {
                JsonObject out = card.deepCopy();
                out.remove("history");
                out.remove("purchases");
                out.addProperty("card", str(c, "card"));
                out.addProperty("number", str(c, "card"));
                JsonArray cards = new JsonArray();
                cards.add(out);
                ok.addProperty("card", str(c, "card"));
                ok.add("massCard", cards);
                return ok;
            }
            case "getSpecialOffers": {
                JsonArray offers = state.getAsJsonArray("offers").deepCopy();
                for (JsonElement o : offers) {
                    String id = str(o, "offer_id");
                    if (activated(c).has(id)) personal(o.getAsJsonObject(), o.getAsJsonObject(), str(activated(c), id));
                }
                ok.add("SpecialOffers", offers);
                return ok;
            }
            case "activateOffer": {
                JsonObject offer = find(state.getAsJsonArray("offers"), "offer_id", str(p, "offer_id"));
                if (offer == null) return fail(4, "Предложение не найдено!");
                String id = str(offer, "offer_id");
                if (!activated(c).has(id)) {
                    int price = offer.get("price").getAsInt();
                    if (card.get("balance").getAsInt() < price) {
                        ok.addProperty("result", 1);
                        ok.addProperty("message", "Недостаточно баллов!");
                        return ok;
                    }
                    move(card, -price, "Покупка: " + str(offer, "name"), null);
                    activated(c).addProperty(id, String.format("%08d", Math.floorMod((phone + id).hashCode(), 100000000)));
                }
                ok.addProperty("offer_id", id);
                personal(ok, offer, str(activated(c), id));
                return ok;
            }
            case "saveAnswers": {
                JsonObject answer = p.deepCopy();
                answer.remove("token");
                array(state, "answers").add(answer);
                ok.addProperty("message", "Спасибо за Ваш отзыв!");
                return ok;
            }
            case "getHistory": {
                String before = str(p, "date");
                boolean now = before.compareTo(LocalDateTime.now().minusSeconds(2).format(DATE)) >= 0;
                JsonArray page = new JsonArray();
                for (JsonObject t : newestFirst(card.getAsJsonArray("history"), "date")) {
                    int cmp = str(t, "date").compareTo(before);
                    if (page.size() < PAGE && (cmp < 0 || cmp == 0 && now)) page.add(t);
                }
                if (page.size() == 0) return nothing(ok);
                ok.add("moneyTransfer", page);
                return ok;
            }
            case "getPurchases": {
                int filter = p.get("count").getAsInt();
                String month = YearMonth.parse(str(p, "date").substring(0, 7)).plusMonths(filter + 1).toString();
                JsonArray list = new JsonArray();
                for (JsonObject t : newestFirst(card.getAsJsonArray("purchases"), "date")) {
                    if (filter == 50 || str(t, "date").startsWith(month)) list.add(t);
                }
                if (list.size() == 0) return nothing(ok);
                ok.add("moneyTransfer", list);
                return ok;
            }
            case "saveRating": {
                JsonObject purchase = find(card.getAsJsonArray("purchases"), "id", str(p, "idChek"));
                if (purchase == null) return fail(4, "Покупка не найдена!");
                if (p.get("rating").getAsInt() >= 0) purchase.add("vote", p.get("rating"));
                for (JsonElement rated : p.getAsJsonArray("products")) {
                    JsonObject product = find(purchase.getAsJsonArray("products"), "code", str(rated, "code"));
                    if (product == null) continue;
                    product.add("vote", rated.getAsJsonObject().get("rate"));
                    product.add("answ", rated.getAsJsonObject().get("answ"));
                }
                return ok;
            }
            case "getLastCheck": {
                JsonObject last = null;
                for (JsonObject check : newestFirst(c.getAsJsonArray("checks"), "dateCloseChek")) {
                    if (last == null && !check.has("rating")) last = check;
                }
                if (last != null) ok.add("lastChek", last);
                return ok;
            }
            case "getActiveResp": {
                String type = p.get("rating").getAsInt() < 4 ? "Жалоба" : "Комплимент";
                JsonArray options = new JsonArray();
                for (JsonElement o : state.getAsJsonArray("ratingOptions")) if (type.equals(str(o, "typeResp"))) options.add(o);
                ok.add("activeResp", options);
                return ok;
            }
            case "saveCheckRating": {
                JsonObject check = find(c.getAsJsonArray("checks"), "idChek", str(p, "idChek"));
                if (check == null) return fail(4, "Чек не найден!");
                for (String k : new String[]{"rating", "comment", "idResp"}) if (p.has(k)) check.add(k, p.get(k));
                return ok;
            }
            case "sendPoints": {
                JsonObject to = customer(str(p, "to"));
                int amount = p.get("amout").getAsInt();
                if (to == null || !to.has("profile") || to == c) return fail(4, "Получатель не найден!");
                if (amount <= 0 || card.get("balance").getAsInt() < amount) return fail(3, "Недостаточно баллов!");
                move(card, -amount, "Перевод баллов", str(p, "to"));
                move(card(str(to, "card")), amount, "Перевод баллов", phone);
                return ok;
            }
            case "requestPoints": {
                JsonObject from = customer(str(p, "numberCorrespondent"));
                if (from == null || !from.has("profile") || from == c) return fail(4, "Получатель не найден!");
                JsonObject request = new JsonObject();
                request.addProperty("from", phone);
                request.add("amout", p.get("amout"));
                request.addProperty("date", LocalDateTime.now().format(DATE));
                array(from, "requests").add(request);
                return ok;
            }
            case "setPushToken":
                c.add("pushToken", p.get("tokenPush"));
                c.add("platform", p.get("platform"));
                return ok;
            default:
                return fail(9, "Неизвестное действие");
        }
    }

    /** The phone's key; a phone seen for the first time gets a stable key, a profile and a new card. */
    private static JsonObject signIn(String phone, JsonObject ok) {
        if (!phone.matches("\\d{11}")) return fail(1, "Анкета не найдена!");
        JsonObject c = customer(phone);
        if (c == null) {
            String number = "2" + phone.substring(1);
            c = new JsonObject();
            c.addProperty("key", "k" + UUID.nameUUIDFromBytes(("rusap:" + phone).getBytes(StandardCharsets.UTF_8)).toString().substring(0, 8));
            c.addProperty("card", number);
            JsonObject profile = new JsonObject();
            profile.addProperty("phone", phone);
            profile.addProperty("loyaltyCard", number);
            c.add("profile", profile);
            c.add("checks", new JsonArray());
            state.getAsJsonObject("customers").add(phone, c);
            JsonObject card = JsonParser.parseString("{\"balance\":0,\"status\":\"Активна\",\"statusCode\":\"active\","
                    + "\"clientType\":\"Novichok\",\"summConf\":0,\"summApp\":0,\"precen\":3,\"total\":0.0,"
                    + "\"history\":[],\"purchases\":[]}").getAsJsonObject();
            state.getAsJsonObject("cards").add(number, card);
        }
        ok.addProperty("token", str(c, "key"));
        ok.add("profile", c.get("profile"));
        return ok;
    }

    private static void move(JsonObject card, int amount, String text, String correspondent) {
        card.addProperty("balance", card.get("balance").getAsInt() + amount);
        JsonObject t = new JsonObject();
        t.addProperty("date", LocalDateTime.now().format(DATE));
        t.addProperty("text", text);
        t.addProperty("amout", amount);
        if (correspondent != null) t.addProperty("numberCorrespondent", correspondent);
        card.getAsJsonArray("history").add(t);
    }

    /** The buyer's personal code (and link, when the offer has one) written into target. */
    private static void personal(JsonObject target, JsonObject offer, String code) {
        target.addProperty("personal_code", code);
        if (offer.has("offer_url")) target.addProperty("personal_url", str(offer, "offer_url") + "?code=" + code);
    }

    private static JsonObject nothing(JsonObject ok) {
        ok.addProperty("result", 1);
        ok.addProperty("message", "Транзакций не найдено!");
        return ok;
    }

    private static JsonObject fail(int error, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        if (message != null) o.addProperty("message", message);
        return o;
    }

    private static JsonObject customer(String phone) {
        JsonElement c = state.getAsJsonObject("customers").get(phone);
        return c == null ? null : c.getAsJsonObject();
    }

    private static JsonObject card(String number) {
        return state.getAsJsonObject("cards").getAsJsonObject(number);
    }

    private static JsonObject activated(JsonObject customer) {
        if (!customer.has("activated")) customer.add("activated", new JsonObject());
        return customer.getAsJsonObject("activated");
    }

    private static JsonArray array(JsonObject o, String key) {
        if (!o.has(key)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) if (str(e, key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static List<JsonObject> newestFirst(JsonArray list, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list) out.add(e.getAsJsonObject());
        out.sort((a, b) -> str(b, key).compareTo(str(a, key)));
        return out;
    }

    /** Turns each item's "hoursAgo" into a date under the given key. */
    private static void dates(JsonArray list, String key) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("hoursAgo")) o.addProperty(key, LocalDateTime.now().minusHours(o.remove("hoursAgo").getAsLong()).format(DATE));
        }
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
