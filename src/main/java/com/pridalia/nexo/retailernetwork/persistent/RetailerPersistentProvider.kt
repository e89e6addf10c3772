/*
 * Turns XML text into retailer objects using Simple XML, with a RegistryMatcher that ties Bytes,
 * LocalDateTime and each RTR type to its own XML transformer. Construction runs in declaration
 * order: first the init block hands a Gson builder the Json-named transformer for each of the same
 * types, then registryMatcher is built. The matcher is the only state that deserialize reads, and
 * every call wraps it in a fresh Persister. Any Exception raised during a read reaches callers as
 * a RetailerParsingException naming the requested class.
 */
package com.pridalia.nexo.retailernetwork.persistent

import com.pridalia.nexo.network.converter.json.JsonBytesTransformer
import com.pridalia.nexo.network.converter.json.JsonCustomDateFormatTransformer
import com.pridalia.nexo.network.converter.xml.persister.XmlBytesTransformer
import com.pridalia.nexo.network.converter.xml.persister.XmlCustomDateFormatTransformer
import com.pridalia.nexo.platformtypes.Bytes
import com.pridalia.nexo.retailerapi.RTRAlignment
import com.pridalia.nexo.retailerapi.RTRAlignmentJsonTransformer
import com.pridalia.nexo.retailerapi.RTRAlignmentTransformer
import com.pridalia.nexo.retailerapi.RTRAuthenticationMethod
import com.pridalia.nexo.retailerapi.RTRAuthenticationMethodJsonTransformer
import com.pridalia.nexo.retailerapi.RTRAuthenticationMethodTransformer
import com.pridalia.nexo.retailerapi.RTRBarcodeType
import com.pridalia.nexo.retailerapi.RTRBarcodeTypeJsonTransformer
import com.pridalia.nexo.retailerapi.RTRBarcodeTypeTransformer
import com.pridalia.nexo.retailerapi.RTRCharacterHeight
import com.pridalia.nexo.retailerapi.RTRCharacterHeightJsonTransformer
import com.pridalia.nexo.retailerapi.RTRCharacterHeightTransformer
import com.pridalia.nexo.retailerapi.RTRCharacterStyle
import com.pridalia.nexo.retailerapi.RTRCharacterStyleJsonTransformer
import com.pridalia.nexo.retailerapi.RTRCharacterStyleTransformer
import com.pridalia.nexo.retailerapi.RTRCharacterWidth
import com.pridalia.nexo.retailerapi.RTRCharacterWidthJsonTransformer
import com.pridalia.nexo.retailerapi.RTRCharacterWidthTransformer
import com.pridalia.nexo.retailerapi.RTRCheckTypeCode
import com.pridalia.nexo.retailerapi.RTRCheckTypeCodeJsonTransformer
import com.pridalia.nexo.retailerapi.RTRCheckTypeCodeTransformer
import com.pridalia.nexo.retailerapi.RTRColor
import com.pridalia.nexo.retailerapi.RTRColorJsonTransformer
import com.pridalia.nexo.retailerapi.RTRColorTransformer
import com.pridalia.nexo.retailerapi.RTRCustomerOrderReq
import com.pridalia.nexo.retailerapi.RTRCustomerOrderReqJsonTransformer
import com.pridalia.nexo.retailerapi.RTRCustomerOrderReqTransformer
import com.pridalia.nexo.retailerapi.RTRDocumentQualifier
import com.pridalia.nexo.retailerapi.RTRDocumentQualifierJsonTransformer
import com.pridalia.nexo.retailerapi.RTRDocumentQualifierTransformer
import com.pridalia.nexo.retailerapi.RTREntryMode
import com.pridalia.nexo.retailerapi.RTREntryModeJsonTransformer
import com.pridalia.nexo.retailerapi.RTREntryModeTransformer
import com.pridalia.nexo.retailerapi.RTRErrorConditionType
import com.pridalia.nexo.retailerapi.RTRErrorConditionTypeJsonTransformer
import com.pridalia.nexo.retailerapi.RTRErrorConditionTypeTransformer
import com.pridalia.nexo.retailerapi.RTRForceEntryMode
import com.pridalia.nexo.retailerapi.RTRForceEntryModeJsonTransformer
import com.pridalia.nexo.retailerapi.RTRForceEntryModeTransformer
import com.pridalia.nexo.retailerapi.RTRGenericProfile
import com.pridalia.nexo.retailerapi.RTRGenericProfileJsonTransformer
import com.pridalia.nexo.retailerapi.RTRGenericProfileTransformer
import com.pridalia.nexo.retailerapi.RTRGlobalStatus
import com.pridalia.nexo.retailerapi.RTRGlobalStatusJsonTransformer
import com.pridalia.nexo.retailerapi.RTRGlobalStatusTransformer
import com.pridalia.nexo.retailerapi.RTRIdentificationSupport
import com.pridalia.nexo.retailerapi.RTRIdentificationSupportJsonTransformer
import com.pridalia.nexo.retailerapi.RTRIdentificationSupportTransformer
import com.pridalia.nexo.retailerapi.RTRIdentificationType
import com.pridalia.nexo.retailerapi.RTRIdentificationTypeJsonTransformer
import com.pridalia.nexo.retailerapi.RTRIdentificationTypeTransformer
import com.pridalia.nexo.retailerapi.RTRInstalmentType
import com.pridalia.nexo.retailerapi.RTRInstalmentTypeJsonTransformer
import com.pridalia.nexo.retailerapi.RTRInstalmentTypeTransformer
import com.pridalia.nexo.retailerapi.RTRLoyaltyHandling
import com.pridalia.nexo.retailerapi.RTRLoyaltyHandlingJsonTransformer
import com.pridalia.nexo.retailerapi.RTRLoyaltyHandlingTransformer
import com.pridalia.nexo.retailerapi.RTRLoyaltyUnit
import com.pridalia.nexo.retailerapi.RTRLoyaltyUnitJsonTransformer
import com.pridalia.nexo.retailerapi.RTRLoyaltyUnitTransformer
import com.pridalia.nexo.retailerapi.RTRMenuEntryTag
import com.pridalia.nexo.retailerapi.RTRMenuEntryTagJsonTransformer
import com.pridalia.nexo.retailerapi.RTRMenuEntryTagTransformer
import com.pridalia.nexo.retailerapi.RTRMessageCategory
import com.pridalia.nexo.retailerapi.RTRMessageCategoryJsonTransformer
import com.pridalia.nexo.retailerapi.RTRMessageCategoryTransformer
import com.pridalia.nexo.retailerapi.RTRMessageClass
import com.pridalia.nexo.retailerapi.RTRMessageClassJsonTransformer
import com.pridalia.nexo.retailerapi.RTRMessageClassTransformer
import com.pridalia.nexo.retailerapi.RTRMessageType
import com.pridalia.nexo.retailerapi.RTRMessageTypeJsonTransformer
import com.pridalia.nexo.retailerapi.RTRMessageTypeTransformer
import com.pridalia.nexo.retailerapi.RTROutputFormat
import com.pridalia.nexo.retailerapi.RTROutputFormatJsonTransformer
import com.pridalia.nexo.retailerapi.RTROutputFormatTransformer
import com.pridalia.nexo.retailerapi.RTRPaymentInstrumentType
import com.pridalia.nexo.retailerapi.RTRPaymentInstrumentTypeJsonTransformer
import com.pridalia.nexo.retailerapi.RTRPaymentInstrumentTypeTransformer
import com.pridalia.nexo.retailerapi.RTRPaymentType
import com.pridalia.nexo.retailerapi.RTRPaymentTypeJsonTransformer
import com.pridalia.nexo.retailerapi.RTRPaymentTypeTransformer
import com.pridalia.nexo.retailerapi.RTRPoiCapability
import com.pridalia.nexo.retailerapi.RTRPoiCapabilityJsonTransformer
import com.pridalia.nexo.retailerapi.RTRPoiCapabilityTransformer
import com.pridalia.nexo.retailerapi.RTRReconciliationType
import com.pridalia.nexo.retailerapi.RTRReconciliationTypeJsonTransformer
import com.pridalia.nexo.retailerapi.RTRReconciliationTypeTransformer
import com.pridalia.nexo.retailerapi.RTRResultType
import com.pridalia.nexo.retailerapi.RTRResultTypeJsonTransformer
import com.pridalia.nexo.retailerapi.RTRResultTypeTransformer
import com.pridalia.nexo.retailerapi.RTRReversalReason
import com.pridalia.nexo.retailerapi.RTRReversalReasonJsonTransformer
import com.pridalia.nexo.retailerapi.RTRReversalReasonTransformer
import com.pridalia.nexo.retailerapi.RTRSaleCapability
import com.pridalia.nexo.retailerapi.RTRSaleCapabilityJsonTransformer
import com.pridalia.nexo.retailerapi.RTRSaleCapabilityTransformer
import com.pridalia.nexo.retailerapi.RTRServiceProfile
import com.pridalia.nexo.retailerapi.RTRServiceProfileJsonTransformer
import com.pridalia.nexo.retailerapi.RTRServiceProfileTransformer
import com.pridalia.nexo.retailerapi.RTRTerminalEnvironment
import com.pridalia.nexo.retailerapi.RTRTerminalEnvironmentJsonTransformer
import com.pridalia.nexo.retailerapi.RTRTerminalEnvironmentTransformer
import com.pridalia.nexo.retailerapi.RTRTokenRequestedType
import com.pridalia.nexo.retailerapi.RTRTokenRequestedTypeJsonTransformer
import com.pridalia.nexo.retailerapi.RTRTokenRequestedTypeTransformer
import com.pridalia.nexo.retailerapi.RTRTransactionType
import com.pridalia.nexo.retailerapi.RTRTransactionTypeJsonTransformer
import com.pridalia.nexo.retailerapi.RTRTransactionTypeTransformer
import com.pridalia.nexo.retailerapi.RTRUnitOfMeasure
import com.pridalia.nexo.retailerapi.RTRUnitOfMeasureJsonTransformer
import com.pridalia.nexo.retailerapi.RTRUnitOfMeasureTransformer
import com.pridalia.nexo.retailernetwork.model.exception.RetailerParsingException
import com.google.gson.GsonBuilder

import java.io.StringReader

import org.simpleframework.xml.core.Persister
import org.simpleframework.xml.transform.RegistryMatcher
import org.threeten.bp.LocalDateTime

/**
 * Takes no constructor arguments and keeps no state besides registryMatcher, so all instances
 * behave alike. Each construction builds every transformer again, which costs one new object per
 * bound type. Keeping one instance lets all deserialize calls share one matcher.
 */
class RetailerPersistentProvider {

    // The JSON configuration is built but its result is not kept.
    init {
        // Every call in this block takes a class and a newly created Json-named transformer for
        // it. The set of types matches the XML bindings below. Because apply returns the builder
        // itself, the trailing a() is called on that same builder once all pairs have been passed.
        GsonBuilder().apply {

            // Bytes and LocalDateTime come first here, as in the XML registry, so the two lists
            // can be compared line by line.
            b(Bytes::class.java, JsonBytesTransformer())
            b(LocalDateTime::class.java, JsonCustomDateFormatTransformer())

            // The RTR entries follow the same order as the bind calls in registryMatcher. Keeping
            // the order identical makes a type missing from one list easy to spot.
            b(RTRAlignment::class.java, RTRAlignmentJsonTransformer())
            b(RTRAuthenticationMethod::class.java, RTRAuthenticationMethodJsonTransformer())
            b(RTRBarcodeType::class.java, RTRBarcodeTypeJsonTransformer())
            b(RTRCharacterHeight::class.java, RTRCharacterHeightJsonTransformer())
            b(RTRCharacterStyle::class.java, RTRCharacterStyleJsonTransformer())
            b(RTRCharacterWidth::class.java, RTRCharacterWidthJsonTransformer())
            b(RTRCheckTypeCode::class.java, RTRCheckTypeCodeJsonTransformer())
            b(RTRColor::class.java, RTRColorJsonTransformer())
            b(RTRCustomerOrderReq::class.java, RTRCustomerOrderReqJsonTransformer())
            b(RTRDocumentQualifier::class.java, RTRDocumentQualifierJsonTransformer())
            b(RTREntryMode::class.java, RTREntryModeJsonTransformer())
            b(RTRErrorConditionType::class.java, RTRErrorConditionTypeJsonTransformer())
            b(RTRForceEntryMode::class.java, RTRForceEntryModeJsonTransformer())
            b(RTRGenericProfile::class.java, RTRGenericProfileJsonTransformer())
            b(RTRGlobalStatus::class.java, RTRGlobalStatusJsonTransformer())
            b(RTRIdentificationSupport::class.java, RTRIdentificationSupportJsonTransformer())
            b(RTRIdentificationType::class.java, RTRIdentificationTypeJsonTransformer())
            b(RTRInstalmentType::class.java, RTRInstalmentTypeJsonTransformer())
            b(RTRLoyaltyHandling::class.java, RTRLoyaltyHandlingJsonTransformer())
            b(RTRLoyaltyUnit::class.java, RTRLoyaltyUnitJsonTransformer())
            b(RTRMenuEntryTag::class.java, RTRMenuEntryTagJsonTransformer())
            b(RTRMessageCategory::class.java, RTRMessageCategoryJsonTransformer())
            b(RTRMessageClass::class.java, RTRMessageClassJsonTransformer())
            b(RTRMessageType::class.java, RTRMessageTypeJsonTransformer())
            b(RTROutputFormat::class.java, RTROutputFormatJsonTransformer())
            b(RTRPaymentInstrumentType::class.java, RTRPaymentInstrumentTypeJsonTransformer())
            b(RTRPaymentType::class.java, RTRPaymentTypeJsonTransformer())
            b(RTRPoiCapability::class.java, RTRPoiCapabilityJsonTransformer())
            b(RTRResultType::class.java, RTRResultTypeJsonTransformer())
            b(RTRSaleCapability::class.java, RTRSaleCapabilityJsonTransformer())
            b(RTRServiceProfile::class.java, RTRServiceProfileJsonTransformer())
            b(RTRTerminalEnvironment::class.java, RTRTerminalEnvironmentJsonTransformer())
            b(RTRTokenRequestedType::class.java, RTRTokenRequestedTypeJsonTransformer())
            b(RTRUnitOfMeasure::class.java, RTRUnitOfMeasureJsonTransformer())
            b(RTRReversalReason::class.java, RTRReversalReasonJsonTransformer())
            b(RTRReconciliationType::class.java, RTRReconciliationTypeJsonTransformer())
            // This is the last pair. A new RTR type needs an entry here and a matching bind in
            // registryMatcher.
            b(RTRTransactionType::class.java, RTRTransactionTypeJsonTransformer())

        }.a()
    }

    /**
     * Simple XML asks this matcher for a Transform whenever it has to turn a value of a bound type
     * into text or read it back, as in attributes and element text. Each bind keys a transformer
     * by the exact class given. The matcher is a public property built once per instance and is
     * handed unchanged to every Persister in deserialize. Without an entry, Simple has no text
     * transform for that type.
     */
    val registryMatcher = RegistryMatcher().apply {

        // Bytes values in XML are converted only through XmlBytesTransformer. Any field declared
        // as Bytes in a read class depends on this binding.
        bind(Bytes::class.java, XmlBytesTransformer())
        // LocalDateTime here is the threeten backport type, which Simple does not handle by
        // itself. XmlCustomDateFormatTransformer therefore decides the date text format accepted
        // when reading.
        bind(LocalDateTime::class.java, XmlCustomDateFormatTransformer())

        // From here each RTR type is bound to the Transformer class that carries its name, and
        // that transformer handles its conversion to and from text. The keys are the classes
        // imported from retailerapi, so a value declared with another type will not pick up these
        // transformers.
        bind(RTRAlignment::class.java, RTRAlignmentTransformer())
        bind(RTRAuthenticationMethod::class.java, RTRAuthenticationMethodTransformer())
        bind(RTRBarcodeType::class.java, RTRBarcodeTypeTransformer())
        bind(RTRCharacterHeight::class.java, RTRCharacterHeightTransformer())
        bind(RTRCharacterStyle::class.java, RTRCharacterStyleTransformer())
        bind(RTRCharacterWidth::class.java, RTRCharacterWidthTransformer())
        bind(RTRCheckTypeCode::class.java, RTRCheckTypeCodeTransformer())
        bind(RTRColor::class.java, RTRColorTransformer())
        bind(RTRCustomerOrderReq::class.java, RTRCustomerOrderReqTransformer())
        bind(RTRDocumentQualifier::class.java, RTRDocumentQualifierTransformer())
        bind(RTREntryMode::class.java, RTREntryModeTransformer())
        bind(RTRErrorConditionType::class.java, RTRErrorConditionTypeTransformer())
        bind(RTRForceEntryMode::class.java, RTRForceEntryModeTransformer())
        bind(RTRGenericProfile::class.java, RTRGenericProfileTransformer())
        bind(RTRGlobalStatus::class.java, RTRGlobalStatusTransformer())
        bind(RTRIdentificationSupport::class.java, RTRIdentificationSupportTransformer())
        bind(RTRIdentificationType::class.java, RTRIdentificationTypeTransformer())
        bind(RTRInstalmentType::class.java, RTRInstalmentTypeTransformer())
        bind(RTRLoyaltyHandling::class.java, RTRLoyaltyHandlingTransformer())
        bind(RTRLoyaltyUnit::class.java, RTRLoyaltyUnitTransformer())
        bind(RTRMenuEntryTag::class.java, RTRMenuEntryTagTransformer())
        bind(RTRMessageCategory::class.java, RTRMessageCategoryTransformer())
        bind(RTRMessageClass::class.java, RTRMessageClassTransformer())
        bind(RTRMessageType::class.java, RTRMessageTypeTransformer())
        bind(RTROutputFormat::class.java, RTROutputFormatTransformer())
        bind(RTRPaymentInstrumentType::class.java, RTRPaymentInstrumentTypeTransformer())
        bind(RTRPaymentType::class.java, RTRPaymentTypeTransformer())
        bind(RTRPoiCapability::class.java, RTRPoiCapabilityTransformer())
        bind(RTRResultType::class.java, RTRResultTypeTransformer())
        bind(RTRSaleCapability::class.java, RTRSaleCapabilityTransformer())
        bind(RTRServiceProfile::class.java, RTRServiceProfileTransformer())
        bind(RTRTerminalEnvironment::class.java, RTRTerminalEnvironmentTransformer())
        bind(RTRTokenRequestedType::class.java, RTRTokenRequestedTypeTransformer())
        bind(RTRUnitOfMeasure::class.java, RTRUnitOfMeasureTransformer())
        bind(RTRReversalReason::class.java, RTRReversalReasonTransformer())
        bind(RTRReconciliationType::class.java, RTRReconciliationTypeTransformer())
        // This is the last XML binding. A new RTR type needs a bind here as well as an entry in
        // the JSON block above, or the two lists drift apart.
        bind(RTRTransactionType::class.java, RTRTransactionTypeTransformer())

    }

    /**
     * Reads an object of the given class from XML; any failure becomes a [RetailerParsingException].
     */
    fun deserialize(c: Class<*>, reader: StringReader): Any = try {
        // A new Persister is created for every call, with only registryMatcher shared. No parsing
        // state carries over from one read to the next, and the same matcher decides every type
        // conversion. Even a failure in building the Persister falls inside the try and is wrapped
        // below.
        with(Persister(registryMatcher)) {
            // Persister.read(Class, Reader) reads in strict mode by default. An element or
            // attribute in the XML that c does not map, or a required one that is missing, makes
            // the read throw, and the catch below wraps that failure. The reader is consumed from
            // its current position. The result is typed Any, so callers must cast it to c.
            read(c, reader)
        }
    } catch (e: Exception) {
        // Only the simple class name goes into the detail. For example, with
        // RetailerReconciliationRequest::class.java the message becomes "Exception during
        // (de)serialization of retailer message. Details: Cannot read
        // RetailerReconciliationRequest". A Throwable that is not an Exception, such as an Error,
        // bypasses this catch and propagates as it is.
        throw RetailerParsingException(e, "Cannot read ${c.simpleName}")
    }
}
