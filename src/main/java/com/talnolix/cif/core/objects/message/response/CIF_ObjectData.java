/*
 * Named container that XStream maps to a CIF_ObjectData element, with ObjectName written as an
 * attribute and a list of CIFObject items. An extra XML string is kept in memory only. Items are
 * appended with addData and removed with clear, and both tolerate a missing list.
 */
package com.talnolix.cif.core.objects.message.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.talnolix.cif.core.objects.CIFObject;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("CIF_ObjectData")
public class CIF_ObjectData extends CIFMessageObject{
	private static final long serialVersionUID = -2425955104616635908L;
	@XStreamAsAttribute
	private String ObjectName;
	@XStreamImplicit(itemFieldName="")
	private List<CIFObject> ResponseData;
	
	/**
	 * Omitted from XStream output, so this string does not survive a round trip through XML.
	 */
	@XStreamOmitField
	private String ResponseDataXMLString;
	
	public String getResponseDataXMLString() {
		return ResponseDataXMLString;
	}
	public void setResponseDataXMLString(String responseDataXMLString) {
		ResponseDataXMLString = responseDataXMLString;
	}
	public String getObjectName() {
		return ObjectName;
	}
	public void setObjectName(String objectName) {
		ObjectName = objectName;
	}
	public List<CIFObject> getResponseData() {
		return ResponseData;
	}
	public void setResponseData(List<CIFObject> responseData) {
		ResponseData = responseData;
	}
	/**
	 * Creates the list on the first call even when data is null, so after addData(null)
	 * getResponseData returns an empty list rather than null.
	 */
	public void addData( CIFObject data){
		if( ResponseData == null ) ResponseData= new ArrayList<CIFObject>();
		if( data != null ) ResponseData.add(data);
	}
	/**
	 * Empties the existing list but keeps it; a null list stays null.
	 */
	public void clear(){
		if( ResponseData != null ) ResponseData.clear();
	}
}
