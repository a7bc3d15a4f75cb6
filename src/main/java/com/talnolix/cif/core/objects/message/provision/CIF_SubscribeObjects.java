/*
 * Names a list of plain object entries under the CIF_SubscribeObjects tag, adding no fields.
 */
package com.talnolix.cif.core.objects.message.provision;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("CIF_SubscribeObjects")
public class CIF_SubscribeObjects extends ObjectListNoExtended {

	private static final long serialVersionUID = 3146713126557984720L;

}
