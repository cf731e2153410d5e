/*
 * Wraps one HDF dataset, caches its dims, stride, start and selected arrays after init, and turns
 * its contents into Java arrays. Every reader first calls setSelected, which reloads those arrays,
 * rejects a dataset of the wrong rank and writes the row start, end, stride and display-width
 * options into the cached arrays before getData is called. The 2-D readers split the flat
 * row-by-row buffer into one array per row and copy 3 or 4 columns from each. getAttributesMap
 * reports the cached arrays together with the dataset's own attributes.
 */
package com.zalrito.common.hdf.util;

import com.zalrito.common.jvm.util.HdfExportOptions;
import com.zalrito.common.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.Dataset;

public class ApdmHDFDataset
{
	/**
	 * The X to W offsets index columns within one row of the flat buffer; NUM_ROWS is the dims
	 * index of the row count, and NUM_COLUMNS is passed to setSelected as the rank required for
	 * one-column tables.
	 */
	public final static int X_OFFSET = 0;
	public final static int Y_OFFSET = 1;
	public final static int Z_OFFSET = 2;
	public final static int W_OFFSET = 3;
	final static int NUM_COLUMNS = 1;
	final static int NUM_ROWS = 0;
	
	private Dataset dataset_;
	private int rank_;
	private long[] dims_, stride_, selectedDims_, startDims_;
	
	public ApdmHDFDataset(Dataset dataset)
	{
		this.dataset_ = dataset;
		// The properties are loaded here, and each setSelected call loads them again, discarding
		// any options applied earlier.
		this.getDatasetProperties();
	}
	
	public double[][] coordDataToArray()
	{
		return coordDataToArray(null);
	}	
	public double[][] coordDataToArray(HdfExportOptions options)
	{
		// Only rank-2 datasets are read; with null options no row selection is applied.
		if(!this.setSelected(options, 2))
		{
			return null;
		}
		// Rows are sized to the full selected width, but only the first three columns are filled.
		double[][] coordData = new double[(int) selectedDims_[0]][(int) selectedDims_[1]];
		double[] data;
		
		try
		{
			data = (double[]) this.dataset_.getData();
		}
		catch (Exception e)
		{
			System.err.println("Failed to read Dataset");
	    	e.printStackTrace();
			return null;
		}
		// k is the start of row i in the flat buffer: with a width of 4, row 2 starts at k = 8.
		int k = 0;
		for(int i = 0; i < (int) selectedDims_[0]; i++) 
		{
			coordData[i][0] = data[k+X_OFFSET];
			coordData[i][1] = data[k+Y_OFFSET];
			coordData[i][2] = data[k+Z_OFFSET];
			k += (int) selectedDims_[1];
		}
		return coordData;
	}
	
	/**
	 * Dataset attributes are added after the property keys, so an attribute named like one of them
	 * replaces it; values are rendered with toString(" ").
	 */
	public Map<String, Object> getAttributesMap()
	{
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("dims", this.dims_);
		jsonMap.put("stride", this.stride_);
		jsonMap.put("rank", this.rank_);
		jsonMap.put("startDims", this.startDims_);
		jsonMap.put("selectedDims", this.selectedDims_);
		
		// Without attributes, or when reading them fails, only the dimension properties are
		// returned.
		if(!this.dataset_.hasAttribute())
		{
			return jsonMap;
		}
		List<Attribute> attrs = null;
		try
		{
			attrs = this.dataset_.getMetadata();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return jsonMap;
		}
		
		attrs.stream().forEach((d) -> {
			jsonMap.put(d.getName(), d.toString(" "));
		});
		
		return jsonMap;
	}
	
	private void getDatasetProperties()
	{
		// init runs first, before the dims, stride and selection getters are read.
		this.dataset_.init();
		this.dims_ = this.dataset_.getDims();
		this.stride_ = this.dataset_.getStride();
		this.startDims_ = this.dataset_.getStartDims();
		this.selectedDims_ = this.dataset_.getSelectedDims();
		this.rank_ = this.dataset_.getRank();
	}
	
	public Dataset getHDFDataset()
	{
		return this.dataset_;
	}
	
	public long getNumSamples()
	{
		// This is the full row count from the last property load, not the selected count.
		return this.dims_[NUM_ROWS];
	}
	
	//This method handles dataset tables with a NUM_COLUMNS = 1
	public double[] listDataToArray(HdfExportOptions options)
	{
		if(!this.setSelected(options, NUM_COLUMNS))
		{
			return null;
		}
		// The emptiness check reads the dataset's full dims, so it runs after the selection has
		// been set.
		if(this.dataset_.getDims()[0] == 0)
		{
			Log.getInstance().logWarning("Dataset is empy: " + this.dataset_.getName());
			return new double[0];
		}
		try
		{
			double[] data = (double[]) this.dataset_.getData();
			return data;
		}
		catch (Exception e)
		{
			System.err.println("Failed to read Dataset");
	    	e.printStackTrace();
			return null;
		}
	}
	
	public long[] longDataToArray()
	{
		return longDataToArray(null);
	}

	public long[] longDataToArray(HdfExportOptions options)
	{
		if(!this.setSelected(options, NUM_COLUMNS))
		{
			return null;
		}
		try
		{
			// The cast requires long storage; any other type throws ClassCastException, which is
			// caught here and reported as null.
			long[] data = (long[]) this.dataset_.getData();
			return data;
		}
		catch (Exception e)
		{
			System.err.println("Failed to read Dataset");
			e.printStackTrace();
			return null;
		}
	}
	
	public double[][] orientationDataToArray(HdfExportOptions options)
	{
		if(!this.setSelected(options, 2))
		{
			return null;
		}
		double[][] orientData = new double[(int) selectedDims_[0]][(int) selectedDims_[1]];
		double[] data;
		
		try {
			data = (double[]) this.dataset_.getData();
		} catch (Exception e) {
	    	System.err.println("Failed to read Dataset");
	    	e.printStackTrace();
			return null;

		}
		// Same row walk as coordDataToArray, but four columns are copied from each row.
		int k = 0;
		for(int i = 0; i < (int) selectedDims_[0]; i++) 
		{
			orientData[i][0] = data[k+0];
			orientData[i][1] = data[k+1];
			orientData[i][2] = data[k+2];
			orientData[i][3] = data[k+3];
			k += (int) selectedDims_[1];
		}
		return orientData;
	}
	
	/**
	 * Returns false only on a rank mismatch; any other problem with the options just leaves that
	 * setting at its loaded value.
	 */
	private boolean setSelected(HdfExportOptions options, int rank)
	{
		this.getDatasetProperties();
		if(rank_ != rank)
		{
			return false;
		}
		if(options != null)
		{
			if(options.getRowStride() > 1)
			{
				this.stride_[0] = options.getRowStride();
			}
			// A start row past the end is ignored: with 10 rows, start 4 and stride 2, 3 rows are
			// selected.
			if(options.getStartRow() < this.dims_[0])
			{
				this.startDims_[0] = options.getStartRow();
				// ceil keeps the last sampled row: 10 rows from start 0 with stride 3 gives 4.
				this.selectedDims_[0] = (long) Math.ceil((double) (dims_[0]-this.startDims_[0]) / this.stride_[0]);
			}
			// The end row is exclusive: start 2, end 8 and stride 3 give ceil(6 / 3) = 2 rows,
			// which are rows 2 and 5.
			if(options.getEndRow() > options.getStartRow() && options.getEndRow() < this.dims_[0])
			{
				this.selectedDims_[0] = (long) Math.ceil((double) (options.getEndRow()-this.startDims_[0]) / this.stride_[0]);
			}
			if(options.getDisplayWidth() > 0 && options.getDisplayWidth() < this.selectedDims_[0])
			{
				// 1000 selected rows and width 300 multiply the stride by 4, then 250 rows.
				int factor = (int) Math.ceil((double) this.selectedDims_[0] / options.getDisplayWidth());
				// Rounding the factor up keeps the row count at or below the display width.
				this.stride_[0] *= factor;
				this.selectedDims_[0] = (long) Math.ceil((double) this.selectedDims_[0] / factor);
			}
		}
		return true;
	}
	public double[] singleCoordDataToArray(HdfExportOptions options)
	{
		if(!this.setSelected(options, 2))
		{
			return null;
		}
		try
		{
			// The flat buffer is returned as is, with no split into rows.
			double[] data = (double[]) this.dataset_.getData();
			return data;
		}
		catch (Exception e)
		{
			System.err.println("Failed to read Dataset");
	    	e.printStackTrace();
			return null;
		}
	}
}
