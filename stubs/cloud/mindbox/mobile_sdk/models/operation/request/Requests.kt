// Stand-in for the Mindbox SDK (not served by any registry): the bodies of operation requests.
package cloud.mindbox.mobile_sdk.models.operation.request

import cloud.mindbox.mobile_sdk.models.operation.CustomFields
import cloud.mindbox.mobile_sdk.models.operation.DateOnly
import cloud.mindbox.mobile_sdk.models.operation.Ids

/** Any operation body; the service reads the customer and, from the body's JSON, the other fields. */
open class BaseOperationRequest(val customer: CustomerRequest? = null)

/**
 * The operation body. The app fills only the customer (5th); the other slots are always null in
 * the app, so they are untyped and ignored.
 */
@Suppress("UNUSED_PARAMETER")
class OperationBodyRequest(
    p1: Any? = null, p2: Any? = null, p3: Any? = null, p4: Any? = null,
    customer: CustomerRequest? = null,
    p6: Any? = null, p7: Any? = null, p8: Any? = null, p9: Any? = null, p10: Any? = null,
    p11: Any? = null, p12: Any? = null, p13: Any? = null, p14: Any? = null
) : BaseOperationRequest(customer)

/**
 * The customer of a request. Two shapes: a short one (id, area, mobile phone, subscriptions) with
 * defaults, and a full one without defaults, so that all-null calls pick one constructor by their
 * number of arguments. Slots the app never fills are untyped and ignored.
 */
@Suppress("UNUSED_PARAMETER")
class CustomerRequest {
    val id: String?
    val birthDate: DateOnly?
    val lastName: String?
    val firstName: String?
    val area: AreaRequest?
    val email: String?
    val mobilePhone: String?
    val customFields: CustomFields?
    val subscriptions: List<SubscriptionRequest>?

    constructor(
        id: String? = null, p2: Any? = null, p3: Any? = null, p4: Any? = null, p5: Any? = null,
        p6: Any? = null, area: AreaRequest? = null, p8: Any? = null, mobilePhone: String? = null,
        p10: Any? = null, p11: Any? = null, subscriptions: List<SubscriptionRequest>? = null
    ) : this(id, null, null, null, null, null, null, null, area, null, mobilePhone, null, null, subscriptions)

    constructor(
        id: String?, p2: Any?, birthDate: DateOnly?, p4: Any?, p5: Any?, lastName: String?, firstName: String?,
        p8: Any?, area: AreaRequest?, email: String?, mobilePhone: String?, p12: Any?,
        customFields: CustomFields?, subscriptions: List<SubscriptionRequest>?
    ) {
        this.id = id
        this.birthDate = birthDate
        this.lastName = lastName
        this.firstName = firstName
        this.area = area
        this.email = email
        this.mobilePhone = mobilePhone
        this.customFields = customFields
        this.subscriptions = subscriptions
    }
}

/** The customer's area (region), by its identifiers. */
class AreaRequest(val ids: Ids)

/** A subscription of the customer to a brand's messages through one channel. */
class SubscriptionRequest(val isSubscribed: Boolean, val brand: String, val channel: ChannelRequest)

/** The channels a subscription can go through. */
enum class ChannelRequest { MOBILEPUSH, SMS, EMAIL }
