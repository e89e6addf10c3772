package com.pridalia.nexo.network.converter.xml.persister

import com.pridalia.nexo.platformtypes.Bytes

import org.simpleframework.xml.core.Persister
import org.simpleframework.xml.stream.Format
import org.simpleframework.xml.transform.RegistryMatcher
import org.threeten.bp.LocalDateTime

/**
 * Provider which defines XML persisters using custom transformers for [Bytes] and [LocalDateTime],
 * one of them adding a custom XML header (version, encoding).
 */
internal class XmlPersistentProvider {
    init {
        val matcher = RegistryMatcher()

        matcher.bind(Bytes::class.java, XmlBytesTransformer())
        matcher.bind(LocalDateTime::class.java, XmlCustomDateFormatTransformer())

        Persister(matcher)
        Persister(matcher, Format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"))
    }
}
