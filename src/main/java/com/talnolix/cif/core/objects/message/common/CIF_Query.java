/*
 * A query request: the CIF_QueryObject names the object and its elements, and the condition group
 * rides alongside it. Both stay null until set, and nothing here checks that either is present.
 */
package com.talnolix.cif.core.objects.message.common;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

@XStreamAlias("CIF_Query")
public final class CIF_Query extends CIFMessageObject {
	private static final long serialVersionUID = -7287542772017807106L;

	private CIF_QueryObject CIF_QueryObject;
	private CIF_ConditionGroup CIF_ConditionGroup;
	
	public CIF_QueryObject getCIF_QueryObject() {
		return CIF_QueryObject;
	}
	public void setCIF_QueryObject(CIF_QueryObject queryObject) {
		CIF_QueryObject = queryObject;
	}
	public CIF_ConditionGroup getCIF_ConditionGroup() {
		return CIF_ConditionGroup;
	}
	public void setCIF_ConditionGroup(CIF_ConditionGroup conditionGroup) {
		CIF_ConditionGroup = conditionGroup;
	}
}
