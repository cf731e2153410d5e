/*
 * Carries one button transition for a case: its case id, label, start time in epoch milliseconds
 * and description, all set by the constructor. Case id, label and description have setters but the
 * start time does not.
 */
package com.zalrito.common.device;

import com.zalrito.common.util.ApdmFileUtil;

public class ButtonTransition {
	String caseId;
	String label;
	long startEpochMilliseconds;
	String descritpion;
	
	public ButtonTransition(String caseId, String label, long startEpochMilliseconds, String description) 
	{
		this.caseId = caseId;
		this.label = label;
		this.startEpochMilliseconds = startEpochMilliseconds;
		this.descritpion = description;
	}
	
	public String getCaseId() {
		return caseId;
	}
	
	/**
	 * Recomputed from the current case id on each call, so it follows any later setCaseId.
	 */
	public int getCaseIdNumber() {
		return ApdmFileUtil.getCaseIdNumber(getCaseId());
	}

	public String getDescritpion() {
		return descritpion;
	}

	public String getLabel() {
		return label;
	}

	public long getStartEpochMilliseconds() {
		return startEpochMilliseconds;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public void setDescritpion(String descritpion) {
		this.descritpion = descritpion;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
