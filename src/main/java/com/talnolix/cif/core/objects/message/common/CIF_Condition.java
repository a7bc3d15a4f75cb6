package com.talnolix.cif.core.objects.message.common;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

/***
 * 定义请求哪些条件对象
 * 
 */
@XStreamAlias("CIF_Condition")
public final class CIF_Condition extends CIFMessageObject {

    private static final long serialVersionUID = 7983862480366915689L;
    
    /**
     * Names the element compared against; kept as a plain string, not checked against any schema.
     */
    private String CIF_Element;// 命名比较条件的元素

    /**
     * Should be one of the CIF_Element_Operator_* values in CIF_Constants; the setter does not
     * check it.
     */
    private String CIF_Operator;// 使用的比较运算符， 可选的有下面几个值："EQ"(等于),"NE"(不等于),"LT"(小于),"GT"(大于),"LE"(小于等于)或"GE" (大于等于)

    /**
     * Kept as a string, so any numeric or date ordering is left to whoever evaluates the
     * condition.
     */
    private String CIF_Value;// 比较的值

    /**
     * @return the cIF_Element
     */
    public String getCIF_Element() {
        return this.CIF_Element;
    }

    /**
     * @param element the cIF_Element to set
     */
    public void setCIF_Element(String element) {
        this.CIF_Element = element;
    }

    /**
     * @return the cIF_Operator
     */
    public String getCIF_Operator() {
        return this.CIF_Operator;
    }

    /**
     * @param operator the cIF_Operator to set
     */
    public void setCIF_Operator(String operator) {
        this.CIF_Operator = operator;
    }

    /**
     * @return the cIF_Value
     */
    public String getCIF_Value() {
        return this.CIF_Value;
    }

    /**
     * @param value the cIF_Value to set
     */
    public void setCIF_Value(String value) {
        this.CIF_Value = value;
    }

}
