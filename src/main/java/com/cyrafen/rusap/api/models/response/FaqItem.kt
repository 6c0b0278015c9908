/*
 * FAQ entry with an order, int question and answer values, and a mutable expanded flag.
 */
package com.cyrafen.rusap.api.models.response

data class FaqItem(
    val orderNumber: Int,
    val question: Int,
    val answer: Int,
    var expanded: Boolean = false
)
