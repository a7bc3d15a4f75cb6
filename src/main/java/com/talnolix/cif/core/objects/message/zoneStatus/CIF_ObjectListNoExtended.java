/*
 * Written as CIF_ObjectList with each CIF_ObjectNoExtended as a direct CIF_Object child. It shares
 * both element names with CIF_ObjectListWithExtended, so the declared type of the field holding it
 * decides which variant is built when reading.
 */
package com.talnolix.cif.core.objects.message.zoneStatus;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("CIF_ObjectList")
public class CIF_ObjectListNoExtended extends CIFMessageObject {

	private static final long serialVersionUID = -6330855024294844542L;

	@XStreamImplicit(itemFieldName = "CIF_Object")
	private List<CIF_ObjectNoExtended> CIF_Object;
	
	/**
	 * Lazily creates the list on the first call, null argument included; only non-null objects are
	 * appended.
	 */
	public void addObject(CIF_ObjectNoExtended mObject){
		if(this.CIF_Object == null){
			this.CIF_Object = new ArrayList<CIF_ObjectNoExtended>();
		}
		
		if(mObject != null){
			this.CIF_Object.add(mObject);
		}
		
	}
	
	public List<CIF_ObjectNoExtended> getCIF_Object() {
		return CIF_Object;
	}

	/**
	 * Keeps the caller's list reference, so addObject afterwards appends to it.
	 */
	public void setCIF_Object(List<CIF_ObjectNoExtended> object) {
		CIF_Object = object;
	}

}
