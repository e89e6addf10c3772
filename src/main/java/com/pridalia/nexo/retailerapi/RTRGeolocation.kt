/*
 * Holds a location as lists of geographic and UTM coordinates; Simple XML reads each list inline
 * as repeated GeographicCoordinates or UTMCoordinates elements directly under Geolocation, and
 * Gson maps them to arrays under the same names.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/// <summary>Geolocation given as geographic and/or UTM coordinates.</summary>
@Root(name = "Geolocation")
data class RTRGeolocation(
	/// <summary>Coordinates given as latitude and longitude.</summary>
	@field:ElementList(entry = "GeographicCoordinates", inline = true, required = false)
	@param:ElementList(entry = "GeographicCoordinates", inline = true, required = false)
	@SerializedName("GeographicCoordinates")
	private val geographicCoordinates: List<RTRGeographicCoordinates>?,

	/// <summary>Coordinates given in UTM form.</summary>
	@field:ElementList(entry = "UTMCoordinates", inline = true, required = false)
	@param:ElementList(entry = "UTMCoordinates", inline = true, required = false)
	@SerializedName("UTMCoordinates")
	private val utMCoordinates: List<RTRUTMCoordinates>?
) {
	/**
	 * Creates an instance with both lists null, not empty.
	 */
	constructor() : this(null, null)
}
