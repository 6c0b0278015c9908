/*
 * Gson-mapped purchase line item that implements Serializable for Java serialization; every field
 * is nullable, so a JSON key missing from the payload leaves that field null.
 */
package com.cyrafen.rusap.api.models.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Products (
	@SerializedName("NP")
	val NP : Int?,
	@SerializedName("code")
	val code : String?,
	@SerializedName("name")
	val name : String?,
	@SerializedName("price")
	val price : Double?,
	@SerializedName("count")
	val count : Double?,
	@SerializedName("summIn")
	val summIn : Double?,
	@SerializedName("summOut")
	val summOut : Double?,
	@SerializedName("vote")
	val vote : Int?,
	@SerializedName("answ")
	val answ : List<String>?
) : Serializable
