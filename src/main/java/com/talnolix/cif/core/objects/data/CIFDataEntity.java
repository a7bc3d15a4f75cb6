package com.talnolix.cif.core.objects.data;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.exception.CIFParseException;
import com.talnolix.cif.core.objects.XstreamFactory;

import java.util.List;

/**
 * CIFDataEntity<br>
 * Base class of the CIF business data entities.
 */
public abstract class CIFDataEntity extends CIFDataObject{

    /**
     * Created a list of cif entity from xml.
     * It is useful when read the whole data directly.
     * @param xml the xml body can be more CIDataEntity element.
     * @return the all CIFDataEntity object in this xml.
     * @see CIFDataEntity#CIFDataEntity()
     */
    public static List<CIFDataEntity> getCIFDataEntityListFromXML(String xml){
        // The wrapper root gathers sibling entity elements into the implicit lists of
        // CIFDataParseObject.
        String dataXML = "<CIFDataParseObject>" +xml +"</CIFDataParseObject>";
        XStream xs = XstreamFactory.getXStreamParserFromXML(CIFDataParseObject.class);

        CIFDataParseObject dataParseObject = null;
        try{
            dataParseObject = (CIFDataParseObject)xs.fromXML(dataXML);
        }
        catch (Exception e)
        {
            // Any XStream failure is rethrown as CIFParseException with the original as its cause.
            throw new CIFParseException(e);
        }

        // Only the first type found by getDataList is returned, and elements of other types are
        // dropped. The result is null when no known element is present.
        return (dataParseObject == null? null: dataParseObject.getDataList());
    }

    /**
     * Return the simple name of this object.
     * 1. If XStreamAlias has been set, this method returns the string in the annotation.
     * 2. If XStreamAlias is null, this methold return the simple name of this class.
     * @return the simple name of xml object.
     */
    public String getObjectSimpleName(){
        // This follows the same naming rule ParseDataObject uses when registering aliases.
        XStreamAlias a = this.getClass().getAnnotation(XStreamAlias.class);
        if (a != null) {
            return a.value();
        } else {
            return getClass().getSimpleName();
        }
    }
}
