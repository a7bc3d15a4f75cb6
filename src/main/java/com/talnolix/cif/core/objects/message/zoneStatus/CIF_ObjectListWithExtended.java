/*
 * Written as CIF_ObjectList with each CIF_ObjectWithExtended as a direct CIF_Object child. Because
 * the element names match CIF_ObjectListNoExtended, the type of the enclosing field decides that
 * entries are read with their extended query flag.
 */
package com.talnolix.cif.core.objects.message.zoneStatus;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("CIF_ObjectList")
public class CIF_ObjectListWithExtended extends CIFMessageObject {

	private static final long serialVersionUID = -6917577044150731869L;

	@XStreamImplicit(itemFieldName = "CIF_Object")
	private List<CIF_ObjectWithExtended> CIF_Object;
	

	/**
	 * The first call creates the list even when mObject is null, leaving it empty; null objects
	 * are never added.
	 */
	public void addObject(CIF_ObjectWithExtended mObject){
		if(this.CIF_Object == null){
			this.CIF_Object = new ArrayList<CIF_ObjectWithExtended>();
		}
		
		if(mObject != null){
			this.CIF_Object.add(mObject);
		}
		
	}
	
	public List<CIF_ObjectWithExtended> getCIF_Object() {
		return CIF_Object;
	}

	/**
	 * Stores the given reference, not a copy; later addObject calls append to it.
	 */
	public void setCIF_Object(List<CIF_ObjectWithExtended> object) {
		CIF_Object = object;
	}

}
