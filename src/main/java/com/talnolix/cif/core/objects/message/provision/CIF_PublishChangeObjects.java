/*
 * Names a list of plain object entries, without the extended flag, under the
 * CIF_PublishChangeObjects tag.
 */
package com.talnolix.cif.core.objects.message.provision;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("CIF_PublishChangeObjects")
public class CIF_PublishChangeObjects extends ObjectListNoExtended {

	private static final long serialVersionUID = 382502172000177903L;

}
