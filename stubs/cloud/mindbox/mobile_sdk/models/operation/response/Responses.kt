// Stand-in for the Mindbox SDK (not served by any registry): what operations answer.
package cloud.mindbox.mobile_sdk.models.operation.response

import cloud.mindbox.mobile_sdk.models.operation.a_2
import cloud.mindbox.mobile_sdk.models.operation.c_2
import cloud.mindbox.mobile_sdk.models.operation.d_2
import cloud.mindbox.mobile_sdk.models.operation.request.q_2
import java.util.Date

/** An operation's answer; each part is null when the operation does not return it. */
class j_2(
    val customer: e_2? = null,
    val balances: List<BalanceResponse>? = null,
    val discountCards: List<DiscountCardResponse>? = null,
    val promoActions: List<PromoActionResponse>? = null
)

/** The customer as the service knows it. */
class e_2(
    val firstName: String?,
    val lastName: String?,
    val birthDate: Date?,
    val mobilePhone: String?,
    val email: String?,
    val customFields: a_2?,
    val subscriptions: List<q_2>?
)

/**
 * A balance: of the card's points (balanceType, available, nearest expiration) or, for promotion
 * progress, of a promotion system (systemName, total).
 */
class BalanceResponse(
    val balanceType: BalanceTypeResponse? = null,
    val systemName: String? = null,
    val available: Double? = null,
    val total: Double? = null,
    val nearestExpiration: ExpirationResponse? = null
)

class BalanceTypeResponse(val name: String?)

/** The points that expire first, and when. */
class ExpirationResponse(val total: Double?, val date: c_2?)

/** A discount card; its number is `ids.ids["number"]`. */
class DiscountCardResponse(val ids: d_2?)

/** A promotion or special offer; `ids.ids["externalId"]` is its id. */
class PromoActionResponse(
    val ids: d_2?,
    val name: String?,
    val description: String?,
    val customFields: a_2?,
    val startDateTimeUtc: c_2?,
    val endDateTimeUtc: c_2?
)
