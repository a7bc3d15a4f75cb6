/*
 * Declares an empty message element that XStream reads and writes under the CIF_Metadata tag,
 * adding no fields.
 */
package com.talnolix.cif.core.objects.message.dataModel;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

@XStreamAlias("CIF_Metadata")
public class CIF_Metadata extends CIFMessageObject {

	private static final long serialVersionUID = 1887918473972825599L;

}
