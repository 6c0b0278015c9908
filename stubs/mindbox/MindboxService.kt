// Stand-in for the Mindbox service (the CRM behind the Mindbox SDK; not served by any registry): answers the
// app's operations in-process, keeping customers, SMS codes, cards and promotion progress. State
// starts from mindbox-seed.json (beside this file) and restarts from it when a new Application initialises
// the SDK. A card's points are one loyalty account with the backend stand-in, which keeps their balance.
package mindbox

import android.content.Context
import backend.BackendStub
import android.util.Log
import cloud.mindbox.mobile_sdk.MindboxConfiguration
import cloud.mindbox.mobile_sdk.models.MindboxError
import cloud.mindbox.mobile_sdk.models.ValidationMessage
import cloud.mindbox.mobile_sdk.models.operation.CustomFields
import cloud.mindbox.mobile_sdk.models.operation.DateTime
import cloud.mindbox.mobile_sdk.models.operation.Ids
import cloud.mindbox.mobile_sdk.models.operation.request.BaseOperationRequest
import cloud.mindbox.mobile_sdk.models.operation.request.ChannelRequest
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerRequest
import cloud.mindbox.mobile_sdk.models.operation.request.SubscriptionRequest
import cloud.mindbox.mobile_sdk.models.operation.response.BalanceResponse
import cloud.mindbox.mobile_sdk.models.operation.response.BalanceTypeResponse
import cloud.mindbox.mobile_sdk.models.operation.response.CustomerResponse
import cloud.mindbox.mobile_sdk.models.operation.response.DiscountCardResponse
import cloud.mindbox.mobile_sdk.models.operation.response.ExpirationResponse
import cloud.mindbox.mobile_sdk.models.operation.response.OperationResponse
import cloud.mindbox.mobile_sdk.models.operation.response.PromoActionResponse
import cloud.mindbox.mobile_sdk.pushes.MindboxPushService
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.TimeZone

object MindboxService {
    /** An operation's error answer. */
    class Failure(val error: MindboxError) : Exception(error.toJson())

    /**
     * A customer as the service keeps it. `ids` are the ids the app has sent for it (first argument of
     * CustomerRequest; one phone can come with several keys).
     */
    class Customer(val ids: MutableSet<String>, var phone: String?) {
        var firstName: String? = null
        var lastName: String? = null
        var birthDate: Long? = null
        var email: String? = null
        var areaId: String? = null
        val fields = linkedMapOf<String, Any?>()
        var subscriptions: List<SubscriptionRequest> = emptyList()
        var cardNumber: String? = null
        var expiring: Double? = null
        var expiresAt: Long? = null
        /** Purchases counted per promotion system (the promotions' "type"). */
        val progress = linkedMapOf<String, Double>()
        var signIns = 0
        var lastSignIn: Long? = null
    }

    private class Promo(
        val kind: String, val externalId: String, val name: String?, val description: String?,
        val start: Long?, val end: Long?, val fields: Map<String, Any?>
    )

    val customers = mutableListOf<Customer>()
    /** The last code sent to each phone, and the last code sent at all. */
    val smsCodes = linkedMapOf<String, String>()
    var lastSmsCode: String? = null
        private set
    /** Names of the operations received, in order. */
    val operations = mutableListOf<String>()
    /** Operations that fail as if the service could not be reached (tests set them). */
    val unreachable = mutableSetOf<String>()
    var configuration: MindboxConfiguration? = null
        private set
    var pushServices: List<MindboxPushService> = emptyList()
        private set

    private var application: Context? = null
    private var loaded = false
    private val promos = mutableListOf<Promo>()
    private var balanceTypeName = ""
    private var startBalance = 0.0
    private var cardPrefix = ""
    private var nextNumber = 1
    private val random = Random()

    fun init(application: Context, configuration: MindboxConfiguration, pushServices: List<MindboxPushService>) {
        if (application !== this.application) {
            this.application = application
            reset()
        }
        this.configuration = configuration
        this.pushServices = pushServices
    }

    /** The customer with this id or phone. */
    fun customer(idOrPhone: String): Customer? = customers.firstOrNull { idOrPhone in it.ids || it.phone == idOrPhone }

    /** Forgets everything and loads the seed again. */
    fun reset() {
        customers.clear(); smsCodes.clear(); operations.clear(); promos.clear(); unreachable.clear()
        lastSmsCode = null
        val text = MindboxService::class.java.getResourceAsStream("/mindbox/mindbox-seed.json")!!
            .bufferedReader().use { it.readText() }
        val seed = JsonParser.parseString(text).asJsonObject
        balanceTypeName = seed.get("balanceType").asString
        startBalance = seed.get("startBalance").asDouble
        cardPrefix = seed.get("cardPrefix").asString
        nextNumber = seed.get("nextNumber").asInt
        for (e in seed.getAsJsonArray("customers")) {
            val o = e.asJsonObject
            val ids = o.getAsJsonArray("ids")?.map { it.asString }.orEmpty()
            customers += Customer(ids.toMutableSet(), o.string("phone")).apply {
                firstName = o.string("firstName"); lastName = o.string("lastName")
                birthDate = date(o.string("birthDate")); email = o.string("email"); areaId = o.string("area")
                o.getAsJsonObject("fields")?.entrySet()?.forEach { fields[it.key] = value(it.value) }
                subscriptions = ChannelRequest.values().map { SubscriptionRequest(o.get("subscribed")?.asBoolean ?: false, "Rusapp", it) }
                cardNumber = o.string("card")
                o.getAsJsonObject("expiring")?.let { expiring = it.get("total").asDouble; expiresAt = date(it.string("date")) }
                o.getAsJsonObject("progress")?.entrySet()?.forEach { progress[it.key] = it.value.asDouble }
            }
        }
        for (e in seed.getAsJsonArray("promoActions")) {
            val o = e.asJsonObject
            promos += Promo(
                o.string("list")!!, o.string("externalId")!!, o.string("name"), o.string("description"),
                date(o.string("start")), date(o.string("end")),
                o.getAsJsonObject("fields").entrySet().associate { it.key to value(it.value) }
            )
        }
        loaded = true
    }

    fun execute(operation: String, body: BaseOperationRequest, json: JsonObject): OperationResponse {
        if (!loaded) reset()
        if (operation in unreachable) throw Failure(MindboxError.Unknown(java.io.IOException("Нет соединения с сервером")))
        operations += operation
        val c = body.customer
        return when (operation) {
            "Mobile.CheckMobilephone", "Mobile.UnregisteredClient.CheckMobilePhone" -> {
                sendCode(c?.mobilePhone ?: throw invalid("Не указан телефон", "mobilePhone"))
                OperationResponse()
            }
            "Client.CheckAuthCode" -> {
                val phone = c?.mobilePhone ?: throw invalid("Не указан телефон", "mobilePhone")
                val code = json.string("authentificationCode")
                if (code == null || code != smsCodes[phone]) throw invalid("Неверный код из SMS", "authentificationCode")
                smsCodes.remove(phone)
                OperationResponse(find(c)?.let(::view))
            }
            "Mobile.RegisterCustomer" -> {
                val customer = find(c) ?: create(c)
                update(customer, c!!)
                OperationResponse(view(customer))
            }
            "Mobile.EditCustomer" -> OperationResponse(view(known(c).also { update(it, c!!) }))
            "Mobile.GetCustomerInfo" -> OperationResponse(find(c)?.let(::view))
            "Mobile.AuthorizeCustomer" -> {
                val customer = known(c)
                customer.signIns++
                customer.lastSignIn = System.currentTimeMillis()
                c?.area?.ids?.ids?.get("externalId")?.let { customer.areaId = it }
                OperationResponse(view(customer))
            }
            "Client.GiveDiscountCard" -> {
                val customer = known(c)
                if (customer.cardNumber == null) {
                    // The chain's backend numbers a phone's card the same way, so both know one card.
                    customer.cardNumber = customer.phone?.let { "2" + it.drop(1) } ?: cardPrefix + "%09d".format(nextNumber++)
                    BackendStub.credit(customer.cardNumber!!, startBalance.toInt())
                }
                card(customer)
            }
            "Client.GetCardAndBalanceInfo" -> card(known(c))
            "Client.GetAvailablePromo" -> OperationResponse(find(c)?.let(::view), promoActions = available("promo"))
            "Client.GetAvailableSpecialOffers" -> OperationResponse(find(c)?.let(::view), promoActions = available("special"))
            "Client.GetPromoactionProgress" -> {
                val customer = known(c)
                val systems = promos.mapNotNull { it.fields["type"] as? String }.filter { it.isNotEmpty() } + customer.progress.keys
                OperationResponse(view(customer), systems.distinct().map { BalanceResponse(systemName = it, total = customer.progress[it] ?: 0.0) })
            }
            else -> throw Failure(MindboxError.Protocol("Неизвестная операция $operation"))
        }
    }

    private fun sendCode(phone: String) {
        val code = "%04d".format(random.nextInt(10000))
        smsCodes[phone] = code
        lastSmsCode = code
        // No SMS leaves the app: the code is only written to the log and kept in smsCodes and
        // lastSmsCode, where tests can read it.
        Log.i("MindboxService", "SMS to +$phone: code $code")
    }

    /** By id first, then by phone; a customer found by phone keeps the request's id as one of its ids. */
    private fun find(c: CustomerRequest?): Customer? {
        if (c == null) return null
        val byId = c.id?.let { id -> customers.firstOrNull { id in it.ids } }
        if (byId != null) return byId
        val byPhone = c.mobilePhone?.let { phone -> customers.firstOrNull { it.phone == phone } } ?: return null
        c.id?.let { byPhone.ids += it }
        return byPhone
    }

    private fun known(c: CustomerRequest?): Customer = find(c) ?: throw Failure(MindboxError.Protocol("Клиент не найден"))

    private fun create(c: CustomerRequest?): Customer {
        if (c == null || (c.id == null && c.mobilePhone == null)) throw invalid("Не указан клиент", "customer")
        val customer = Customer(listOfNotNull(c.id).toMutableSet(), c.mobilePhone)
        customer.fields["sumApp"] = 0.0
        customer.fields["summConf"] = 0.0
        customer.fields["pLactualStatus"] = "Novichok"
        customer.fields["referalCode"] = "R%06d".format(nextNumber++)
        customers += customer
        return customer
    }

    /** Takes every part the request gives; custom fields are merged. */
    private fun update(customer: Customer, c: CustomerRequest) {
        c.firstName?.let { customer.firstName = it }
        c.lastName?.let { customer.lastName = it }
        c.birthDate?.let { customer.birthDate = it.millis }
        c.email?.let { customer.email = it }
        c.mobilePhone?.let { customer.phone = it }
        c.area?.ids?.ids?.get("externalId")?.let { customer.areaId = it }
        c.customFields?.fields?.let { customer.fields.putAll(it) }
        c.subscriptions?.let { customer.subscriptions = it.toList() }
    }

    private fun view(customer: Customer) = CustomerResponse(
        customer.firstName, customer.lastName, customer.birthDate?.let(::Date), customer.phone, customer.email,
        CustomFields(*customer.fields.toList().toTypedArray()), customer.subscriptions
    )

    /** The customer's discount card and the balance of its points (none before a card is given). */
    private fun card(customer: Customer): OperationResponse {
        val number = customer.cardNumber ?: return OperationResponse(view(customer), emptyList(), emptyList())
        val expiration = customer.expiring?.let { ExpirationResponse(it, customer.expiresAt?.let(::DateTime)) }
        val balance = BackendStub.balance(number).toDouble()
        return OperationResponse(
            view(customer),
            listOf(BalanceResponse(BalanceTypeResponse(balanceTypeName), null, balance, balance, expiration)),
            listOf(DiscountCardResponse(Ids("number" to number)))
        )
    }

    /** The promotions of one list ("promo" or "special") that have not ended. */
    private fun available(list: String): List<PromoActionResponse> {
        val now = System.currentTimeMillis()
        return promos.filter { it.kind == list && (it.end == null || it.end >= now) }.map {
            PromoActionResponse(
                Ids("externalId" to it.externalId), it.name, it.description,
                CustomFields(*it.fields.toList().toTypedArray()), it.start?.let(::DateTime), it.end?.let(::DateTime)
            )
        }
    }

    private fun invalid(message: String, location: String) =
        Failure(MindboxError.Validation(listOf(ValidationMessage(message, location))))

    private fun JsonObject.string(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

    private fun value(e: JsonElement): Any? = when {
        e.isJsonNull -> null
        e.isJsonPrimitive && e.asJsonPrimitive.isNumber -> e.asDouble
        e.isJsonPrimitive && e.asJsonPrimitive.isBoolean -> e.asBoolean
        else -> e.asString
    }

    private fun date(text: String?): Long? = text?.let {
        SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(it)!!.time
    }
}
