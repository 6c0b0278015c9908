// Stand-in for the Mindbox SDK (not served by any registry): what operations answer.
package cloud.mindbox.mobile_sdk.models.operation.response

import cloud.mindbox.mobile_sdk.models.operation.CustomFields
import cloud.mindbox.mobile_sdk.models.operation.DateTime
import cloud.mindbox.mobile_sdk.models.operation.Ids
import cloud.mindbox.mobile_sdk.models.operation.request.SubscriptionRequest
import java.util.Date

/** An operation's answer; each part is null when the operation does not return it. */
class OperationResponse(
    val customer: CustomerResponse? = null,
    val balances: List<BalanceResponse>? = null,
    val discountCards: List<DiscountCardResponse>? = null,
    val promoActions: List<PromoActionResponse>? = null
)

/** The customer as the service knows it. */
class CustomerResponse(
    val firstName: String?,
    val lastName: String?,
    val birthDate: Date?,
    val mobilePhone: String?,
    val email: String?,
    val customFields: CustomFields?,
    val subscriptions: List<SubscriptionRequest>?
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
class ExpirationResponse(val total: Double?, val date: DateTime?)

/** A discount card; its number is `ids.ids["number"]`. */
class DiscountCardResponse(val ids: Ids?)

/** A promotion or special offer; `ids.ids["externalId"]` is its id. */
class PromoActionResponse(
    val ids: Ids?,
    val name: String?,
    val description: String?,
    val customFields: CustomFields?,
    val startDateTimeUtc: DateTime?,
    val endDateTimeUtc: DateTime?
)
