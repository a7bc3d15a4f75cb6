/*
 * Keeps an ordered list of CIF_ObjectWithExtended entries, each carrying the extended-query flag,
 * which XStream writes as repeated CIF_Object elements with no wrapper; getObject finds one by
 * name.
 */
package com.talnolix.cif.core.objects.message.provision;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

import java.util.ArrayList;
import java.util.List;

public class ObjectListWithExtended extends CIFMessageObject {

	// Attributes
	@XStreamImplicit(itemFieldName="CIF_Object")
	private List<CIF_ObjectWithExtended> CIF_Object;
	
	// Methods
	public void addObject(CIF_ObjectWithExtended cifo) {
		// The list is created before the null check, so addObject(null) leaves an empty list
		// instead of a null one.
		if ( this.CIF_Object == null ) {
			this.CIF_Object = new ArrayList<CIF_ObjectWithExtended>();
		}
		if ( cifo != null ) this.CIF_Object.add(cifo);
	}
	
	public CIF_ObjectWithExtended getObject(String objectName) {
		if ( objectName != null && this.CIF_Object != null ) {
			CIF_ObjectWithExtended cifo = null;
			
			// This linear scan skips null entries and returns the first entry whose name equals
			// objectName, so for two entries named "X" the earlier one wins.
			for ( CIF_ObjectWithExtended objectWithExtended : this.CIF_Object ) {
				if ( objectWithExtended != null && objectName.equals(objectWithExtended.getObjectName()) ) {
					cifo = objectWithExtended;
					break;
				}
			}

			return cifo;
		}
		return null;
	}
	
	// Getters and Setters
	public List<CIF_ObjectWithExtended> getCIF_Object() {
		return CIF_Object;
	}

	public void setCIF_Object(List<CIF_ObjectWithExtended> cIF_Object) {
		this.CIF_Object = cIF_Object;
	}
	
}
