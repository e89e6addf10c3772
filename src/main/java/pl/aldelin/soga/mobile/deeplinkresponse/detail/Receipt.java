/*
 * Holds an approval flag, a DetailItem list and a schema name under JSON keys Approved, Detail and
 * SchemaName.
 */
package pl.aldelin.soga.mobile.deeplinkresponse.detail;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Receipt part of a Transaction. It and its DetailItem list are Serializable.
 */
public final class Receipt implements Serializable {
    @SerializedName("Approved")
    private final boolean Approved;

    @SerializedName("Detail")
    private final List<DetailItem> detail;

    @SerializedName("SchemaName")
    private final String SchemaName;

    public Receipt(boolean approved, List<DetailItem> detail, String schemaName) {
        Approved = approved;
        // The list is stored and later returned as the same reference, so the caller and every
        // reader share it; changes made through getDetail show up here.
        this.detail = detail;
        SchemaName = schemaName;
    }

    public boolean getApproved() {
        return Approved;
    }

    public List<DetailItem> getDetail() {
        return detail;
    }

    public String getSchemaName() {
        return SchemaName;
    }
}
