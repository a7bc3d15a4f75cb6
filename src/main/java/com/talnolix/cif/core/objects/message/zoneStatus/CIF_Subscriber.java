/*
 * Identifies a subscriber by its SourceId attribute and holds a CIF_ObjectList child of
 * CIF_ObjectNoExtended entries, which carry no extended query flag.
 */
package com.talnolix.cif.core.objects.message.zoneStatus;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

@XStreamAlias("CIF_Subscriber")
public class CIF_Subscriber extends CIFMessageObject {

	private static final long serialVersionUID = 3908497554245490537L;

	@XStreamAsAttribute
	private String SourceId;
	
	/**
	 * The alias gives the element name CIF_ObjectList; the declared type selects the list variant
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
