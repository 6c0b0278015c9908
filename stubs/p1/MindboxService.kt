// Stand-in for the Mindbox service (the CRM behind the Mindbox SDK; not served by any registry): answers the
// app's operations in-process, keeping customers, SMS codes, cards and promotion progress. State
// starts from mindbox-seed.json (beside this file) and restarts from it when a new Application initialises
// the SDK. A card's points are one loyalty account with the backend stand-in, which keeps their balance.
package p1

import android.content.Context
import backend.BackendStub
import android.util.Log
import cloud.mindbox.mobile_sdk.MindboxConfiguration
import cloud.mindbox.mobile_sdk.models.ValidationMessage
import cloud.mindbox.mobile_sdk.models.g_2
import cloud.mindbox.mobile_sdk.models.operation.a_2
import cloud.mindbox.mobile_sdk.models.operation.c_2
import cloud.mindbox.mobile_sdk.models.operation.d_2
import cloud.mindbox.mobile_sdk.models.operation.request.BaseOperationRequest
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerRequest
import cloud.mindbox.mobile_sdk.models.operation.request.j_2 as Channel
import cloud.mindbox.mobile_sdk.models.operation.request.q_2
import cloud.mindbox.mobile_sdk.models.operation.response.BalanceResponse
import cloud.mindbox.mobile_sdk.models.operation.response.BalanceTypeResponse
import cloud.mindbox.mobile_sdk.models.operation.response.DiscountCardResponse
import cloud.mindbox.mobile_sdk.models.operation.response.ExpirationResponse
import cloud.mindbox.mobile_sdk.models.operation.response.PromoActionResponse
import cloud.mindbox.mobile_sdk.models.operation.response.e_2
import cloud.mindbox.mobile_sdk.models.operation.response.j_2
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
    class Failure(val error: g_2) : Exception(error.toJson())

    /**
     * A customer as the service keeps it. `ids` are the ids the app has sent for it (first argument of
     * request.e_2; one phone can come with several keys).
     */
    class Customer(val ids: MutableSet<String>, var phone: String?) {
        var firstName: String? = null
        var lastName: String? = null
        var birthDate: Long? = null
        var email: String? = null
        var areaId: String? = null
        val fields = linkedMapOf<String, Any?>()
        var subscriptions: List<q_2> = emptyList()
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
    var pushServices: List<ic.e_2> = emptyList()
        private set

    private var application: Context? = null
    private var loaded = false
    private val promos = mutableListOf<Promo>()
    private var balanceTypeName = ""
    private var startBalance = 0.0
    private var cardPrefix = ""
    private var nextNumber = 1
    private val random = Random()

    fun init(application: Context, configuration: MindboxConfiguration, pushServices: List<ic.e_2>) {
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
        val text = MindboxService::class.java.getResourceAsStream("/p1/mindbox-seed.json")!!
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
                subscriptions = Channel.values().map { q_2(o.get("subscribed")?.asBoolean ?: false, "Rusapp", it) }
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

    fun execute(operation: String, body: BaseOperationRequest, json: JsonObject): j_2 {
        if (!loaded) reset()
        if (operation in unreachable) throw Failure(g_2.e_2(java.io.IOException("Нет соединения с сервером")))
        operations += operation
        val c = body.customer
        return when (operation) {
            "Mobile.CheckMobilephone", "Mobile.UnregisteredClient.CheckMobilePhone" -> {
                sendCode(c?.mobilePhone ?: throw invalid("Не указан телефон", "mobilePhone"))
                j_2()
            }
            "Client.CheckAuthCode" -> {
                val phone = c?.mobilePhone ?: throw invalid("Не указан телефон", "mobilePhone")
                val code = json.string("authentificationCode")
                if (code == null || code != smsCodes[phone]) throw invalid("Неверный код из SMS", "authentificationCode")
                smsCodes.remove(phone)
                j_2(find(c)?.let(::view))
            }
            "Mobile.RegisterCustomer" -> {
                val customer = find(c) ?: create(c)
                update(customer, c!!)
                j_2(view(customer))
            }
            "Mobile.EditCustomer" -> j_2(view(known(c).also { update(it, c!!) }))
            "Mobile.GetCustomerInfo" -> j_2(find(c)?.let(::view))
            "Mobile.AuthorizeCustomer" -> {
                val customer = known(c)
                customer.signIns++
                customer.lastSignIn = System.currentTimeMillis()
                c?.area?.ids?.ids?.get("externalId")?.let { customer.areaId = it }
                j_2(view(customer))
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
            "Client.GetAvailablePromo" -> j_2(find(c)?.let(::view), promoActions = available("promo"))
            "Client.GetAvailableSpecialOffers" -> j_2(find(c)?.let(::view), promoActions = available("special"))
            "Client.GetPromoactionProgress" -> {
                val customer = known(c)
                val systems = promos.mapNotNull { it.fields["type"] as? String }.filter { it.isNotEmpty() } + customer.progress.keys
                j_2(view(customer), systems.distinct().map { BalanceResponse(systemName = it, total = customer.progress[it] ?: 0.0) })
            }
            else -> throw Failure(g_2.d_2("Неизвестная операция $operation"))
        }
    }

    private fun sendCode(phone: String) {
        val code = "%04d".format(random.nextInt(10000))
        smsCodes[phone] = code
        lastSmsCode = code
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

    private fun known(c: CustomerRequest?): Customer = find(c) ?: throw Failure(g_2.c_2("Клиент не найден"))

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

    private fun view(customer: Customer) = e_2(
        customer.firstName, customer.lastName, customer.birthDate?.let(::Date), customer.phone, customer.email,
        a_2(*customer.fields.toList().toTypedArray()), customer.subscriptions
    )

    /** The customer's discount card and the balance of its points (none before a card is given). */
    private fun card(customer: Customer): j_2 {
        val number = customer.cardNumber ?: return j_2(view(customer), emptyList(), emptyList())
        val expiration = customer.expiring?.let { ExpirationResponse(it, customer.expiresAt?.let(::c_2)) }
        val balance = BackendStub.balance(number).toDouble()
        return j_2(
            view(customer),
            listOf(BalanceResponse(BalanceTypeResponse(balanceTypeName), null, balance, balance, expiration)),
            listOf(DiscountCardResponse(d_2("number" to number)))
        )
    }

    /** The promotions of one list ("promo" or "special") that have not ended. */
    private fun available(list: String): List<PromoActionResponse> {
        val now = System.currentTimeMillis()
        return promos.filter { it.kind == list && (it.end == null || it.end >= now) }.map {
            PromoActionResponse(
                d_2("externalId" to it.externalId), it.name, it.description,
                a_2(*it.fields.toList().toTypedArray()), it.start?.let(::c_2), it.end?.let(::c_2)
            )
        }
    }

    private fun invalid(message: String, location: String) =
        Failure(g_2.g_3(listOf(ValidationMessage(message, location))))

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
