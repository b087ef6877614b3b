package ro.bradetia.domain.enums;

/**
 * The file formats that products, orders and receipts are imported from or exported to, each with
 * its media type and file extension.
 */
public enum FileFormat {
    PDF("application/pdf", "pdf"),
    CSV("text/csv", "csv"),
    JSON("application/json", "json"),
    WORD("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx"),
    EXCEL("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx");

    private final String mediaType;
    private final String extension;

    FileFormat(String mediaType, String extension) {
        this.mediaType = mediaType;
        this.extension = extension;
    }

    public String mediaType() {
        return this.mediaType;
    }

    public String extension() {
        return this.extension;
    }
}
