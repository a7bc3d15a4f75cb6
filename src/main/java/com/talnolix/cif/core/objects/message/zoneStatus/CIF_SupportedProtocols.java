/*
 * Collects CIF_Protocol entries for a zone status message. XStream writes each list element as a
 * repeated CIF_Protocol child directly under CIF_SupportedProtocols, with no wrapper element.
 */
package com.talnolix.cif.core.objects.message.zoneStatus;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.talnolix.cif.core.objects.message.CIFMessageObject;
import com.talnolix.cif.core.objects.message.common.CIF_Protocol;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("CIF_SupportedProtocols")
public class CIF_SupportedProtocols extends CIFMessageObject{
	
	private static final long serialVersionUID = -7124177993979885909L;

	@XStreamImplicit(itemFieldName="CIF_Protocol")
	private List<CIF_Protocol> CIF_Protocol;
	
	/**
	 * Creates the list on first use, so an object that never received an entry keeps a null list.
	 * A null argument still triggers that creation but is not stored.
	 */
	public void addProtocol(CIF_Protocol newProtocol){
		if(CIF_Protocol==null){
			CIF_Protocol = new ArrayList<CIF_Protocol>();
		}
		if(newProtocol!=null)
			CIF_Protocol.add(newProtocol);
	}

	public List<CIF_Protocol> getCIF_Protocol() {
		return CIF_Protocol;
	}

	public void setCIF_Protocol(List<CIF_Protocol> protocol) {
		CIF_Protocol = protocol;
	}
	
}
