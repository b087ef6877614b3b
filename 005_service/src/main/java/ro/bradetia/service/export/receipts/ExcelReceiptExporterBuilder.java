/*
 * Collects receipt data step by step and hands it to a new ExcelReceiptExporter. model() opens the
 * matching classpath template at once, so the builder holds an open stream from then on. build()
 * checks the required fields and then either passes the stream on or closes it before rethrowing.
 * model() must be called before build(), which fails without it.
 */
package ro.bradetia.service.export.receipts;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.util.List;

import org.apache.poi.util.IOUtils;
import org.springframework.core.io.ClassPathResource;

import ro.bradetia.domain.enums.ReceiptModel;
import ro.bradetia.domain.model.ReceiptProduct;
import ro.bradetia.domain.model.table.ReceiptTemplate;

public class ExcelReceiptExporterBuilder {
    private ReceiptModel model;
    private InputStream modelInputStream;
    private List<ReceiptProduct> products;
    private String providerName;
    private ReceiptTemplate receiptTemplate;
    private Long nir;
    private String observations;
    private LocalDateTime date;

    public ExcelReceiptExporterBuilder() {
    }

    /**
     * Opens the template stream immediately; a second call closes the stream of the first. The
     * stream passes to the exporter, which closes it, or is closed by a build() that fails.
     */
    public ExcelReceiptExporterBuilder model(ReceiptModel model) throws IOException {
        this.model = model;
        if (modelInputStream != null) {
            modelInputStream.close();
        }

        synchronized (this) {
            // SIMPLE and COMPLEX each open their own template from the classpath folder model, and
            // a missing file makes getInputStream throw an IOException.
            switch (model) {
                case SIMPLE -> {
                    modelInputStream = getFileInputStream("model_receptie_2.xlsx");
                }
                case COMPLEX -> {
                    modelInputStream = getFileInputStream("model_receptie.xlsx");
                }
                default -> throw new IllegalArgumentException("The model " + model + " is not supported.");
            }
        }

        return this;
    }

    public ExcelReceiptExporterBuilder products(List<ReceiptProduct> products) {
        this.products = products;
        return this;
    }

    public ExcelReceiptExporterBuilder provider(String providerName) {
        this.providerName = providerName;
        return this;
    }

    public ExcelReceiptExporterBuilder receiptTemplate(ReceiptTemplate receiptTemplate) {
        this.receiptTemplate = receiptTemplate;
        return this;
    }

    public ExcelReceiptExporterBuilder nir(Long nir) {
        this.nir = nir;
        return this;
    }

    public ExcelReceiptExporterBuilder observations(String observations) {
        this.observations = observations;
        return this;
    }

    public ExcelReceiptExporterBuilder date(LocalDateTime date) {
        this.date = date;
        return this;
    }

    /**
     * Only the IllegalStateException from ensureBuild is caught. It closes the stream so a
     * rejected build leaves nothing open, and on success the new exporter owns the stream.
     */
    public ReceiptExporter build() {
        try {
            ensureBuild();
        } catch (IllegalStateException e) {
            IOUtils.closeQuietly(modelInputStream);
            throw e;
        }
        return new ExcelReceiptExporter(model,
                modelInputStream,
                products,
                providerName,
                receiptTemplate,
                nir,
                observations,
                date
        );
    }

    /**
     * Reports only the first missing field, checking in the order template, NIR, products,
     * provider. An empty product list counts as missing. receiptTemplate, observations and date
     * are not checked.
     */
    private void ensureBuild() {
        if (modelInputStream == null) {
            throw new IllegalStateException("The model file path is not set.");
        } else if (nir == null) {
            throw new IllegalStateException("The NIR is not set.");
        } else if (products == null || products.isEmpty()) {
            throw new IllegalStateException("Products not set.");
        } else if (providerName == null) {
            throw new IllegalStateException("Provider name not set.");
        }
    }

    private InputStream getFileInputStream(String name) throws IOException {
        // ClassPathResource drops the leading slash, so the path is model/ plus the name, from the
        // classpath root.
        var resource = new ClassPathResource("/model/" + name);

        return resource.getInputStream();
    }
}
