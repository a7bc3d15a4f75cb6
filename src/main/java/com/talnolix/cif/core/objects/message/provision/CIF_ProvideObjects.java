/*
 * Names a list of entries carrying the extended-query flag under the CIF_ProvideObjects tag.
 */
package com.talnolix.cif.core.objects.message.provision;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("CIF_ProvideObjects")
public class CIF_ProvideObjects extends ObjectListWithExtended {

	private static final long serialVersionUID = 975109203752496066L;

}
