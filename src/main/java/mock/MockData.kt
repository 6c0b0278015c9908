/*
 * Supplies fixed card data so the demo account can be shown without any network request.
 */
package mock

import cloud.mindbox.mobile_sdk.models.operation.DateTime
import com.cyrafen.rusap.api.models.ClientType
import com.cyrafen.rusap.api.models.response.Card

/**
 * Cards of the demo number 75555555555, shown without any request.
 */
object MockData {

    /**
     * dateDeleteScore is computed on each call as 30 days from now (30 × 24 × 60 × 60 × 1000 ms),
     * so the expiry always appears a month ahead. The result is never null, though the type allows
     * it.
     */
    fun getCards(): List<Card>? = listOf(
        Card(
            card = "Бонусный счёт",
            balance = 1250,
            status = "",
            summConf = 600,
            summApp = 3400,
            precen = 0,
            showDaysLeft = 0,
            daysLeft = 0,
            statusCode = "Edok",
            clientType = ClientType.Edok(),
            number = "5555000000005555",
            total = 150.0,
            dateDeleteScore = DateTime(System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000)
        )
    )
}
