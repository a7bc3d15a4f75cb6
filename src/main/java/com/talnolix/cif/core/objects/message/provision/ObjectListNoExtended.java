/*
 * Keeps an ordered list of CIF_ObjectBase entries that XStream writes as repeated CIF_Object
 * elements with no wrapper, and getObject looks entries up by name.
 */
package com.talnolix.cif.core.objects.message.provision;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

import java.util.ArrayList;
import java.util.List;

public class ObjectListNoExtended extends CIFMessageObject {

	// Attributes
	@XStreamImplicit(itemFieldName="CIF_Object")
	private List<CIF_ObjectBase> CIF_Object;
	
	// Methods
	public void addObject(CIF_ObjectBase obj) {
		// The list is created even when obj is null, so calling addObject(null) turns a null list
		// into an empty one.
		if ( this.CIF_Object == null ) {
			this.CIF_Object = new ArrayList<CIF_ObjectBase>();
		}
		if ( obj != null ) this.CIF_Object.add(obj);
	}
	
	public CIF_ObjectBase getObject(String objectName) {
		if ( objectName != null && this.CIF_Object != null ) {
			CIF_ObjectBase toReturn = null;
			
			// This linear scan skips null entries and stops at the first match, so among duplicate
			// names the earliest wins; no match returns null.
			for ( CIF_ObjectBase objectBase : this.CIF_Object ) {
				if ( objectBase != null && objectName.equals(objectBase.getObjectName()) ) {
					toReturn = objectBase;
					break;
				}
			}

			return toReturn;
		}
		return null;
	}
	
	// Getters and Setters
	public List<CIF_ObjectBase> getCIF_Object() {
		return CIF_Object;
	}

	public void setCIF_Object(List<CIF_ObjectBase> cIF_Object) {
		this.CIF_Object = cIF_Object;
	}
	
	
}
