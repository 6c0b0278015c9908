/*
 * Sends every backend request through one pipeline. A public method builds params from the session
 * phone and the stored key, call adds the action name, and send serialises the body on the
 * caller's thread. A background thread then posts it, checks the response status and runs the
 * method's parser, and the result is posted to the main thread. The parsers for cards, profile,
 * offers and kiosks also write the volatile caches, which logout clears. Requests made before
 * loadValue has stored a key carry an empty key.
 */
package data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import callbacks.ResultCallback;

import com.cyrafen.MyApplication;
import com.cyrafen.rusap.R;
import com.cyrafen.rusap.api.models.ClientType;
import com.cyrafen.rusap.api.models.Profile;
import com.cyrafen.rusap.api.models.requests.ActivateOfferParams;
import com.cyrafen.rusap.api.models.requests.AnswerItem;
import com.cyrafen.rusap.api.models.requests.AnswerOnPurchases;
import com.cyrafen.rusap.api.models.requests.AnswerParams;
import com.cyrafen.rusap.api.models.requests.BaseParams;
import com.cyrafen.rusap.api.models.requests.DetailRequest;
import com.cyrafen.rusap.api.models.requests.GetQuestionsParams;
import com.cyrafen.rusap.api.models.requests.HistoryDetailParams;
import com.cyrafen.rusap.api.models.requests.HistoryParams;
import com.cyrafen.rusap.api.models.requests.PhoneTokenParams;
import com.cyrafen.rusap.api.models.requests.RequestPointsParams;
import com.cyrafen.rusap.api.models.requests.SaveRating;
import com.cyrafen.rusap.api.models.requests.SendPointsParams;
import com.cyrafen.rusap.api.models.requests.SendPushTokenParams;
import com.cyrafen.rusap.api.models.requests.SignInParams;
import com.cyrafen.rusap.api.models.response.ActivateOfferResponse;
import com.cyrafen.rusap.api.models.response.ActivateOfferResponseDetail;
import com.cyrafen.rusap.api.models.response.ActiveResp;
import com.cyrafen.rusap.api.models.response.ActiveResponseBase;
import com.cyrafen.rusap.api.models.response.Card;
import com.cyrafen.rusap.api.models.response.DetailResponse;
import com.cyrafen.rusap.api.models.response.HotNewsDetail;
import com.cyrafen.rusap.api.models.response.InfoRatingPurchases;
import com.cyrafen.rusap.api.models.response.InfoResponse;
import com.cyrafen.rusap.api.models.response.KioskItem;
import com.cyrafen.rusap.api.models.response.KioskResponse;
import com.cyrafen.rusap.api.models.response.LastCheck;
import com.cyrafen.rusap.api.models.response.LastCheckResponse;
import com.cyrafen.rusap.api.models.response.News;
import com.cyrafen.rusap.api.models.response.OffersResponse;
import com.cyrafen.rusap.api.models.response.ProfileResponse;
import com.cyrafen.rusap.api.models.response.Promo;
import com.cyrafen.rusap.api.models.response.PromosResponse;
import com.cyrafen.rusap.api.models.response.PurchasesResponse;
import com.cyrafen.rusap.api.models.response.QuestionItem;
import com.cyrafen.rusap.api.models.response.QuestionsResponse;
import com.cyrafen.rusap.api.models.response.SendPointsResponse;
import com.cyrafen.rusap.api.models.response.SignInDetailResponse;
import com.cyrafen.rusap.api.models.response.SignInResponse;
import com.cyrafen.rusap.api.models.response.SpecialOffer;
import com.cyrafen.rusap.api.models.response.Ticket;
import com.cyrafen.rusap.api.models.response.ToCardResponse;
import com.cyrafen.rusap.api.models.response.TransferDetailItem;
import com.cyrafen.rusap.api.models.response.TransferItem;
import com.cyrafen.rusap.api.models.response.TransfersResponse;
import com.cyrafen.rusap.ui.activities.SignInActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The app's one data manager: the session (phone and backend key), the caches the screens share,
 * and the chain's backend, reached by POSTing {"request":{"action":...,"params":{...}}} as JSON.
 * Every answer carries a "response" object with error, message and result: a non-zero error
 * comes back as ApiException(error, message); a non-zero result (the request worked but found or
 * did nothing, e.g. "Транзакций не найдено!") as a plain Exception with the message, except for
 * activateOffer, whose caller reads the result itself. Requests run on a background executor,
 * callbacks on the main thread. The base URL is the system property "rusap.backend.url", else
 * the string resource backend_url.
 */
public class AppStore {
    /**
     * Read on every request, so setting this system property redirects later requests without
     * recreating the store.
     */
    public static final String URL_PROPERTY = "rusap.backend.url";
    private static final String PREF_SESSION = "";
    private static final String PREF_KEY = "backend_key";
    private static final String PREF_STARTED = "started";
    /** Session preferences logout removes (the guide and push registration survive it). */
    private static final String[] SESSION_PREFS = {PREF_SESSION, PREF_KEY, PREF_STARTED, "skip_flag",
            "region", "friend", "pref_tickets", "pref_offers"};
    /** The month filter of loadTransferDetails that means the whole period. */
    public static final int ALL_MONTHS = 50;

    /**
     * get() replaces it whenever the running application differs from the one it was made for.
     */
    private static AppStore instance;

    /**
     * All request and response bodies pass through this Gson. It turns a card tier, given either
     * as a plain code or as an object, into a ClientType subclass via tier().
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(ClientType.class, (JsonDeserializer<ClientType>) (json, type, c) -> tier(json))
            .create();
    /**
     * Two daemon threads, so at most two requests run at once. Two calls made back to back may
     * finish, and call back, in either order.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "AppStore");
        t.setDaemon(true);
        return t;
    });
    /**
     * Every callback is posted through this handler, so screens can touch views from it.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /** The application this store serves: a new application (process) gets a new store. */
    private final Context owner = context();
    /**
     * The parsers fill these caches on background threads and the main thread reads them; volatile
     * makes each new list visible at once. All are null until first loaded and again after logout.
     */
    private volatile List<Card> cards;
    private volatile Profile profile;
    private volatile List<Ticket> tickets;
    private volatile List<HotNewsDetail> hotNews;
    private volatile List<SpecialOffer> offers;
    private volatile List<KioskItem> kiosks;

    /**
     * Synchronized so two threads never build two stores. Comparing by identity with the current
     * application drops a store made for an earlier application object, together with its caches.
     */
    public static synchronized AppStore get() {
        if (instance == null || instance.owner != context()) {
            instance = new AppStore();
        }
        return instance;
    }

    // ---- session -------------------------------------------------------------------------

    /** Asks the backend for the key of the session phone and keeps it (with the profile it sends). */
    public void loadValue(ResultCallback<String> cb) {
        // Without a session phone nothing is sent. The error is still posted to the main thread,
        // like every other callback.
        if (phone().isEmpty()) {
            main.post(() -> cb.onError(new IllegalStateException("No session phone")));
            return;
        }
        call("signIn", new SignInParams(phone(), null, null), false, root -> {
            SignInDetailResponse d = gson.fromJson(root, SignInResponse.class).getDetailResponse();
            // apply() updates the in-memory preferences at once and writes to disk later, so
            // getLogin sees the new key before the callback runs.
            prefs().edit().putString(PREF_KEY, d.getToken()).apply();
            // A profile missing from the answer keeps the cached one instead of clearing it.
            if (d.getProfile() != null) {
                profile = d.getProfile();
            }
            return d.getToken();
        }, cb);
    }

    /** The backend key of the session ("" without one). */
    public String getLogin() {
        String key = prefs().getString(PREF_KEY, "");
        return key == null ? "" : key;
    }

    public String getAuthToken() {
        return getLogin();
    }

    public boolean isAuthorized() {
        // Both the session phone and a stored key must be non-empty. A phone alone, as before
        // loadValue succeeds, is not enough.
        return !phone().isEmpty() && !getLogin().isEmpty();
    }

    /** Records that the user got past the first screen. */
    public void setStarted(boolean started) {
        prefs().edit().putBoolean(PREF_STARTED, started).apply();
    }

    /** Ends the session: preferences, session name and caches; sign-in opens as a new task. */
    public void logout(Activity activity) {
        // Only the listed keys are removed, so other preferences stay. apply() makes the removal
        // visible to isAuthorized at once.
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : SESSION_PREFS) {
            editor.remove(key);
        }
        editor.apply();
        MyApplication.Companion.setSessionName(null);
        cards = null;
        profile = null;
        tickets = null;
        hotNews = null;
        offers = null;
        kiosks = null;
        // NEW_TASK with CLEAR_TASK drops every activity of the old session, so Back cannot return
        // to a signed-in screen.
        activity.startActivity(new Intent(activity, SignInActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    /** Calls back true when this app's version code is below the lowest the backend supports. */
    public void checkForUpdate(Function1<? super Boolean, Unit> cb) {
        call("getMinVersion", new BaseParams(), false, root -> {
            // version is read straight from the response object, not from a detail model. A
            // missing value counts as no update needed.
            JsonElement min = root.getAsJsonObject("response").get("version");
            Context c = context();
            // Compared with the integer version code, e.g. own 41 against a minimum of 42 gives
            // true. A failure to read the package info reaches onError like any request failure.
            int own = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
            return min != null && own < min.getAsInt();
        }, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                cb.invoke(data);
            }

            @Override
            public void onError(Throwable error) {
                // Any failure, from network to parsing, reads as no update required, so an
                // unreachable backend yields false.
                cb.invoke(false);
            }
        });
    }

    // ---- caches ---------------------------------------------------------------------------

    public List<Card> getCards() {
        return cards;
    }

    public Profile getProfile() {
        return profile;
    }

    public List<Ticket> getTickets() {
        return tickets;
    }

    public void setTickets(List<Ticket> tickets) {
        this.tickets = tickets;
    }

    public List<HotNewsDetail> getHotNews() {
        return hotNews;
    }

    public void setHotNews(List<HotNewsDetail> hotNews) {
        this.hotNews = hotNews;
    }

    public List<SpecialOffer> getCachedOffers() {
        return offers;
    }

    public List<KioskItem> getCachedKiosks() {
        return kiosks;
    }

    /** Reloads the profile and the cards into the caches (signed-in sessions only). */
    public void refreshData() {
        // Does nothing before sign-in. Both requests run in parallel with no callback, so their
        // errors are dropped and the caches keep their old values.
        if (!isAuthorized()) {
            return;
        }
        call("getProfile", phoneToken(), false,
                root -> profile = gson.fromJson(root, ProfileResponse.class).getDetailResponse().getProfile(), null);
        fetchCards(null);
    }

    // ---- backend requests -----------------------------------------------------------------

    public void fetchCards(ResultCallback<List<Card>> cb) {
        // The assignment is the parser's result, so the cache is set on the background thread just
        // before cb receives the same list.
        call("getCards", phoneToken(), false,
                root -> cards = gson.fromJson(root, ToCardResponse.class).getDetailResponse().getCards(), cb);
    }

    public void fetchOffers(ResultCallback<List<SpecialOffer>> cb) {
        call("getSpecialOffers", phoneToken(), false,
                root -> offers = gson.fromJson(root, OffersResponse.class).getDetailResponse().getOffers(), cb);
    }

    /** Buys an offer with points; result != 0 in the answer means it was refused. */
    public void activateOffer(String offerId, ResultCallback<ActivateOfferResponseDetail> cb) {
        // passResult true lets a non-zero result through to the parser, so the caller gets the
        // detail of a refused purchase instead of an error.
        call("activateOffer", new ActivateOfferParams(phone(), getAuthToken(), offerId), true,
                root -> gson.fromJson(root, ActivateOfferResponse.class).getDetailResponse(), cb);
    }

    public void fetchKiosks(ResultCallback<List<KioskItem>> cb) {
        call("getTradeObjects", phoneToken(), false,
                root -> kiosks = gson.fromJson(root, KioskResponse.class).getDetailResponse().getKiosks(), cb);
    }

    public void getQuestions(String kioskId, ResultCallback<List<QuestionItem>> cb) {
        call("getQuestions", new GetQuestionsParams(phone(), getAuthToken(), kioskId), false,
                root -> gson.fromJson(root, QuestionsResponse.class).getDetailResponse().getQuestions(), cb);
    }

    /** Sends a kiosk review: the comment and the rated questions; answers the backend's message. */
    public void submitAnswers(String kioskId, String comment, List<AnswerItem> answers, ResultCallback<String> cb) {
        // The answers list is copied into an ArrayList for the params. The callback gets the
        // response message, or "" if it is absent or null.
        call("saveAnswers", new AnswerParams(phone(), getAuthToken(), kioskId, comment, new ArrayList<>(answers)),
                false, root -> message(root), cb);
    }

    /** The latest check not rated yet, or null. */
    public void getLastCheck(ResultCallback<LastCheck> cb) {
        // Without a session and key, null is posted as a success and no request is sent.
        if (!isAuthorized()) {
            main.post(() -> cb.onSuccess(null));
            return;
        }
        call("getLastCheck", phoneToken(), false,
                root -> gson.fromJson(root, LastCheckResponse.class).getDetailResponse().getLastCheck(), cb);
    }

    /** Rates a check (rating 0 = closed without rating) with the chosen option ids and a comment. */
    public void sendInfo(int rating, String idChek, List<String> complaints, String comment, ResultCallback<InfoResponse> cb) {
        // checkRating fills in the phone, key, check id and rating. The whole InfoResponse, not
        // just its detail, is passed back. complaints must not be null, because it is copied here
        // on the calling thread.
        SaveRating params = checkRating(idChek, rating);
        params.setComment(comment);
        params.setIdResp(new ArrayList<>(complaints));
        call("saveCheckRating", params, false, root -> gson.fromJson(root, InfoResponse.class), cb);
    }

    /** The options (complaints or compliments) offered for a rating of a check or a purchase. */
    public void getRatingOptions(String idChek, int rating, ResultCallback<List<ActiveResp>> cb) {
        call("getActiveResp", checkRating(idChek, rating), false, root -> {
            List<ActiveResp> list = gson.fromJson(root, ActiveResponseBase.class).getDetailResponse().getActiveResps();
            // A missing list becomes empty, so callers need no null check.
            return list == null ? new ArrayList<>() : list;
        }, cb);
    }

    /** Saves the ratings of a purchase's products; the request carries its own action and identity. */
    public void saveRating(InfoRatingPurchases request, ResultCallback<DetailResponse> cb) {
        // Goes through send directly because the request object is sent exactly as built, without
        // the action wrapping that call adds.
        send(request, false, root -> gson.fromJson(root, AnswerOnPurchases.class).getDetailResponse(), cb);
    }

    /** One page of a card's transfers, those before the given date, newest first. */
    public void fetchTransfers(String card, String date, ResultCallback<List<TransferItem>> cb) {
        call("getHistory", new HistoryParams(getAuthToken(), phone(), card, date), false,
                root -> gson.fromJson(root, TransfersResponse.class).getDetailResponse().getTransfers(), cb);
    }

    /**
     * A card's purchases with their products. monthFilter: ALL_MONTHS = the whole period, -1 = the
     * month of the date, -2 = the month before, ...
     */
    public void loadTransferDetails(String card, String date, int monthFilter, ResultCallback<List<TransferDetailItem>> cb) {
        // The true flag and monthFilter go to the backend unchanged. For example, monthFilter -2
        // with a May date asks for April, and ALL_MONTHS asks for the whole period.
        call("getPurchases", new HistoryDetailParams(getAuthToken(), phone(), card, date, true, monthFilter), false,
                root -> gson.fromJson(root, PurchasesResponse.class).getDetailResponse().getPurchasesDetail(), cb);
    }

    public void sendPoints(String phoneTo, int amount, ResultCallback<DetailResponse> cb) {
        call("sendPoints", new SendPointsParams(getAuthToken(), phone(), phoneTo, amount), false,
                root -> gson.fromJson(root, SendPointsResponse.class).getDetailResponse(), cb);
    }

    public void requestPoints(String phoneFrom, int amount, ResultCallback<DetailResponse> cb) {
        call("requestPoints", new RequestPointsParams(getAuthToken(), phone(), phoneFrom, amount), false,
                root -> gson.fromJson(root, SendPointsResponse.class).getDetailResponse(), cb);
    }

    public void updatePushToken(String token, ResultCallback<DetailResponse> cb) {
        // Here the response object itself is the detail, so the error, message and result that
        // send already checked are handed back to the caller.
        call("setPushToken", new SendPushTokenParams(phone(), getAuthToken(), token, "android"), false,
                root -> gson.fromJson(root.get("response"), DetailResponse.class), cb);
    }

    public void loadNews(ResultCallback<List<News>> cb) {
        call("getNews", phoneToken(), false, root -> {
            // The news array sits directly in the response object. A missing array makes Gson
            // return null, which is replaced by an empty list.
            List<News> list = gson.fromJson(root.getAsJsonObject("response").get("news"),
                    new TypeToken<List<News>>() { }.getType());
            return list == null ? new ArrayList<>() : list;
        }, cb);
    }

    public void loadPromos(ResultCallback<List<Promo>> cb) {
        call("getPromos", phoneToken(), false,
                root -> gson.fromJson(root, PromosResponse.class).getDetailResponse().getPromos(), cb);
    }

    // ---- plumbing -------------------------------------------------------------------------

    private interface Parser<R> {
        /**
         * May throw any exception; send turns it into onError.
         */
        R parse(JsonObject root) throws Exception;
    }

    private <R> void call(String action, BaseParams params, boolean passResult, Parser<R> parser, ResultCallback<R> cb) {
        // Every public request method except saveRating comes through here.
        send(DetailRequest.build(action, params), passResult, parser, cb);
    }

    private <R> void send(Object request, boolean passResult, Parser<R> parser, ResultCallback<R> cb) {
        // Serialised before queuing, on the calling thread, so the body holds the params as they
        // were at the moment of the call.
        String body = gson.toJson(request);
        executor.execute(() -> {
            try {
                JsonObject root = post(body);
                // A missing or non-object response is treated like a transport failure.
                if (!root.has("response") || !root.get("response").isJsonObject()) {
                    throw new IOException("No response object");
                }
                DetailResponse status = gson.fromJson(root.get("response"), DetailResponse.class);
                // A null error counts as success. A non-zero one keeps the backend's code, e.g.
                // error 3 gives an ApiException whose getCode() is 3.
                int error = status.getError() == null ? 0 : status.getError();
                if (error != 0) {
                    throw new ApiException(error, status.getMessage());
                }
                Integer result = status.getResult();
                // A null result passes. A non-zero result fails as a plain Exception unless
                // passResult is set.
                if (!passResult && result != null && result != 0) {
                    throw new Exception(status.getMessage());
                }
                // The parser runs on the background thread, so its cache writes happen before the
                // callback is posted. Anything it throws, such as a NullPointerException from a
                // missing detail, lands in the catch.
                R data = parser.parse(root);
                if (cb != null) {
                    main.post(() -> cb.onSuccess(data));
                }
            } catch (Exception e) {
                // With no callback, failures are silently dropped.
                if (cb != null) {
                    main.post(() -> cb.onError(e));
                }
            }
        });
    }

    private JsonObject post(String body) throws IOException {
        // The system property, if set, wins over the string resource. It is read anew on each
        // request.
        String url = System.getProperty(URL_PROPERTY, context().getString(R.string.backend_url));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // 15 s to connect and 30 s to read. A timeout throws and becomes onError.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                // Closing the stream completes the body before the response code is read.
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, including other 2xx codes, fails before the body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                // Throws if the body is not a JSON object, and send reports that as onError.
                return JsonParser.parseReader(in).getAsJsonObject();
            }
        } finally {
            // Runs on every path, success or failure, releasing the connection.
            connection.disconnect();
        }
    }

    private static String message(JsonObject root) {
        JsonElement message = root.getAsJsonObject("response").get("message");
        // An absent or JSON-null message gives "".
        return message == null || message.isJsonNull() ? "" : message.getAsString();
    }

    /**
     * Shared by sendInfo and getRatingOptions, so both send the same phone, key, check id and
     * rating.
     */
    private SaveRating checkRating(String idChek, int rating) {
        SaveRating params = new SaveRating();
        params.setPhone(phone());
        params.setToken(getAuthToken());
        params.setIdChek(idChek);
        params.setRating(rating);
        return params;
    }

    private PhoneTokenParams phoneToken() {
        return new PhoneTokenParams(phone(), getAuthToken());
    }

    private static String phone() {
        // The application object holds the session phone. Before sign-in it is null, which becomes
        // "" so requests and isEmpty checks never see null.
        String phone = MyApplication.Companion.getSessionName();
        return phone == null ? "" : phone;
    }

    private static Context context() {
        return MyApplication.Companion.getApplication();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    /** A card's tier arrives as its code ("Edok") or as an object with a "code". */
    private static ClientType tier(JsonElement json) {
        // An object tier must carry a code; a bare value is read as its string.
        String code = json.isJsonObject() ? json.getAsJsonObject().get("code").getAsString() : json.getAsString();
        switch (code) {
            case "Edok":
                return new ClientType.Edok();
            case "Lakomka":
                return new ClientType.Lakomka();
            case "Gurman":
                return new ClientType.Gurman();
            // Any code not listed falls back to Novichok.
            default:
                return new ClientType.Novichok();
        }
    }
}
