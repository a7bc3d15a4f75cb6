/*
 * Forms the inner level of a query filter: CIF_Condition items joined by the logic operator in
 * Type, and it is the item type that CIF_ConditionGroup collects. Items appear in XML as repeated
 * CIF_Condition children with no wrapping element.
 */
package com.talnolix.cif.core.objects.message.common;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

import java.util.ArrayList;
import java.util.List;

/***
 * 必须包含一个或多个CIF_Condition标记，由逻辑运算符分组
 * 
 */
@XStreamAlias("CIF_Conditions")
public final class CIF_Conditions extends CIFMessageObject {

    private static final long serialVersionUID = 2621964280913048404L;

    @XStreamAsAttribute
    private String Type;// 属性，访问CIF_Condition条件标签元素的逻辑运算符，可选: "And"(与),"Or"(或),"None"(非)三个中的一个

    @XStreamImplicit(itemFieldName = "CIF_Condition")
    private List<CIF_Condition> CIF_Condition;//条件对象列表

    /**
     * @param condition
     */
    public void addCondition(CIF_Condition condition) {
        if (this.CIF_Condition == null) {
            this.CIF_Condition = new ArrayList<CIF_Condition>();
        }
        // A null condition is skipped, but the list still exists afterwards. An element built only
        // from null adds therefore has an empty list rather than a null one.
        if (condition != null) {
            this.CIF_Condition.add(condition);
        }
    }

    /**
     * @return the type
     */
    public String getType() {
        return this.Type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.Type = type;
    }

    /**
     * @return the cIF_Condition
     */
    public List<CIF_Condition> getCIF_Condition() {
        return this.CIF_Condition;
    }

    /**
     * @param condition the cIF_Condition to set
     */
    public void setCIF_Condition(List<CIF_Condition> condition) {
        // The given list is kept by reference, so addCondition later appends to the caller's list.
        this.CIF_Condition = condition;
    }

}
