/*
 * Holds a latitude and longitude pair as strings, mapped to XML child elements by Simple XML and
 * to JSON keys by Gson; both parts are optional.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/// <summary>Geographic coordinates given as latitude and longitude.</summary>
@Root(name = "GeographicCoordinates")
data class RTRGeographicCoordinates(
	/// <summary>Latitude.</summary>
	@field:Element(name = "Latitude", required = false)
	@param:Element(name = "Latitude", required = false)
	@SerializedName("Latitude")
	private val latitude: String?,

	/// <summary>Longitude.</summary>
	@field:Element(name = "Longitude", required = false)
	@param:Element(name = "Longitude", required = false)
	@SerializedName("Longitude")
	private val longitude: String?
) {
	/**
	 * Creates an instance with both coordinates null.
	 */
	constructor() : this(null, null)
}
