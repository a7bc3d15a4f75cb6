/*
 * Names a list of plain object entries, without the extended flag, under the
 * CIF_PublishDeleteObjects tag.
 */
package com.talnolix.cif.core.objects.message.provision;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("CIF_PublishDeleteObjects")
public class CIF_PublishDeleteObjects extends ObjectListNoExtended {

	private static final long serialVersionUID = -348080423014347534L;

}
