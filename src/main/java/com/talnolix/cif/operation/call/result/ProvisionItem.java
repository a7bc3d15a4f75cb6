/*
 * Holds one access-control entry: a trimmed object name, a context, and seven permission flags,
 * one per ProvisionCategory value. A null or blank context is stored as the default context.
 * Constructors set either one flag from a category or all seven at once. merge ORs another entry's
 * flags into this one when name and context match, and that is how AgentACL combines its sections.
 * sameObject compares only name and context, while equal also compares every flag.
 */
package com.talnolix.cif.operation.call.result;

import com.talnolix.cif.operation.AgentConstants;
import com.talnolix.cif.operation.ProvisionCategory;

import java.io.Serializable;

public class ProvisionItem implements Cloneable,Serializable{
	/** object name */

	private String objectName;

	/** data context */
	
	private String context;
	
	/**
	 * Permission flags start false and change only through a constructor, merge or clone.
	 */
	private boolean aclProvide = false;

	private boolean aclSubscribe = false;

	private boolean aclPublishAdd = false;

	private boolean aclPublishChange = false;

	private boolean aclPublishDelete = false;

	private boolean aclRequest = false;

	private boolean aclRespond = false;
	
	/**
	 * Throws IllegalArgumentException for a null or blank name; the context is set to the default
	 * context.
	 */
	public ProvisionItem(String name) throws IllegalArgumentException {
		
		if (name == null || name.trim().length() == 0) {
			throw new IllegalArgumentException("数据对象名不能为空！");
		}
		objectName = name.trim();
		context = AgentConstants.CIF_Default_Context;
	}

	/**
	 * Name and context are trimmed; a null or blank context becomes the default context.
	 */
	public ProvisionItem(String name,String context) throws IllegalArgumentException {
		
		if (name == null || name.trim().length() == 0) {
			throw new IllegalArgumentException("数据对象名不能为空！");
		}
		objectName = name.trim();
		if (context == null || context.trim().length() == 0) {
			this.context = AgentConstants.CIF_Default_Context;
		}
		else {
			this.context = context.trim();
		}
	}
	
	/**
	 * Sets only the flag matching the category, with Response mapping to the respond flag; a null
	 * category leaves every flag false.
	 */
	public ProvisionItem(String name, String context,ProvisionCategory type) throws IllegalArgumentException {
		if (name == null || name.trim().length() == 0) {
			throw new IllegalArgumentException("数据对象名不能为空！");
		}
		objectName = name.trim();
		if (context == null || context.trim().length() == 0) {
			this.context = AgentConstants.CIF_Default_Context;
		}
		else {
			this.context = context.trim();
		}
		if(type == ProvisionCategory.Provide) {
			aclProvide = true;
		}
		else if(type == ProvisionCategory.Subscribe) {
			aclSubscribe = true;
		}
		else if(type == ProvisionCategory.PublishAdd) {
			aclPublishAdd = true;
		}
		else if(type == ProvisionCategory.PublishChange) {
			aclPublishChange = true;
		}
		else if(type == ProvisionCategory.PublishDelete) {
			aclPublishDelete = true;
		}
		else if(type == ProvisionCategory.Request) {
			aclRequest = true;
		}
		else if(type == ProvisionCategory.Response) {
			aclRespond = true;
		}
	}
	
	/**
	 * The parameter order differs from the field order: respond comes second, before publishAdd,
	 * and subscribe and request come last.
	 */
	public ProvisionItem(String name, String context, boolean provide, boolean respond, boolean publishAdd,
			boolean publishChange, boolean publishDelete, boolean subscribe, boolean request) throws IllegalArgumentException {
		if (name == null || name.trim().length() == 0) {
			throw new IllegalArgumentException("数据对象名不能为空！");
		}
		objectName = name.trim();
		
		if (context == null || context.trim().length() == 0) {
			this.context = AgentConstants.CIF_Default_Context;
		}
		else {
			this.context = context.trim();
		}

		aclProvide = provide;
		aclSubscribe = subscribe;
		aclPublishAdd = publishAdd;
		aclPublishChange = publishChange;
		aclPublishDelete = publishDelete;
		aclRequest = request;
		aclRespond = respond;
		
	}
	
	/**
	 * True only when name, context and all seven flags match; null gives false.
	 */
	public boolean equal(ProvisionItem item) {
		if(item == null) {
			return false;
		}
		if(!objectName.equals(item.objectName) || 
				!context.equals(item.context) ||
				aclProvide != item.aclProvide ||
				aclSubscribe != item.aclSubscribe ||
				aclPublishAdd != item.aclPublishAdd ||
				aclPublishChange != item.aclPublishChange ||
				aclPublishDelete != item.aclPublishDelete ||
				aclRequest != item.aclRequest ||
				aclRespond != item.aclRespond
				)
				{
			return false;
		}
		return true;
	}
	
	/**
	 * Matches by name and context only, ignoring flags; AgentACL uses it to find the entry to
	 * merge into.
	 */
	public boolean sameObject(ProvisionItem item) {
		if(item == null) {
			return false;
		}
		if(!objectName.equals(item.objectName) || 
				!context.equals(item.context))
		{
			return false;
		}
		return true;
	}
	
	@Override
	public String toString() {
		// Prints context/name, then the seven flags as 1 or 0 in field order, e.g. "A/X :
		// 1-0-0-0-0-0-0" for a provide-only entry.
		return context + "/" + objectName +
				" : " +booleanToByte(aclProvide) + "-" + booleanToByte(aclSubscribe) + "-" +
				booleanToByte(aclPublishAdd) + "-" + booleanToByte(aclPublishChange) +"-" +
				booleanToByte(aclPublishDelete) + "-" + booleanToByte(aclRequest) + "-" + booleanToByte(aclRespond);
	}
	
	private byte booleanToByte(boolean b) {
		return b?(byte)1:(byte)0;
	}
	/**
	 * @return the objectName
	 */
	public String getObjectName() {
		return objectName;
	}

	/**
	 * @return the context
	 */
	public String getContext() {
		return context;
	}


	
	/**
	 * Returns the flag for the given category; a null category gives false.
	 */
	public boolean isPermission(ProvisionCategory type) {
		boolean rst = false;
		if(type == ProvisionCategory.Provide) {
			rst = aclProvide;
		}
		else if(type == ProvisionCategory.Subscribe) {
			rst = aclSubscribe;
		}
		else if(type == ProvisionCategory.PublishAdd) {
			rst = aclPublishAdd;
		}
		else if(type == ProvisionCategory.PublishChange) {
			rst = aclPublishChange;
		}
		else if(type == ProvisionCategory.PublishDelete) {
			rst = aclPublishDelete;
		}
		else if(type == ProvisionCategory.Request) {
			rst = aclRequest;
		}
		else if(type == ProvisionCategory.Response) {
			rst = aclRespond;
		}
		return rst;
	}
	/**
	 * @return the aclProvide
	 */
	public boolean isProvide() {
		return aclProvide;
	}


	/**
	 * @return the aclSubscribe
	 */
	public boolean isSubscribe() {
		return aclSubscribe;
	}


	/**
	 * @return the aclPublishAdd
	 */
	public boolean isPublishAdd() {
		return aclPublishAdd;
	}


	/**
	 * @return the aclPublishChange
	 */
	public boolean isPublishChange() {
		return aclPublishChange;
	}


	/**
	 * @return the aclPublishDelete
	 */
	public boolean isPublishDelete() {
		return aclPublishDelete;
	}


	/**
	 * @return the aclRequest
	 */
	public boolean isRequest() {
		return aclRequest;
	}


	/**
	 * @return the aclRespond
	 */
	public boolean isRespond() {
		return aclRespond;
	}
	
	/**
	 * 合并，同一object、context的权限进行或运算
	 * @param item
	 * @throws Exception
	 */
	public void merge(ProvisionItem item) throws Exception {
		// A null item does nothing, and a different name or context throws Exception. Flags only
		// ever turn on: merging a provide-only entry into a subscribe-only one leaves both set.
		if(item == null) {
			return;
		}
		if(!this.sameObject(item)) {
			throw new Exception("不同的ProvisionItem对象。");
		}
		aclProvide = aclProvide || item.aclProvide;
		aclSubscribe = aclSubscribe || item.aclSubscribe;
		aclPublishAdd = aclPublishAdd || item.aclPublishAdd;
		aclPublishChange = aclPublishChange || item.aclPublishChange;
		aclPublishDelete = aclPublishDelete || item.aclPublishDelete;
		aclRequest = aclRequest || item.aclRequest;
		aclRespond = aclRespond || item.aclRespond;
	}
	
	@Override
	public ProvisionItem clone() {
		// Builds the copy through the constructor, whose trimming and default mapping leave
		// already stored values unchanged, then copies each flag.
		ProvisionItem newItem  = new ProvisionItem(this.objectName, this.context);
		newItem.aclProvide = this.aclProvide;
		newItem.aclSubscribe = this.aclSubscribe;
		newItem.aclPublishAdd = this.aclPublishAdd;
		newItem.aclPublishChange = this.aclPublishChange;
		newItem.aclPublishDelete = this.aclPublishDelete;
		newItem.aclRequest = this.aclRequest;
		newItem.aclRespond = this.aclRespond;
		return newItem;
	}

}
