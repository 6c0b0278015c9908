/*
 * Operation request that adds an authentification code, written by Gson under
 * "authentificationCode", while the customer is passed up to BaseOperationRequest.
 */
package com.cyrafen.rusap.api.models.requests

import cloud.mindbox.mobile_sdk.models.operation.request.BaseOperationRequest
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerRequest
import com.google.gson.annotations.SerializedName

class AuthCodeRequest(@SerializedName("authentificationCode") private val authentificationCode: String?, private val customerRequest: CustomerRequest) : BaseOperationRequest(customer = customerRequest) {

}
