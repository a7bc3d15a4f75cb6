/*
 * Holds a CIF_AddPublishers element whose CIF_Publisher entries are written directly beneath it as
 * repeated children, with no wrapper element around the list.
 */
package com.talnolix.cif.core.objects.message.zoneStatus;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("CIF_AddPublishers")
public class CIF_AddPublishers extends CIFMessageObject {

	private static final long serialVersionUID = -5980697020199718099L;
	
	@XStreamImplicit(itemFieldName = "CIF_Publisher")
	private List<CIF_Publisher> CIF_Publisher;

	/**
	 * Creates the list on the first call even when mPublisher is null, so a null argument turns a
	 * null list into an empty one; null entries are never stored.
	 */
	public void addPublisher(CIF_Publisher mPublisher){
		if(this.CIF_Publisher == null){
			this.CIF_Publisher = new ArrayList<CIF_Publisher>();
		}
		
		if(mPublisher != null){
			this.CIF_Publisher.add(mPublisher);
		}
		
	}
	
	public List<CIF_Publisher>  getCIF_Publisher() {
		return CIF_Publisher;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later addPublisher calls append to that same
	 * list.
	 */
	public void setCIF_Publisher(List<CIF_Publisher>  publisher) {
		CIF_Publisher = publisher;
	}
}
