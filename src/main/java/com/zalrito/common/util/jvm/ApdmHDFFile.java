package com.zalrito.common.util.jvm;

import com.zalrito.common.jvm.util.HdfExportOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;
import ncsa.hdf.object.h5.H5File;

/**
 * Wrapper for an HDF5 File object to expose common functionality for reading APDM monitor documents
 */
public class ApdmHDFFile
{
	/**
	 * Label for the HDF5 document attribute that is a list of Monitor Case ID Strings
	 * */
	static final String CASE_ID_LIST = "CaseIdList";
	/**
	 * Label for the HDF5 document attribute that is a list of Monitor Label Strings
	 * */
	static final String MONITOR_LABEL_LIST = "MonitorLabelList";

	/**
	 * Contained root group of HDF5 document
	 * */
	private Group root_;
	/**
	 * Maps case id to the monitor label
	 * */
	private Map<String, String> monitorLabelMap_;
	/**
	 * Maps case id to ApdmHDFMonitorGroup
	 * */
	private Map<String, ApdmHDFMonitorGroup> monitorGroupMap_;

	/**
	 * Constructs an ApdmHDFFile
	 * @param dataFile The H5File that is contained by the the ApdmHDFFile
	 * */
	public ApdmHDFFile( H5File dataFile)
	{
		// The root node's user object is expected to be the root Group; any other object fails the
		// cast.
		root_ =(Group)((DefaultMutableTreeNode) dataFile.getRootNode()).getUserObject();
		monitorGroupMap_ = new HashMap<String, ApdmHDFMonitorGroup>();
		monitorLabelMap_ = new HashMap<String, String>();
		// Must run before setMonitorGroupMap, which only keeps members whose names are keys in
		// monitorLabelMap_.
		setMonitorListMap();
		setMonitorGroupMap();
	}

	/**
	 * Return a map that contains a list of monitor labels and a list of monitors and their associated data
	 * @return a map the object structure of the json export of the ApdmHDFFile
	 * */
	public Map<String,Object> toJsonMap()
	{
		return toJsonMap( null);
	}

	/**
	 * Return a map that contains a list of monitor labels and a list of monitors and their associated data
	 * @return a map the object structure of the json export of the ApdmHDFFile
	 * */
	public Map<String,Object> toJsonMap( HdfExportOptions options )
	{
		Map<String,Object> jsonMap = new HashMap<String,Object>();

		jsonMap.put("monitorIds", monitorLabelMapToList());


		//add monitors
		List<String> monitors;
		// Null options or an empty monitor list export every known monitor, in HashMap order.
		if( options == null || options.getMonitors().isEmpty() )
		{
			monitors = new ArrayList<String> ();
			monitors.addAll( monitorGroupMap_.keySet());
		}
		else
		{
			monitors = options.getMonitors();
		}

		List<Object> monitorGroupJson = new ArrayList<Object>();
		for( String key: monitors)
		{
			// Requested monitor IDs that have no group here are skipped without an error.
			if( monitorGroupMap_.containsKey( key))
			{
				monitorGroupJson.add( monitorGroupMap_.get(key).toJsonMap( options));	
			}
			
		}
		jsonMap.put("monitors", monitorGroupJson);

		return jsonMap;
	}
	
	/**
	 * Get the lists of case IDs and monitor labels from the root group and put their values into a hash map
	 */
	private void setMonitorListMap()
	{
		String[] caseIdList = null;
		String[] monitorLabelList = null;
		Attribute attr = null;
		List   attrs = null;

		int numAttrs = 0;
		int k;

		/*
		 * Iterate through the root group attributes
		 */
		if (root_.hasAttribute())
		{
			try
			{
				attrs = root_.getMetadata();				
				numAttrs = attrs.size();
				for (k = 0; k < numAttrs; k++)
				{
					attr = (Attribute) attrs.get(k);

					if (attr.getName().equals(CASE_ID_LIST))
					{
						caseIdList = (String[]) attr.getValue();
					}
					if (attr.getName().equals(MONITOR_LABEL_LIST))
					{	 
						// The label list is used only if it is one-dimensional; otherwise it stays
						// null and no mapping is built.
						if( attr.getRank() == 1)
						{
							monitorLabelList = (String[]) attr.getValue();
						}
					}
	 
				} // next attribute 
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
				return;
			}
		}
		
		// Both lists are required; if either is missing the label map stays empty, and so will the
		// group map.
		if( caseIdList == null || monitorLabelList == null)
		{
			System.err.println("Failed to get " + CASE_ID_LIST + " or MonitorLableList from root group");	
			return;
		}
		
		// Pairs lists by index; a label list shorter than the case ID list throws
		// ArrayIndexOutOfBoundsException.
		for(int i = 0; i < caseIdList.length; i++)
		{
			monitorLabelMap_.put( caseIdList[i], monitorLabelList[i]);
		}
	}

	/**
	 * Iterate through members of the root group and store in a map if the member group is a known monitor group
	 */
	private void setMonitorGroupMap()
	{
		List<HObject> members = root_.getMemberList();
		for( HObject obj: members)
		{
			// Root members whose name is not a listed case ID are ignored.
			if( monitorLabelMap_.containsKey(obj.getName()) )
			{
				//get the monitorLabel for the caseId
				ApdmHDFMonitorGroup group = new ApdmHDFMonitorGroup((Group)obj, obj.getName(), monitorLabelMap_.get(obj.getName()));
				if (obj == null || group == null) 
				{
					System.out.println("Something null");
				}
				monitorGroupMap_.put( obj.getName(), group);	
			}
		}
	}

	/**
	 * Get the Monitor Label List from the root group datamember attributes 
	 * @return String array where the elements are the monitor labels
	 */
	public String[] getMonitorLabelList()
	{
		String[] monitorLabelList = null;
		Attribute attr = null;

		List   attrs = null;

		int numAttrs = 0;
		int k;

		/*
		 * GET THE ATTRIBUTES
		 */
		if (root_.hasAttribute())
		{
			try
			{
				attrs = root_.getMetadata();				
				numAttrs = attrs.size();
				for (k = 0; k < numAttrs; k++)
				{
					attr = (Attribute) attrs.get(k);
					// Returns the last matching attribute of rank 1; null if none matches or the
					// root has no attributes.
					if (attr.getName().equals(MONITOR_LABEL_LIST))
					{

						if( attr.getRank() == 1)
						{
							monitorLabelList = (String[]) attr.getValue();
						}
					}

				} // next attribute 
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
				return null;
			}
		}
		
		return monitorLabelList;
	}

	/**
	 * Get the Case ID List from the root group datamember attributes 
	 * @return String array where the elements are the case ID strings
	 */
	public String[] getMonitorCaseIdList()
	{
		String[] monitorLabelList = null;
		Attribute attr = null;

		List   attrs = null;

		int numAttrs = 0;
		int k;

		/*
		 * GET THE ATTRIBUTES
		 */
		if (root_.hasAttribute())
		{
			try
			{
				attrs = root_.getMetadata();				
				numAttrs = attrs.size();
				for (k = 0; k < numAttrs; k++)
				{
					attr = (Attribute) attrs.get(k);
					// Same lookup as getMonitorLabelList, but for the case ID attribute.
					if (attr.getName().equals(CASE_ID_LIST))
					{

						if( attr.getRank() == 1)
						{
							monitorLabelList = (String[]) attr.getValue();
						}
					}

				} // next attribute 
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
				return null;
			}
		}
		
		return monitorLabelList;
	}
	
	/**
	 * Convert a HashMap<String, String> of monitor labels with case ID keys to a list of monitor labels
	 * @return List of HashMaps that have a caseId and monitorLabel field
	 */
	private List<HashMap<String,String>> monitorLabelMapToList()
	{
		List<HashMap<String,String>> labelList = new ArrayList<HashMap<String, String>>();
		for( String key: monitorLabelMap_.keySet())
		{
			HashMap<String,String> labelMap = new HashMap<String,String>();
			labelMap.put("caseId", key);
			labelMap.put("monitorLabel", monitorLabelMap_.get(key));
			labelList.add(labelMap);
		}
		return labelList;
	}
	
	/**
	 * Returns the live internal map, not a copy.
	 */
	public Map<String,String> getMonitorLabelMap()
	{
		return monitorLabelMap_;
	}
	
	public Map<String,ApdmHDFMonitorGroup> getMonitorGroupMap()
	{
		return monitorGroupMap_;
	}
}
