/*
 * Identifies a provider by its SourceId attribute and holds a CIF_ObjectList child whose entries
 * are CIF_ObjectWithExtended, so each one carries the extended query flag.
 */
package com.talnolix.cif.core.objects.message.zoneStatus;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

@XStreamAlias("CIF_Provider")
public class CIF_Provider extends CIFMessageObject {

	private static final long serialVersionUID = -2131214019796848773L;

	@XStreamAsAttribute
	private String SourceId;
	
	/**
	 * The field alias matches the class alias of both object list types; this declared type picks
	 * the variant with the flag.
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
