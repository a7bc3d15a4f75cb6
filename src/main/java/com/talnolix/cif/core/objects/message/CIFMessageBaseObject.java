package com.talnolix.cif.core.objects.message;

import com.talnolix.cif.core.objects.message.common.CIF_Header;

/**
 * 所有表示 CIF Message 的基类。
 * 由于 CIF 消息格式固定结构：<CIF_Header> + <Data>，所以 CIF_Message 的大多数子类都需要包含 CIF_Header 来描述消息按照 Header 部分。
 * 
 * 此抽象类适用于避免重复实现 CIF_Header。
 */
public abstract class CIFMessageBaseObject extends CIFMessageObject {

	/**
	 * @uml.property  name="CIF_Header"
	 * @uml.associationEnd  
	 */
	private CIF_Header CIF_Header;

	/**
	 * A header is always present after construction, so subclasses can read it without a null
	 * check unless setCIF_Header is later given null.
	 */
	public CIFMessageBaseObject() {
		this.CIF_Header = new CIF_Header();
	}

	/**
	 * SourceID is passed straight to the header; no check is made here on null or empty values.
	 */
	public CIFMessageBaseObject(String SourceID) {
		this.CIF_Header = new CIF_Header(SourceID);
	}

	/**
	 * @return  the cIF_Header
	 * @uml.property  name="CIF_Header"
	 */
	public CIF_Header getCIF_Header() {
		return CIF_Header;
	}
	
	/** 设置CIF_Header
	 * @param header the cIF_Header to set
	 * @uml.property  name="CIF_Header"
	 */
	public void setCIF_Header(CIF_Header header) {
		this.CIF_Header = header;
	}

}
