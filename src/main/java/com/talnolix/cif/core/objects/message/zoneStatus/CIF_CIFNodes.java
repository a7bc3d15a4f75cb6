/*
 * Holds node descriptions for a CIF_CIFNodes element; each CIF_CIFNode is written as a direct
 * child, because the list is an implicit collection.
 */
package com.talnolix.cif.core.objects.message.zoneStatus;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("CIF_CIFNodes")
public class CIF_CIFNodes extends CIFMessageObject {

	private static final long serialVersionUID = -4743054227207781343L;

	@XStreamImplicit(itemFieldName = "CIF_CIFNode")
	private List<CIF_CIFNode> CIF_CIFNode;
	
	/**
	 * Builds the list lazily on the first call, null argument included, and skips null nodes, so
	 * this method never puts a null into the list.
	 */
	public void addCIFNode(CIF_CIFNode mNode){
		if(this.CIF_CIFNode == null){
			this.CIF_CIFNode = new ArrayList<CIF_CIFNode>();
		}
		
		if(mNode != null){
			this.CIF_CIFNode.add(mNode);
		}
		
	}
	
	public List<CIF_CIFNode>  getCIF_CIFNode() {
		return CIF_CIFNode;
	}

	/**
	 * Stores the given list reference; a later addCIFNode appends to it.
	 */
	public void setCIF_CIFNode(List<CIF_CIFNode>  node) {
		CIF_CIFNode = node;
	}
}
