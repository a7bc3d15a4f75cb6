/*
 * Lists the publishers for a CIF_ChangePublishers element, each written as a repeated
 * CIF_Publisher child directly under it instead of inside a list wrapper.
 */
package com.talnolix.cif.core.objects.message.zoneStatus;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("CIF_ChangePublishers")
public class CIF_ChangePublishers extends CIFMessageObject {

	private static final long serialVersionUID = 3620794929979759588L;
	
	@XStreamImplicit(itemFieldName = "CIF_Publisher")
	private List<CIF_Publisher> CIF_Publisher;

	/**
	 * The list is created on the first call whatever the argument, so passing null still leaves an
	 * empty list; a null publisher itself is ignored.
	 */
	public void addPublisher(CIF_Publisher publisher){
		if(this.CIF_Publisher == null){
			this.CIF_Publisher = new ArrayList<CIF_Publisher>();
		}
		
		if(publisher != null){
			this.CIF_Publisher.add(publisher);
		}
		
	}
	
	public List<CIF_Publisher> getCIF_Publisher() {
		return CIF_Publisher;
	}

	/**
	 * Stores the reference, not a copy; addPublisher then appends to the caller's list.
	 */
	public void setCIF_Publisher(List<CIF_Publisher>  publisher) {
		CIF_Publisher = publisher;
	}
}
