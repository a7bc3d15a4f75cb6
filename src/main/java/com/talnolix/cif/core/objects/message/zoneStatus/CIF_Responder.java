/*
 * Identifies a responder by its SourceId attribute and holds a CIF_ObjectList child of
 * CIF_ObjectWithExtended entries, each of which can carry the extended query flag.
 */
package com.talnolix.cif.core.objects.message.zoneStatus;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

@XStreamAlias("CIF_Responder")
public class CIF_Responder extends CIFMessageObject {

	private static final long serialVersionUID = 6814095724508745673L;
	
	@XStreamAsAttribute
	private String SourceId;
	
	/**
	 * Shares the CIF_ObjectList name with the list type without the flag; the declared type
	 * decides which one is read.
	 */
	@XStreamAlias("CIF_ObjectList")
	private CIF_ObjectListWithExtended CIF_ObjectList;

	public String getSourceId() {
		return SourceId;
	}

	public void setSourceId(String sourceId) {
		SourceId = sourceId;
	}

	public CIF_ObjectListWithExtended getCIF_ObjectList() {
		return CIF_ObjectList;
	}

	public void setCIF_ObjectList(CIF_ObjectListWithExtended objectList) {
		CIF_ObjectList = objectList;
	}
	
	

}
