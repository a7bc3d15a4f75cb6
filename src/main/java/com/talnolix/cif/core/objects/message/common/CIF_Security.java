/*
 * Wraps an optional CIF_SecureChannel. CIF_Header creates both this object and its channel when a
 * level is first set.
 */
package com.talnolix.cif.core.objects.message.common;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

@XStreamAlias("CIF_Security")
public class CIF_Security extends CIFMessageObject {
	private static final long serialVersionUID = -2203745480895542120L;
	
	private CIF_SecureChannel CIF_SecureChannel;

	public CIF_SecureChannel getCIF_SecureChannel() {
		return CIF_SecureChannel;
	}

	public void setCIF_SecureChannel(CIF_SecureChannel secureChannel) {
		CIF_SecureChannel = secureChannel;
	}


}
