/*
 * Names the object a query targets, written as an ObjectName attribute, and lists the requested
 * elements as repeated CIF_Element children. addElement cleans its input, while setCIF_Element
 * stores a list as given.
 */
package com.talnolix.cif.core.objects.message.common;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("CIF_QueryObject")
public final class CIF_QueryObject extends CIFMessageObject {
	private static final long serialVersionUID = 1664734033598228915L;

	@XStreamAsAttribute
	private String ObjectName;
	@XStreamImplicit(itemFieldName = "CIF_Element")
	private List<String> CIF_Element;

	/**
	 * Skips null and whitespace-only input, creates the list on first use and stores the trimmed
	 * value. "  Name " is stored as "Name" and "   " is dropped. Duplicates are kept.
	 */
	public void addElement(String element) {
		if (element != null && element.trim().length() > 0) {
			if (CIF_Element == null) {
				CIF_Element = new ArrayList<String>();
			}
			CIF_Element.add(element.trim());
		}
	}
	
	public String getObjectName() {
		return ObjectName;
	}
	public void setObjectName(String objectName) {
		ObjectName = objectName;
	}
	public List<String> getCIF_Element() {
		return CIF_Element;
	}
	public void setCIF_Element(List<String> element) {
		CIF_Element = element;
	}
}
