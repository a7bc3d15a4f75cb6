/*
 * Identifies a publisher by its SourceId attribute and holds a CIF_ObjectList child whose entries
 * are CIF_ObjectNoExtended, so they carry no extended query flag.
 */
package com.talnolix.cif.core.objects.message.zoneStatus;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

@XStreamAlias("CIF_Publisher")
public class CIF_Publisher extends CIFMessageObject {

	private static final long serialVersionUID = 532648110604288542L;

	
	@XStreamAsAttribute
	private String SourceId;
	
	/**
	 * The alias keeps the element name CIF_ObjectList; the declared type selects the list variant
	 * without the flag.
	 */
	@XStreamAlias("CIF_ObjectList")
	private CIF_ObjectListNoExtended CIF_ObjectList;


	public String getSourceId() {
		return SourceId;
	}


	public void setSourceId(String sourceId) {
		SourceId = sourceId;
	}


	public CIF_ObjectListNoExtended getCIF_ObjectList() {
		return CIF_ObjectList;
	}


	public void setCIF_ObjectList(CIF_ObjectListNoExtended objectList) {
		CIF_ObjectList = objectList;
	}	
	
}
