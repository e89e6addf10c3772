/*
 * Turns a terminal's XML response into receipt text. parseResponseXml flattens the direct children
 * of the root element into an ordered name-to-text map. buildReceiptLines then reads known keys
 * from that map and emits Polish receipt lines in a fixed order of its own, so the order of
 * elements in the XML does not matter.
 */
package pl.aldelin.soga.mobile.terminal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import unnamed.CommonUtils;

final class CyneBexReceiptXml {
    private CyneBexReceiptXml() {
    }

    /**
     * Adds "label: value" only when the value is non-blank, so an absent key leaves no empty row.
     */
    public static void addReceiptLine(String label, String value, ArrayList<String> lines) {
        String trimmed = trimToNull(value);
        if (trimmed != null) {
            lines.add(label + ": " + trimmed);
        }
    }

    public static ArrayList<String> buildReceiptLines(LinkedHashMap<String, String> values) {
        ArrayList<String> lines = new ArrayList<>();

        // An empty map yields no lines at all, not even the heading.
        if (values.isEmpty()) {
            return lines;
        }

        lines.add("Potwierdzenie transakcji");

        String result = trimToNull(values.get("Result"));
        if (result != null) {
            // Accept and Decline are matched ignoring case and replaced with Polish text; any
            // other result is printed as received.
            if ("Accept".equalsIgnoreCase(result)) {
                result = "Transakcja zaakceptowana";
            } else if ("Decline".equalsIgnoreCase(result)) {
                result = "Transakcja odrzucona";
            }
        }
        if (result != null) {
            lines.add("Rezultat: " + result);
        }

        addReceiptLine("Sprzedawca", values.get("MerchantName"), lines);
        addReceiptLine("Adres", values.get("MerchantData"), lines);
        addReceiptLine("MID", values.get("MID"), lines);
        addReceiptLine("TID", values.get("TID"), lines);
        addReceiptLine("Agent rozliczeniowy", values.get("AcquirerName"), lines);

        addReceiptLine("Data", values.get("Date"), lines);

        String time = trimToNull(values.get("Time"));
        if (time != null) {
            // Keeps the first eight chars as the clock time and appends the last six in brackets
            // only when they start with a sign. Example: 12:34:56+02:00 gives 12:34:56 [+02:00],
            // while 123456 stays 123456.
            String suffix = time.length() >= 8
                    ? time.substring(0,8)
                    : time;
            if (time.length() >= 6) {
                String tz = time.substring(time.length() - 6);
                if (tz.startsWith("+") || tz.startsWith("-")) {
                    suffix = suffix + " [" + tz + "]";
                }
            }
            addReceiptLine("Godzina", suffix, lines);
        }

        addReceiptLine("Nr dowodu sprzedaży", values.get("Number"), lines);

        String card = trimToNull(values.get("Card"));
        // Card details, including the number and validity date, are printed only when Card is
        // present; when an AID is given it is added in parentheses.
        if (card != null) {
            String aid = trimToNull(values.get("AID"));
            lines.add("Karta: " + card + (aid != null ? CommonUtils.concatThreeStrings(" (", aid, ")") : ""));
            addReceiptLine("Numer karty", values.get("CardNumber"), lines);
            addReceiptLine("ważna do", values.get("CardValidityTo"), lines);
        }

        addReceiptLine("Nr autoryzacji", values.get("AuthNumber"), lines);
        addReceiptLine("Kod referencyjny Blik", values.get("BlikReferenceCode"), lines);

        String amount = values.get("SellAmount");
        String currency = values.get("SellCurrency");
        String value = trimToNull(amount);
        String currencyTrimmed = trimToNull(currency);
        // Amount and currency are joined with a space, and if only one is present it is shown
        // alone. Example: 12.50 and PLN with TransactionType Refund give Zwrot: 12.50 PLN; an
        // unknown type falls back to Kwota.
        if (value == null) {
            value = currencyTrimmed;
        } else if (currencyTrimmed != null) {
            value = CommonUtils.concatThreeStrings(value, " ", currencyTrimmed);
        }
        if (value != null) {
            String transactionType = trimToNull(values.get("TransactionType"));
            String label = transactionType == null ? "Kwota" : switch (transactionType) {
                case "Reversal" -> "Anulowanie";
                case "Refund" -> "Zwrot";
                case "Sale" -> "Sprzedaż";
                case "Preauth" -> "Preautoryzacja";
                case "SaleBaseOnAuth" -> "Sprzedaż na bazie autoryzacji";
                default -> "Kwota";
            };
            lines.add(label + ": " + value);
        }

        addReceiptLine("RRN", values.get("RRN"), lines);
        addReceiptLine("Weryfikacja", values.get("Verification"), lines);

        return lines;
    }

    public static LinkedHashMap<String, String> parseResponseXml(String xml) throws IOException, ParserConfigurationException, SAXException {
        LinkedHashMap<String, String> values = new LinkedHashMap<>();

        // An empty string returns an empty map before any parser is built.
        if (xml.isEmpty()) {
            return values;
        }

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(false);
        try {
            // Rejects DOCTYPE declarations when the parser supports this feature; when it does
            // not, parsing goes on without the feature.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // feature not supported by this parser
        }

        DocumentBuilder builder = factory.newDocumentBuilder();
        InputStream xmlStream = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
        Document document = builder.parse(xmlStream);
        Element root = document.getDocumentElement();
        if (root == null) {
            return values;
        }

        NodeList children = root.getChildNodes();
        // Only direct children of the root are read, and a nested element contributes its whole
        // text content. A repeated name overwrites the earlier value but keeps its first position
        // in the map. Namespace handling is off, so prefixed names stay as written.
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }

            String value = node.getTextContent();
            values.put(node.getNodeName(), value == null ? "" : value.trim());
        }

        return values;
    }

    /**
     * Turns null and whitespace-only strings alike into null, so callers need to test only one
     * case.
     */
    public static String trimToNull(String value) {
        if (value == null) {
            return null;
        }

        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }
}
