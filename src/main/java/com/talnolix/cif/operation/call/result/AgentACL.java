/*
 * Builds and queries an agent's access-control list as ProvisionItem entries, one per pair of
 * object name and context. Constructors and the public add methods pass every permission through
 * addACLItem. That method ORs the flags into an existing entry with the same name and context, or
 * else stores a copy. Objects without a name are dropped, and objects without a context list
 * become one entry under the default context. Lookups return copies, and iterator walks a cloned
 * list, so callers cannot change stored entries through what they get back.
 */
package com.talnolix.cif.operation.call.result;

import com.talnolix.cif.core.objects.message.agentACL.CIF_AgentACL;
import com.talnolix.cif.core.objects.message.agentACL.CIF_Object;
import com.talnolix.cif.core.objects.message.common.CIF_Contexts;
import com.talnolix.cif.core.objects.message.zoneStatus.CIF_ObjectNoExtended;
import com.talnolix.cif.core.objects.message.zoneStatus.CIF_ObjectWithExtended;
import com.talnolix.cif.operation.AgentConstants;
import com.talnolix.cif.operation.ProvisionCategory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AgentACL implements Cloneable,Serializable{
	
	/**
	 * Holds at most one entry per name and context pair, because every insertion from outside goes
	 * through addACLItem and clone copies an already unique list.
	 */
	private List<ProvisionItem> agentACL;
	
	public AgentACL() {
		agentACL = new ArrayList<ProvisionItem>();
		
	}
	
	/**
	 * Feeds each given item through addACLItem, so two items with the same name and context become
	 * one merged entry; a null list yields an empty ACL.
	 */
	public AgentACL(List<ProvisionItem> provisions) {
		agentACL = new ArrayList<ProvisionItem>();
		if (provisions != null) {
			Iterator<ProvisionItem> itera = provisions.iterator();
			while (itera.hasNext()) {
				addACLItem(itera.next());
			}
		}
	}

	
	/**
	 * Reads the seven access sections in turn, tagging each with its category; a missing section
	 * adds nothing. Example: object X with no contexts in both the provide and subscribe sections
	 * ends as one default-context entry for X with provide and subscribe set.
	 */
	public AgentACL(CIF_AgentACL cifAgentACL) {
		agentACL = new ArrayList<ProvisionItem>();
		if(cifAgentACL == null) {
			return;
		}
		List<CIF_Object> listACL = (cifAgentACL.getCIF_ProvideAccess() == null)?null:cifAgentACL.getCIF_ProvideAccess().getCIF_Object();
		addACLItems(ProvisionCategory.Provide, listACL);
		listACL = (cifAgentACL.getCIF_SubscribeAccess() == null)?null:cifAgentACL.getCIF_SubscribeAccess().getCIF_Object();
		addACLItems(ProvisionCategory.Subscribe, listACL);
		listACL = (cifAgentACL.getCIF_PublishAddAccess() == null)?null:cifAgentACL.getCIF_PublishAddAccess().getCIF_Object();
		addACLItems(ProvisionCategory.PublishAdd, listACL);
		listACL = (cifAgentACL.getCIF_PublishChangeAccess() == null)?null:cifAgentACL.getCIF_PublishChangeAccess().getCIF_Object();
		addACLItems(ProvisionCategory.PublishChange, listACL);
		listACL = (cifAgentACL.getCIF_PublishDeleteAccess() == null)?null:cifAgentACL.getCIF_PublishDeleteAccess().getCIF_Object();
		addACLItems(ProvisionCategory.PublishDelete, listACL);
		listACL = (cifAgentACL.getCIF_RequestAccess() == null)?null:cifAgentACL.getCIF_RequestAccess().getCIF_Object();
		addACLItems(ProvisionCategory.Request, listACL);
		listACL = (cifAgentACL.getCIF_RespondAccess() == null)?null:cifAgentACL.getCIF_RespondAccess().getCIF_Object();
		addACLItems(ProvisionCategory.Response, listACL);
		
	}
	
	/**
	 * Expands each named object into one item per listed context; null objects and blank names are
	 * skipped before ProvisionItem could throw on them. A missing context list yields one item
	 * with a null context, which ProvisionItem stores as the default context.
	 */
	private void addACLItems(ProvisionCategory provisionType, List<CIF_Object> listACL) {
		if(listACL == null) {
			return;
		}
		for(CIF_Object sifObject:listACL) {
			if(sifObject == null) {
				continue ;
			}
			String objectName = sifObject.getObjectName();
			if(objectName == null || objectName.trim().length() == 0) {
				continue;
			}
			
			CIF_Contexts sifContexts = sifObject.getCIF_Contexts();
			if(sifContexts == null || sifContexts.getCIF_Context() == null) {
				this.addACLItem(new ProvisionItem(objectName, null, provisionType));
				continue;
			}
			
			Iterator<String> iteraContext = sifContexts.getCIF_Context().iterator();
			while(iteraContext.hasNext()) {
				this.addACLItem(new ProvisionItem(objectName, iteraContext.next(), provisionType));
			}
		}
	}
	/**
	 * Same expansion as addACLItems for objects with extended data; an object with contexts A and
	 * B adds two items, one per context.
	 */
	public void addACLItemsWithExtended(ProvisionCategory provisionType, List<CIF_ObjectWithExtended> listACL) {
		if(listACL == null) {
			return;
		}
		for(CIF_ObjectWithExtended sifObject:listACL) {
			if(sifObject == null) {
				continue ;
			}
			String objectName = sifObject.getObjectName();
			if(objectName == null || objectName.trim().length() == 0) {
				continue;
			}
			
			CIF_Contexts sifContexts = sifObject.getCIF_Contexts();
			if(sifContexts == null || sifContexts.getCIF_Context() == null) {
				this.addACLItem(new ProvisionItem(objectName, null, provisionType));
				continue;
			}
			
			Iterator<String> iteraContext = sifContexts.getCIF_Context().iterator();
			while(iteraContext.hasNext()) {
				this.addACLItem(new ProvisionItem(objectName, iteraContext.next(), provisionType));
			}
		}
	}
	/**
	 * Same expansion as addACLItems for objects without extended data.
	 */
	public void addACLItemsNoExtended(ProvisionCategory provisionType, List<CIF_ObjectNoExtended> listACL) {
		if(listACL == null) {
			return;
		}
		for(CIF_ObjectNoExtended sifObject:listACL) {
			if(sifObject == null) {
				continue ;
			}
			String objectName = sifObject.getObjectName();
			if(objectName == null || objectName.trim().length() == 0) {
				continue;
			}
			
			CIF_Contexts sifContexts = sifObject.getCIF_Contexts();
			if(sifContexts == null || sifContexts.getCIF_Context() == null) {
				this.addACLItem(new ProvisionItem(objectName, null, provisionType));
				continue;
			}
			
			Iterator<String> iteraContext = sifContexts.getCIF_Context().iterator();
			while(iteraContext.hasNext()) {
				this.addACLItem(new ProvisionItem(objectName, iteraContext.next(), provisionType));
			}
		}
	}
	
	
	/**
	 * Linear search by name and context. A match gets the new flags ORed in. Otherwise a clone is
	 * stored, so later changes to the argument do not reach the list. merge throws only on a name
	 * or context mismatch, which sameObject has already ruled out.
	 */
	private void addACLItem(ProvisionItem item) {
		if(item == null) {
			return;
		}
		ProvisionItem existItem = null;
		for(int i = 0;i<agentACL.size();i++) {
			ProvisionItem p = agentACL.get(i);
			if(item.sameObject(p)) {
				existItem = p;
				break;
			}
		}
		
		if(existItem != null) {
			try {
				existItem.merge(item);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
		}
		else {
			agentACL.add(item.clone());
		}
	}
	
	@Override
	public AgentACL clone() {
		// Deep copy that adds cloned entries directly, since the source already holds one entry
		// per pair.
		AgentACL newSifACL = new AgentACL();
		Iterator<ProvisionItem> itera = agentACL.iterator();
		while(itera.hasNext()) {
			newSifACL.agentACL.add(itera.next().clone());
		}
		return newSifACL;
	}
	
	/**
	 * Iterates a fresh deep copy, so removing through the iterator or editing its items leaves
	 * this ACL unchanged.
	 */
	public Iterator<ProvisionItem> iterator(){
		return clone().agentACL.iterator();
	}
	
	/**
	 * False when no entry exists for the pair, otherwise the entry's flag for the given category.
	 */
	public boolean isAccessControlPermission(ProvisionCategory type, String objectName, String context) {
		ProvisionItem item = getProvisionItem(objectName,context);
		if(item == null) {
			return false;
		}

		return item.isPermission(type);
	}
	
	public ProvisionItem getProvisionItem(String name, String context) {
		ProvisionItem rst = null;
		// A null or blank context is looked up as the default context, matching how ProvisionItem
		// stores it.
		if(context == null || context.trim().length() ==0) {
			context = AgentConstants.CIF_Default_Context;
		}
		// Returns a copy of the first entry matching both fields, or null; a null name never
		// matches.
		for(ProvisionItem item:agentACL) {
			if(item.getObjectName().equals(name) && item.getContext().equals(context)) {
				rst = item.clone();
				break;
			}
		}
		return rst;
	}
}
