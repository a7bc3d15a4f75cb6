/*
 * Declares an empty message element that XStream maps to the CIF_ExtendedElements tag, adding no
 * fields to CIFMessageObject.
 */
package com.talnolix.cif.core.objects.message.dataModel;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

@XStreamAlias("CIF_ExtendedElements")
public class CIF_ExtendedElements extends CIFMessageObject {

	private static final long serialVersionUID = 6270311371532020045L;

}
