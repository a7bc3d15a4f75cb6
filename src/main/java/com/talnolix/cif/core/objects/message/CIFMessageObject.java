package com.talnolix.cif.core.objects.message;

import com.thoughtworks.xstream.XStream;
import com.talnolix.cif.core.exception.CIFParseException;
import com.talnolix.cif.core.objects.CIFObject;
import com.talnolix.cif.core.objects.XstreamFactory;
import com.talnolix.cif.core.objects.message.common.CIF_Constants;
import com.talnolix.cif.core.objects.message.event.CIF_Event;
import com.talnolix.cif.core.objects.message.event.CIF_EventObject;
import com.talnolix.cif.core.objects.message.event.CIF_ObjectData;
import com.talnolix.cif.core.objects.message.response.CIF_Response;

import java.io.Serializable;

/**
 * 所有表示 CIF Message 的基类。
 *
 */
public abstract class CIFMessageObject extends CIFObject implements Serializable {
	
	/**
	 * The message kind is guessed from markers in the first 256 characters only, so a root marker
	 * past that point makes the text be parsed as a whole, with no raw payload kept.
	 */
	public static <T extends CIFMessageObject> CIFMessageObject fromXML(String strXML, Class<T> objectClass) throws CIFParseException {
		// 粗略分析CIF消息类型，以判断需要进行的操作。该算法目前很简陋，只通过一些关键词判断，不够精确。
		String strMessageType = "other";
		if (strXML != null) {
			String strHeader = null;
			if (strXML.length() > 256) {
				strHeader = strXML.substring(0, 256);
			} else {
				strHeader = strXML;
			}
			if (strHeader.indexOf("<CIF_Event>")>=0) {
				strMessageType = CIF_Constants.MsgType_CIF_Event;
			} else if (strHeader.indexOf("<CIF_Response>")>=0) {
				strMessageType = CIF_Constants.MsgType_CIF_Response;
			} else {
				strMessageType = "other";
			}
			
			// A response without any CIF_ObjectData element, or an event without any
			// CIF_EventObject element, falls back to a plain parse, since there is no payload to cut out.
			if (CIF_Constants.MsgType_CIF_Response.equals(strMessageType)) {
				if (strXML.indexOf("<CIF_ObjectData")<0) {
					strMessageType = "other";
				}
			} else if (CIF_Constants.MsgType_CIF_Event.equals(strMessageType) && strXML.indexOf("<CIF_EventObject")<0) {
				strMessageType = "other";
			}
		}
		
		/*
		 * 分解XML，使 CIF_EventObject 标记内的数据不利用XStream解析。
		 * 
		 *  把 <CIF_Message><CIF_Event><CIF_ObjectData><CIF_EventObject>...</CIF_EventObject></CIF_ObjectData></CIF_Event></CIF_Message>
		 *  作如下处理：
		 *  <CIF_Message><CIF_Event><CIF_ObjectData><CIF_EventObject></CIF_EventObject></CIF_ObjectData></CIF_Event></CIF_Message>
		 *  
		 *  并记录被分解出来的 <CIF_EventObject></CIF_EventObject> 标签内的数据。
		 */
		String strXMLMessage = strXML;
		String strData = null;
		if (CIF_Constants.MsgType_CIF_Event.equals(strMessageType)) {
			// The payload between the CIF_EventObject start tag and the last closing tag is cut
			// out before XStream runs, so XStream never maps its contents, and it is stored as a
			// raw string. The start tag may carry attributes or none; this assumes a closing tag
			// exists, otherwise the indexes go wrong and substring throws.
			int indexWork = strXML.indexOf("<CIF_EventObject");
			int indexBegin = strXML.indexOf(">",indexWork)+1;
			int indexEnd = strXML.lastIndexOf("</CIF_EventObject>");
			strXMLMessage = strXML.substring(0, indexBegin) + strXML.substring(indexEnd);
			strData = strXML.substring(indexBegin, indexEnd);
		} else if (CIF_Constants.MsgType_CIF_Response.equals(strMessageType)) {

			int indexWork = strXML.indexOf("<CIF_ObjectData");
			// A self-closing element is rewritten as an empty start and end pair, so the later
			// step has the same shape to work with, and the raw data is the empty string.
			if (strXML.indexOf("</CIF_ObjectData>")==-1) {
				// 自闭合的 <CIF_ObjectData .../> 改写为带结束标签的空元素
				int indexLast = strXML.indexOf("/>", indexWork)+2;
				String frontStr = strXML.substring(0, indexWork);
				String lastStr = strXML.substring(indexLast);
				String middle = strXML.substring(indexWork, indexLast).replaceAll("/>", "></CIF_ObjectData>");
				strXMLMessage = frontStr + middle + lastStr;
				strData = "";
			} else {
				// lastIndexOf is used so that nested elements of the same name stay inside the
				// cut-out payload.
				int indexBegin = strXML.indexOf(">", indexWork)+1;
				int indexEnd = strXML.lastIndexOf("</CIF_ObjectData>");
				strXMLMessage = strXML.substring(0, indexBegin) + strXML.substring(indexEnd);
				strData = strXML.substring(indexBegin, indexEnd);
			}
		}
		
		//调用XML解析器
		XStream xs = XstreamFactory.getXStreamParserFromXML(objectClass);
		// XStream is limited to types under this package tree; any other class named in the XML is
		// rejected during the parse.
		XStream.setupDefaultSecurity(xs);
		xs.allowTypesByWildcard(new String[] {"com.talnolix.cif.**"});
		
		CIFMessageObject rstParse = null;
		
		//解析失败时重试3次
		int i = 0;
		// Up to four attempts are made in total, all on the same input. The last failure ends the
		// loop with rstParse still null rather than throwing, so callers must handle a null
		// result.
		try {
			rstParse = (CIFMessageObject)xs.fromXML(strXMLMessage);
		} catch (Exception ex) {
			while (i<3) {
				try {
					rstParse = (CIFMessageObject)xs.fromXML(strXMLMessage);
					break;
				} catch (Exception ex2) {
					if (i<3) {
						i++;
						continue;
					} else {
						throw new CIFParseException(ex.getMessage());
					}
				}
			}
		}
		
		//从被解析出来的CIF消息中寻找出 CIF_EventObject 或 CIF_ObjectData 对象，填充上面被记录下来的 strData
		if (CIF_Constants.MsgType_CIF_Event.equals(strMessageType) && rstParse != null) {
			CIF_ObjectData cifObjectData = null;
			if (rstParse instanceof CIF_Message && ((CIF_Message)rstParse).getCIF_Event() != null) {
				cifObjectData = ((CIF_Message)rstParse).getCIF_Event().getCIF_ObjectData();
			} else if (rstParse instanceof CIF_Event) { 
				cifObjectData = ((CIF_Event)rstParse).getCIF_ObjectData();
			}
			if (cifObjectData != null) {
				CIF_EventObject cifEventObject = cifObjectData.getCIF_EventObject();
				if (cifEventObject != null) {
					cifEventObject.setEventDataXMLString(strData);
				}
			}
		} else if (CIF_Constants.MsgType_CIF_Response.equals(strMessageType) && rstParse != null) {
			com.talnolix.cif.core.objects.message.response.CIF_ObjectData cifObjectData = null;
			if (rstParse instanceof CIF_Message && ((CIF_Message)rstParse).getCIF_Response() != null) {
				cifObjectData = ((CIF_Message)rstParse).getCIF_Response().getCIF_ObjectData();
			} else if (rstParse instanceof CIF_Response) {
				cifObjectData = ((CIF_Response)rstParse).getCIF_ObjectData();
			}
			if (cifObjectData != null) {
				cifObjectData.setResponseDataXMLString(strData);
			}
		}
		
		return rstParse;
	}

}
