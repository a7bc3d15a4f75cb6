/*
 * Names a list of plain object entries, without the extended flag, under the CIF_PublishAddObjects
 * tag.
 */
package com.talnolix.cif.core.objects.message.provision;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("CIF_PublishAddObjects")
public class CIF_PublishAddObjects extends ObjectListNoExtended {

	private static final long serialVersionUID = -6347850839898773985L;

}
