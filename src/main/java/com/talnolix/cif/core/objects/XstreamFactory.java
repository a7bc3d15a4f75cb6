/*
 * Hands out XStream instances: one shared serializer used by CIFObject.toXml, and parsers cached
 * per class name. The two parser getters share the same cache, so both return the same instance
 * for a given class.
 */
package com.talnolix.cif.core.objects;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import java.util.Hashtable;

/**
 * Provides cached XStream instances for parsing and a shared serializer.
 */
public class XstreamFactory {
    /**
     * Keyed by Class.getName(); an entry is filled on the first request for that class and reused
     * on every later one.
     */
    private static Hashtable <String, XStream> xstreamSetFromXML;
    private static XStream xstreamToXML;
    // The serializer keeps '_' as it is; the parsers read it back the same way.
    static {
        xstreamSetFromXML = new Hashtable <String, XStream>();

        xstreamToXML = new XStream(new XppDriver(new XmlFriendlyReplacer("_","_")));
        xstreamToXML.autodetectAnnotations(true);
    }

    public static<T extends CIFObject> XStream getXStreamParserFromXML(Class<T> objClass){
        XStream xs=null;
        if (objClass !=null){
            String className = objClass.getName();
            xs = xstreamSetFromXML.get(className);
            if (xs==null){
                // Name coder maps '$' in names to "_-"; the parser may create instances of types
                // in com.talnolix.cif and its subpackages, and reads the given class's
                // annotations.
                xs = new XStream(new XppDriver(new XmlFriendlyNameCoder("_-", "_")));
                xs.allowTypesByWildcard(new String[]{"com.talnolix.cif.**"});
                xs.processAnnotations(objClass);
                xstreamSetFromXML.put(className, xs);
            }
        }
        // Null when objClass is null.
        return xs;
    }
    /**
     * Same steps as getXStreamParserFromXML but takes any class.
     */
    public static<T extends CIFObject> XStream getXStreamParserWithXML(Class<?> objClass){
        XStream xs=null;
        if (objClass !=null){
            String className = objClass.getName();
            xs = xstreamSetFromXML.get(className);
            if (xs==null){
                xs = new XStream(new XppDriver(new XmlFriendlyNameCoder("_-", "_")));
                xs.allowTypesByWildcard(new String[]{"com.talnolix.cif.**"});
                xs.processAnnotations(objClass);
                xstreamSetFromXML.put(className, xs);
            }
        }
        return xs;
    }

    public static XStream getXStreamSerializerToXML(){
        return xstreamToXML;
    }

}
