package com.zalrito.common.util.jvm;

import com.zalrito.common.jvm.util.HdfExportOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.Dataset;

/**
 * Wrapper for an HDF5 Dataset object to expose common functionality for reading APDM datasets
 * The expected 2 dimensional datasets have rank 2 (int rank = 2)  one dimension is the data coordinates
 * and the number will be 3 or 4 for 3 axis and 4 axis properties. 
 */
public class ApdmHDFDataset
{
	public static final int X_OFFSET = 0;
	public static final int Y_OFFSET = 1;
	public static final int Z_OFFSET = 2;
	public static final int SCALAR_OFFSET = 3;

	static final int NUM_COLUMNS = 1;
	static final int NUM_ROWS = 0;
	static final String[] AXIS_LABELS = { "x-axis", "y-axis", "z-axis" };

	private Dataset dataset_;
	private int rank_;
	private long[] dims_;
	private long[] stride_;
	private long[] selectedDims_;
	private long[] startDims_;

	/**
	 * Instantiate a ApdmHDFDataset object
	 * @param dataset The HDF5 dataset that is wrapped by the ApdmHDFDataset
	 */
	public ApdmHDFDataset(Dataset dataset)
	{
		dataset_ = dataset;
		getDatasetProperties();
	}

	/**
	 * Return the contained HDF5 dataset
	 * @return The contained HDF5 dataset
	 */
	public Dataset getHDFDataset()
	{
		return dataset_;
	}
	
	/**
	 * Convert coordinate datasets to an array.
	 * @return double[number of samples in dataset, number of columns] a two dimensional array where the second dimension holds the x, y and z values
	 */
	public double[][] coordDataToArray()
	{
		return coordDataToArray(null);
	}

	/**
	 * Convert coordinate datasets to an array with selection from options.
	 * @return double[number of samples in dataset, number of columns] a two dimensional array where the second dimension holds the x, y and z values
	 */
	public double[][] coordDataToArray( HdfExportOptions options)
	{
		// Coordinate data must be rank 2; any other rank returns null before any data is read.
		if (!setSelected(options, 2)) { return null; }
		
		double[][] coordData = new double[(int) selectedDims_[NUM_ROWS]][(int) selectedDims_[NUM_COLUMNS]];
		double[] data;
		int k;
		try
		{
			// The flat array holds rows back to back, each row selectedDims_[NUM_COLUMNS] values
			// long, which is why k advances by the column count.
			data = (double[]) dataset_.getData();
			k = 0;
		}
		catch (Exception e)
		{
			System.err.println("Failed to read Dataset");
			e.printStackTrace();
			return null;
		}
		for (int i = 0; i < (int) selectedDims_[NUM_ROWS]; i++)
		{
			// Only the first three columns of each row are copied, so a row with more than three
			// columns leaves its extra array cells at zero.
			coordData[i][X_OFFSET] = data[k + X_OFFSET];
			coordData[i][Y_OFFSET] = data[k + Y_OFFSET];
			coordData[i][Z_OFFSET] = data[k + Z_OFFSET];

			k = k + (int)selectedDims_[NUM_COLUMNS];
		}
		return coordData;
	}

	/**
	 * Convert orientation datasets to an array with selection from options.
	 * @return double[number of samples in dataset, number of columns] a two dimensional array with four values per sample
	 */
	public double[][] orientationDataToArray(HdfExportOptions options)
	{
		if (!setSelected(options, 2)) { return null; }

		double[][] orientData = new double[(int) selectedDims_[NUM_ROWS]][(int) selectedDims_[NUM_COLUMNS]];
		double[] data;
		int k;
		try
		{
			data = (double[]) dataset_.getData();
			k = 0;
		}
		catch (Exception e)
		{
			System.err.println("Failed to read Dataset");
			e.printStackTrace();
			return null;
		}
		for (int i = 0; i < (int) selectedDims_[NUM_ROWS]; i++)
		{
			orientData[i][X_OFFSET] = data[k + X_OFFSET];
			orientData[i][Y_OFFSET] = data[k + Y_OFFSET];
			orientData[i][Z_OFFSET] = data[k + Z_OFFSET];
			// Reading SCALAR_OFFSET needs at least four columns per row, or it reads into the next
			// row or past the end of the array.
			orientData[i][SCALAR_OFFSET] = data[k + SCALAR_OFFSET];
			
			k = k + (int)selectedDims_[NUM_COLUMNS];
		}
		return orientData;
	}

	/**
	 * Refresh the dataset properties and set stride_, startDims_ and selectedDims_ based on the options provided
	 * @param options HdfExportOptions
	 * @return false when the dataset rank does not match rank
	 */
	private boolean setSelected( HdfExportOptions options, int rank)
	{
		// Reloads dims, stride and selection from the dataset on every call, so a selection from
		// an earlier call does not carry into this one.
		getDatasetProperties();
		if( rank_ != rank)
		{
			return false;
		}
		// With null options the selection is whatever the dataset itself reports after init.
		if( options != null)
		{
			//update stride
			if( options.getRowStride() > 1)
			{
				stride_[0] = options.getRowStride();
			}

			//update start row
			if( options.getStartRow() < dims_[0])
			{
				startDims_[0] = options.getStartRow();
				// ceil keeps the last sampled row: 10 remaining rows at stride 3 gives 4.
				selectedDims_[0] = (long)Math.ceil( (double) (dims_[0] - startDims_[0])/stride_[0]);
			}

			//update end row
			if( options.getEndRow() > options.getStartRow() && options.getEndRow() < dims_[0])
			{
				selectedDims_[0] = (long)Math.ceil( (double) (options.getEndRow() - startDims_[0])/stride_[0]);
			}
			
			//reduce the number of rows to fit the display width
			if( options.getDisplayWidth() > 0 && options.getDisplayWidth() < selectedDims_[0])
			{
				// 1000 selected rows at display width 300 multiplies the stride by 4, and then 250 rows.
				int factor = (int)Math.ceil( (double) selectedDims_[0]/options.getDisplayWidth());
				stride_[0] *= factor;
				selectedDims_[0] = (long)Math.ceil( (double) selectedDims_[0]/factor);
			}
		}
		return true;
	}
	
	/**
	 * Convert time datasets to an array.
	 * @return long[number of samples in dataset] a one dimensional array of longs
	 */
	public long[] timeDataToArray()
	{
		return timeDataToArray(null);
	}
	
	/**
	 * Convert time datasets to an array with selection from options.
	 * @param options HdfExportOptions
	 * @return long[number of samples in selected dataset ] a one dimensional array of longs
	 */
	public long[] timeDataToArray( HdfExportOptions options)
	{
		// Time datasets are one-dimensional, so any rank other than 1 returns null.
		if (!setSelected(options, 1)) 
		{ 
			return null; 
		}
		try
		{
			// The dataset must hold longs; another element type makes the cast fail, which is
			// caught here and returns null.
			long[] data = (long[]) dataset_.getData();
			return data;
		}
		catch( Exception e)
		{
			System.err.println("Failed to read Dataset");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * fetch dataset properties to keep local copies updated on most recent values
	 */
	private void getDatasetProperties()
	{
		// Must run before the getters so the cached dims, stride and selection match the dataset's
		// current state.
		dataset_.init();

		dims_ = dataset_.getDims();
		stride_ = dataset_.getStride();
		startDims_ = dataset_.getStartDims();
		selectedDims_ = dataset_.getSelectedDims();
		rank_ = dataset_.getRank();
	}

	/**
	 * Get the attributes of a dataset and create a HashMap object of its contents
	 * @return jsonMap HashMap contains dataset dimension attributes and the contained HDF attributes 
	 */
	public Map<String, Object> getAttributesMap()
	{
		Map<String, Object> jsonMap = new HashMap<String, Object>();

		// These entries share the cached arrays, so a later setSelected call changes what this map
		// shows.
		jsonMap.put("dims", dims_);
		jsonMap.put("stride", stride_);
		jsonMap.put("rank", rank_);
		jsonMap.put("startDims", startDims_);
		jsonMap.put("selectedDims", selectedDims_);


		if (dataset_.hasAttribute() == false) { return jsonMap; }
		List<Attribute> attrs = null;
		try
		{
			attrs = dataset_.getMetadata();		
		}
		catch (Exception e1)
		{
			e1.printStackTrace();		
			return jsonMap;
		}
		int numAttrs = attrs.size();
		for (int k = 0; k < numAttrs; k++)
		{
			// Attribute values are flattened to one string with elements separated by spaces.
			jsonMap.put(attrs.get(k).getName(), attrs.get(k).toString(" "));
		}
		return jsonMap;
	}
	
	/**
	 * Return the number of samples in the dataset
	 * @return number of samples
	 */
	public long getNumSamples()
	{
		// Total row count of the dataset, regardless of any selection options.
		return dims_[NUM_ROWS];
	}
}
