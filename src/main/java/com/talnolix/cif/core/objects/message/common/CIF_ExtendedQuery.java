/*
 * Serializes under the CIF_ExtendedQuery alias but declares no fields, so it always serializes as
 * an empty element.
 */
package com.talnolix.cif.core.objects.message.common;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

@XStreamAlias("CIF_ExtendedQuery")
public final class CIF_ExtendedQuery extends CIFMessageObject {
	private static final long serialVersionUID = 689049408154363136L;

}
