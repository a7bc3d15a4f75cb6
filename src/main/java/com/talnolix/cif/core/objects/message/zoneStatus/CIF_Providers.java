/*
 * Collects providers for a CIF_Providers element, each written as a direct CIF_Provider child
 * through an implicit collection.
 */
package com.talnolix.cif.core.objects.message.zoneStatus;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("CIF_Providers")
public class CIF_Providers extends CIFMessageObject {

	private static final long serialVersionUID = -4027315123424909738L;

	@XStreamImplicit(itemFieldName = "CIF_Provider")
	private List<CIF_Provider> CIF_Provider;

	/**
	 * Creates the list on the first call even for a null argument, so the result is an empty list
	 * rather than null; null providers are skipped.
	 */
	public void addProvider(CIF_Provider mProvider){
		if(this.CIF_Provider == null){
			this.CIF_Provider = new ArrayList<CIF_Provider>();
		}
		
		if(mProvider != null){
			this.CIF_Provider.add(mProvider);
		}
		
	}
	
	public List<CIF_Provider> getCIF_Provider() {
		return CIF_Provider;
	}

	/**
	 * Keeps the caller's list, which addProvider then appends to.
	 */
	public void setCIF_Provider(List<CIF_Provider> provider) {
		CIF_Provider = provider;
	}
}
