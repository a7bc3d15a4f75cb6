/*
 * Holds the authentication protocol names for a zone status message. XStream maps the class to the
 * CIF_SupportedAuthentication element and writes each list string as a repeated CIF_ProtocolName
 * child, with no wrapper element.
 */
package com.talnolix.cif.core.objects.message.zoneStatus;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

import java.util.List;

@XStreamAlias("CIF_SupportedAuthentication")
public class CIF_SupportedAuthentication extends CIFMessageObject{
	
	private static final long serialVersionUID = 2610290377533190686L;

	@XStreamImplicit(itemFieldName="CIF_ProtocolName")
	private List<String> CIF_ProtocolName;

	/**
	 * Returns the stored list itself, which is null until a list is set or parsed.
	 */
	public List<String> getCIF_ProtocolName() {
		return CIF_ProtocolName;
	}

	public void setCIF_ProtocolName(List<String> protocolName) {
		CIF_ProtocolName = protocolName;
	}
	
}
