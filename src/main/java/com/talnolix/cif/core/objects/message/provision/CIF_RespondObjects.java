/*
 * Names a list of entries carrying the extended-query flag under the CIF_RespondObjects tag.
 */
package com.talnolix.cif.core.objects.message.provision;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("CIF_RespondObjects")
public class CIF_RespondObjects extends ObjectListWithExtended {

	private static final long serialVersionUID = -7704127390555157508L;

}
