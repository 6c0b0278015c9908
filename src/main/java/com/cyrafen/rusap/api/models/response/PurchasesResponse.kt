/*
 * Gson response whose "response" object fills a PurchasesDetailResponse, returned by
 * getDetailResponse.
 */
package com.cyrafen.rusap.api.models.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PurchasesResponse: BaseResponse() {

   @Expose
   @SerializedName("response")
   private val detailResponse = PurchasesDetailResponse()

   override fun getDetailResponse(): PurchasesDetailResponse {
      return detailResponse
   }

   class PurchasesDetailResponse: DetailResponse() {
      @Expose
      @SerializedName("moneyTransfer")
      val purchasesDetail = ArrayList<TransferDetailItem>()
   }
}
