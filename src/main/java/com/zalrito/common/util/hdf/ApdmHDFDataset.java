/*
 * Wraps one HDF dataset and reads it into Java arrays, optionally narrowed by HdfExportOptions.
 * Each public reader first calls setSelected, which refreshes the cached dimensions, stride, start
 * and selected sizes through getDatasetProperties, returns false for the wrong rank, and then
 * narrows the row start, stride and count before getData() is called. Rank-2 readers take
 * row-major rows whose first columns are X, Y, Z and, for orientation, W; rank-1 readers return
 * the series as it is. A failed read is printed and turned into null.
 */
package com.zalrito.common.util.hdf;

import com.zalrito.common.util.Log;
import com.zalrito.common.jvm.util.HdfExportOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.Dataset;

public class ApdmHDFDataset {
    /**
     * Column positions inside one row of a rank-2 dataset; only orientationDataToArray reads W,
     * the fourth column.
     */
    public static final int X_OFFSET = 0;
    public static final int Y_OFFSET = 1;
    public static final int Z_OFFSET = 2;
    public static final int W_OFFSET = 3;
    /**
     * Indexes into the dims arrays: position 0 counts rows and position 1 counts columns.
     */
    static final int NUM_ROWS = 0;
    static final int NUM_COLUMNS = 1;

    /**
     * Properties are loaded at once so getNumSamples and getAttributesMap have values before any
     * read.
     */
    public ApdmHDFDataset(Dataset dataset) {
        dataset_ = dataset;
        getDatasetProperties();
    }

    public Dataset getHDFDataset() {
        return dataset_;
    }

    public double[][] coordDataToArray() {
        return coordDataToArray(null);
    }

    public double[][] coordDataToArray(HdfExportOptions options) {

        if (setSelected(options, 2) == false) {
            return null;
        }

        // Sized from the selection left by setSelected, so options that thin rows shrink the first
        // dimension.
        double[][] coordData =
                new double[(int) selectedDims_[NUM_ROWS]][(int) selectedDims_[NUM_COLUMNS]];

        double[] data;
        try {
            // A dataset of another element type fails this cast inside the try, so it also returns
            // null rather than throwing.
            data = (double[]) dataset_.getData();
        } catch (Exception e) {
            System.err.println("Failed to read Dataset");
            e.printStackTrace();
            return null;
        }

        int k = 0;
        // data is flat and row-major: with 3 columns, row 0 comes from data[0..2] and row 1 from
        // data[3..5], as k steps by the column count.
        for (int i = 0; i < (int) selectedDims_[NUM_ROWS]; i++) {
            coordData[i][X_OFFSET] = data[k + X_OFFSET];
            coordData[i][Y_OFFSET] = data[k + Y_OFFSET];
            coordData[i][Z_OFFSET] = data[k + Z_OFFSET];
            k = (int) (k + selectedDims_[NUM_COLUMNS]);
        }

        return coordData;
    }

    public double[][] orientationDataToArray(HdfExportOptions options) {
        if (setSelected(options, 2) == false) {
            return null;
        }

        double[][] orientData =
                new double[(int) selectedDims_[NUM_ROWS]][(int) selectedDims_[NUM_COLUMNS]];

        double[] data;
        try {
            data = (double[]) dataset_.getData();
        } catch (Exception e) {
            System.err.println("Failed to read Dataset");
            e.printStackTrace();
            return null;
        }

        int k = 0;
        for (int i = 0; i < (int) selectedDims_[NUM_ROWS]; i++) {
            orientData[i][X_OFFSET] = data[k + X_OFFSET];
            orientData[i][Y_OFFSET] = data[k + Y_OFFSET];
            orientData[i][Z_OFFSET] = data[k + Z_OFFSET];
            orientData[i][W_OFFSET] = data[k + W_OFFSET];
            k = (int) (k + selectedDims_[NUM_COLUMNS]);
        }

        return orientData;
    }

    /**
     * Same rank-2 check as the other readers, but the flat row-major array is returned without
     * reshaping.
     */
    public double[] singleCoordDataToArray(HdfExportOptions options) {
        if (setSelected(options, 2) == false) {
            return null;
        }

        double[] data;
        try {
            data = (double[]) dataset_.getData();
        } catch (Exception e) {
            System.err.println("Failed to read Dataset");
            e.printStackTrace();
            return null;
        }
        return data;

    }

    public double[] listDataToArray(HdfExportOptions options) {
        if (setSelected(options, 1) == false) {
            return null;
        }

        // Tests the full dataset length, not the selection, and answers an empty array without
        // reading.
        if (dataset_.getDims()[0] == 0) {
            Log.getInstance().logWarning(
                    "Dataset is empy: " + dataset_.getName());
            return new double[0];
        }

        double[] data;
        try {
            data = (double[]) dataset_.getData();
        } catch (Exception e) {
            System.err.println("Failed to read Dataset");
            e.printStackTrace();
            return null;
        }

        return data;
    }

    /**
     * Must run before every getData() call, because the subset that getData() reads is described
     * by the stride, start and selected-dims arrays taken from the dataset, which this method
     * edits. Returns false only for a rank mismatch.
     */
    private boolean setSelected(HdfExportOptions options, int rank) {
        getDatasetProperties();

        if (rank_ != rank) {
            return false;
        }

        // With null options the selection stays as the dataset reported it.
        if (options != null) {
            // only override the stride when a row stride above 1 is requested
            if (options.getRowStride() > 1) {
                stride_[NUM_ROWS] = options.getRowStride();
            }
            // Start row should be less than the total dim.
            if (options.getStartRow() < dims_[NUM_ROWS]) {
                // A start row at or beyond the row count is ignored, leaving the earlier start in
                // place.
                startDims_[0] = options.getStartRow();

                // Reset the selected dims based on the new start row
                // * ceil because we want to include the last value
                selectedDims_[NUM_ROWS] =
                        (long) Math.ceil(
                                (double) (dims_[NUM_ROWS] - startDims_[NUM_ROWS])
                                        / stride_[NUM_ROWS]);

            }
            // End row should be greater than start row and less than the total
            // dim
            if (options.getEndRow() > options.getStartRow()
                    && options.getEndRow() < dims_[NUM_ROWS]) {
                // Example: 100 rows, start 10, end 50 and stride 1 give ceil(40 / 1) = 40 rows. An
                // end at or beyond 100 leaves the count set from the start row.
                selectedDims_[NUM_ROWS] =
                        (long) Math.ceil(
                                (double) (options.getEndRow() - startDims_[NUM_ROWS])
                                        / stride_[NUM_ROWS]);
            }
            // displayWidth > 0 and < number of selected rows
            if (options.getDisplayWidth() > 0
                    && options.getDisplayWidth() < selectedDims_[NUM_ROWS]) {
                // 10 rows at a display width of 3 multiply the stride by 4 and keep 3 rows.
                int factor =
                        (int) Math.ceil(
                                (double) selectedDims_[NUM_ROWS]
                                        / options.getDisplayWidth());
                // Widening the stride keeps the thinned rows spread over the whole range instead
                // of cutting it short.
                stride_[NUM_ROWS] *= factor;
                selectedDims_[NUM_ROWS] =
                        (long) Math.ceil((double) selectedDims_[NUM_ROWS] / factor);
            }
        }

        return true;
    }

    public long[] timeDataToArray() {
        return timeDataToArray(null);
    }

    /**
     * Expects a rank-1 dataset of long values; other element types fail the cast and give null.
     */
    public long[] timeDataToArray(HdfExportOptions options) {

        if (setSelected(options, 1) == false) {
            return null;
        }

        long[] data;
        try {
            data = (long[]) dataset_.getData();
        } catch (Exception e) {
            System.err.println("Failed to read Dataset");
            e.printStackTrace();
            return null;
        }

        return data;
    }

    /**
     * Re-initialises the dataset and refreshes every cached field; called by the constructor and
     * at the start of each setSelected.
     */
    private void getDatasetProperties() {
        dataset_.init();

        dims_ = dataset_.getDims();
        stride_ = dataset_.getStride();
        startDims_ = dataset_.getStartDims();
        selectedDims_ = dataset_.getSelectedDims();
        rank_ = dataset_.getRank();
    }

    /**
     * Structural keys are written first, so a file attribute sharing a name such as dims replaces
     * them. Attribute values are rendered as text with a space between elements.
     */
    public Map<String, Object> getAttributesMap() {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("dims", dims_);
        jsonMap.put("stride", stride_);
        jsonMap.put("rank", rank_);
        jsonMap.put("startDims", startDims_);
        jsonMap.put("selectedDims", selectedDims_);

        if (!dataset_.hasAttribute()) {
            return jsonMap;
        }

        List<Attribute> attrs = null;
        try {
            attrs = dataset_.getMetadata();
        } catch (Exception e) {
            e.printStackTrace();
            return jsonMap;
        }
        attrs.stream().forEach(d -> jsonMap.put(d.getName(), d.toString(" ")));

        return jsonMap;
    }

    /**
     * Total row count as of the last property refresh, not the number of selected rows.
     */
    public long getNumSamples() {
        return dims_[NUM_ROWS];
    }

    private Dataset dataset_;
    private int rank_;
    private long[] dims_;
    private long[] stride_;
    private long[] selectedDims_;
    private long[] startDims_;

}
