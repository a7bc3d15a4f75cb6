/*
 * Names the vendor, product and version of an application as three string child elements of
 * CIF_Application.
 */
package com.talnolix.cif.core.objects.message.zoneStatus;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

@XStreamAlias("CIF_Application")
public class CIF_Application extends CIFMessageObject {

	private static final long serialVersionUID = 6662057022164041937L;
	
	/**
	 * None of these fields carries an alias or attribute annotation, so XStream writes each one as
	 * a child element named exactly after the field, and skips it when null.
	 */
	private String CIF_Vendor; 
	private String CIF_Product;
	private String CIF_Version;
	
	public String getCIF_Vendor() {
		return CIF_Vendor;
	}
	public void setCIF_Vendor(String vendor) {
		CIF_Vendor = vendor;
	}
	public String getCIF_Product() {
		return CIF_Product;
	}
	public void setCIF_Product(String product) {
		CIF_Product = product;
	}
	public String getCIF_Version() {
		return CIF_Version;
	}
	public void setCIF_Version(String version) {
		CIF_Version = version;
	} 
	
	
	
	
}
