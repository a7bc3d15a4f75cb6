/*
 * Serializes under the CIF_ExtendedQueryResults alias and declares no fields of its own, so it
 * carries no content beyond the base class.
 */
package com.talnolix.cif.core.objects.message.common;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

@XStreamAlias("CIF_ExtendedQueryResults")
public class CIF_ExtendedQueryResults extends CIFMessageObject {
	private static final long serialVersionUID = 9025376002335848114L;

}
