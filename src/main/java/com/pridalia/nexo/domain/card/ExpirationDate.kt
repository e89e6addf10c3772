package com.pridalia.nexo.domain.card

/**
 * Domain model for card expiration date
 *
 * @property year card expiration year
 * @property month card expiration month
 */
data class ExpirationDate(val year: Int?, val month: Int?)
