/*
 * Message written as CIF_Unregister; it adds no fields, so it carries only what its base class
 * holds.
 */
package com.talnolix.cif.core.objects.message.unregister;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.message.CIFMessageBaseObject;

@XStreamAlias("CIF_Unregister")
public class CIF_Unregister extends CIFMessageBaseObject {

	private static final long serialVersionUID = -7000044410771082654L;

	/**
	 * Hands SourceID unchanged to the CIFMessageBaseObject constructor.
	 */
	public CIF_Unregister(String SourceID) {
		super(SourceID);
	}

}
