/*
 * Collects requesters for a CIF_Requesters element, each written as a direct CIF_Requester child
 * with no wrapper around the list.
 */
package com.talnolix.cif.core.objects.message.zoneStatus;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("CIF_Requesters")
public class CIF_Requesters extends CIFMessageObject {

	private static final long serialVersionUID = 3720844552649593138L;

	@XStreamImplicit(itemFieldName = "CIF_Requester")
	private List<CIF_Requester> CIF_Requester;

	/**
	 * The list is created on the first call whatever the argument, so null leaves an empty list;
	 * null requesters are not added.
	 */
	public void addRequester(CIF_Requester mRequester){
		if(this.CIF_Requester == null){
			this.CIF_Requester = new ArrayList<CIF_Requester>();
		}
		
		if(mRequester != null){
			this.CIF_Requester.add(mRequester);
		}
		
	}
	
	public List<CIF_Requester>  getCIF_Requester() {
		return CIF_Requester;
	}

	/**
	 * Stores the given list reference; addRequester later appends to it.
	 */
	public void setCIF_Requester(List<CIF_Requester> requester) {
		CIF_Requester = requester;
	}
}
