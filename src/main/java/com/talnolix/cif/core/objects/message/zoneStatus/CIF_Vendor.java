/*
 * Describes the vendor of a zone as three plain strings: name, product and version. XStream writes
 * them as child elements of CIF_Vendor, named after the fields. The setters do no checking, and
 * each value stays null until it is set.
 */
package com.talnolix.cif.core.objects.message.zoneStatus;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

@XStreamAlias("CIF_Vendor")
public class CIF_Vendor extends CIFMessageObject{

	private static final long serialVersionUID = -7907268489623276577L;
	
	private String CIF_Name;
	
	private String CIF_Product;
	
	private String CIF_Version;

	
	public String getCIF_Name() {
		return CIF_Name;
	}
	
	public void setCIF_Name(String name) {
		CIF_Name = name;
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
