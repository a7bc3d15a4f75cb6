/*
 * Forms the upper level of a query filter: a list of CIF_Conditions blocks joined by the logic
 * operator in Type. Each of those blocks in turn joins its own CIF_Condition items. XStream writes
 * Type as an attribute and each block as a repeated CIF_Conditions child with no wrapper. Type is
 * a free string; CIF_Constants names only And, Or and None for it.
 */
package com.talnolix.cif.core.objects.message.common;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

import java.util.ArrayList;
import java.util.List;

/***
 * 支持一个或多个CIF_Conditions标签，这些标签通过逻辑运算符分组。大于2级的CIF_ConditionGroup在支持的CIF的范围之内
 * 
 */
@XStreamAlias("CIF_ConditionGroup")
public final class CIF_ConditionGroup extends CIFMessageObject {

    private static final long serialVersionUID = -845441860270586998L;

    @XStreamAsAttribute
    private String Type;// 访问CIF_Condition条件标签元素的逻辑运算符，可选: "And"(与),"Or"(或),"None"(非)三个中的一个

    @XStreamImplicit(itemFieldName = "CIF_Conditions")
    private List<CIF_Conditions> CIF_Conditions;// 条件列表

    /**
     * @param conditions
     */
    public void addConditions(CIF_Conditions conditions) {
        // The list is created even when the argument is null and that null is then dropped. After
        // any call the getter therefore returns a list, possibly empty, instead of null.
        if (this.CIF_Conditions == null) {
            this.CIF_Conditions = new ArrayList<CIF_Conditions>();
        }
        if (conditions != null) {
            this.CIF_Conditions.add(conditions);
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
     * @return the cIF_Conditions
     */
    public List<CIF_Conditions> getCIF_Conditions() {
        return this.CIF_Conditions;
    }

    /**
     * @param conditions the cIF_Conditions to set
     */
    public void setCIF_Conditions(List<CIF_Conditions> conditions) {
        // The caller's list is stored as it is, so later addConditions calls add to that same list
        // object.
        this.CIF_Conditions = conditions;
    }

}
