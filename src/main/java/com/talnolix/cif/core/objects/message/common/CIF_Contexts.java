/*
 * Holds an ordered list of context names for one object, which XStream writes as repeated
 * CIF_Context children with no wrapper. Names come in one at a time through addContext or its
 * alias addCIF_Context, both of which drop null. exists then answers whether a given name is
 * present. Duplicates are not checked, so adding the same name twice stores it twice.
 */
package com.talnolix.cif.core.objects.message.common;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 上下文列表，针对特定的对象；如果没有上下文列表，则假定它为“CIF_Default”。这个元素在许多情况下都用于指定对象的上下文
 * 
 */
@XStreamAlias("CIF_Contexts")
public class CIF_Contexts extends CIFMessageObject {

    private static final long serialVersionUID = 1587778662116118880L;

    @XStreamImplicit(itemFieldName = "CIF_Context")
    private List<String> CIF_Context;

    public void addContext(String context) {
        if (this.CIF_Context == null) {
            this.CIF_Context = new ArrayList<String>();
        }
        if (context != null) {
            this.CIF_Context.add(context);
        }
    }

    public void addCIF_Context(String context) {
        this.addContext(context);
    }

    /**
     * Returns false for a null name or when no list exists yet. Otherwise it scans the list in
     * order with a case-sensitive equals: with the list ["CIF_Default"], exists("cif_default")
     * returns false. A null entry placed through setCIF_Context just compares unequal, because the
     * argument is the receiver of equals.
     */
    public boolean exists(String ccontext) {
        if (ccontext == null) {
            return false;
        }
        if (CIF_Context == null) {
            return false;
        }
        boolean result = false;
        Iterator<String> itera = CIF_Context.iterator();
        while (itera.hasNext()) {
            String context = itera.next();
            if (ccontext.equals(context)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * @return the list
     */
    public List<String> getCIF_Context() {
        return CIF_Context;
    }

    /**
     * @param context the list to set
     */
    public void setCIF_Context(List<String> context) {
        CIF_Context = context;
    }

}
