/*
 * Empty class with no members, state or behaviour of its own.
 */
package com.pridalia.nexo.network.converter.xml.persister

class XmlToCompactModeConverter {
}
