/*
 * Carries publishers under a CIF_DeletePublishers element, each as a bare CIF_Publisher child, in
 * the same shape as the add and change publisher messages.
 */
package com.talnolix.cif.core.objects.message.zoneStatus;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("CIF_DeletePublishers")
public class CIF_DeletePublishers extends CIFMessageObject {

	private static final long serialVersionUID = -6249426019857226148L;
	
	
	@XStreamImplicit(itemFieldName = "CIF_Publisher")
	private List<CIF_Publisher> CIF_Publisher;

	/**
	 * The first call creates the list even if mPublisher is null, leaving it empty rather than
	 * null; null publishers are dropped.
	 */
	public void addPublisher(CIF_Publisher mPublisher){
		if(this.CIF_Publisher == null){
			this.CIF_Publisher = new ArrayList<CIF_Publisher>();
		}
		
		if(mPublisher != null){
			this.CIF_Publisher.add(mPublisher);
		}
		
	}
	
	public List<CIF_Publisher> getCIF_Publisher() {
		return CIF_Publisher;
	}

	/**
	 * Replaces the list with the caller's own instance, which later addPublisher calls modify.
	 */
	public void setCIF_Publisher(List<CIF_Publisher> publisher) {
		CIF_Publisher = publisher;
	}
}
