/*
 * Checks that a Query with elements and a condition group keeps its object name, elements, logic
 * operators and conditions through toCifQueryMessage and initFromCifQuery, and that a blank object
 * name is refused.
 */
package com.talnolix.cif.operation.QueryUtils;

import org.junit.Test;

import static org.junit.Assert.*;

public class QueryTest {

    @Test
    public void queryWithConditionsSurvivesTheMessageForm() {
        Query query = new Query(" Student ");
        query.addElement("name");
        query.addElement(" name");
        QueryConditions conditions = new QueryConditions(LogicOperator.And);
        conditions.addCondition(new QueryCondition("grade", ArithmeticOperator.GE, "3"));
        conditions.addCondition(new QueryCondition("name", ArithmeticOperator.EQ, "Li"));
        QueryConditionGroup group = new QueryConditionGroup(LogicOperator.Or);
        group.addConditions(conditions);
        query.setConditionGroup(group);

        Query back = Query.initFromCifQuery(query.toCifQueryMessage());
        assertEquals("Student", back.getObjectName());
        assertEquals(1, back.getElements().size());
        assertEquals(LogicOperator.Or, back.getConditionGroup().getType());
        QueryConditions backConditions = back.getConditionGroup().getConditions().get(0);
        assertEquals(LogicOperator.And, backConditions.getType());
        QueryCondition second = backConditions.getCondition().get(1);
        assertEquals("name", second.getElement());
        assertEquals(ArithmeticOperator.EQ, second.getOperator());
        assertEquals("Li", second.getValue());
        // A null message gives a null Query, not an exception.
        assertNull(Query.initFromCifQuery(null));
    }

    @Test(expected = IllegalArgumentException.class)
    public void blankObjectNameIsRefused() {
        new Query("  ");
    }
}
