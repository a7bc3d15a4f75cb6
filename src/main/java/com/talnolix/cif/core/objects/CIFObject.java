package com.talnolix.cif.core.objects;

import com.thoughtworks.xstream.XStream;

/**
 * CIFObject<br>
 * Base object that can serialize itself to XML.
 */
public class CIFObject {

    public String toXml()
    {
        // Every object shares one serializer, which reads annotations as it goes.
        XStream xs = XstreamFactory.getXStreamSerializerToXML();
        String strXML = xs.toXML(this);
        System.out.println(strXML);
        return strXML;
    }
}
