/*
 * Represents one comparison of an element against a reference value and maps it to and from a
 * CIF_Condition message. The constructor enforces the rules for a valid condition.
 * initFromSifCondition first turns the message's operator string into an ArithmeticOperator and
 * then reuses the constructor, so conditions read from a message pass the same checks. There are
 * no setters, so the fields keep the values they were constructed with.
 */
package com.talnolix.cif.operation.QueryUtils;

import com.talnolix.cif.core.objects.message.common.CIF_Condition;
import com.talnolix.cif.core.objects.message.common.CIF_Constants;

/** 
 * 最小查询条件
 */
public class QueryCondition {
	/** 元素项名称 */
	private String element;
	/** 算术操作符 */
	private ArithmeticOperator operator;
	/** 参照值 */
	private String value;
	
	/**  
	 * 构造函数
	 * @param element	元素项名称
	 * @param operator	算术操作符
	 * @param value		参照值
	 * @throws IllegalArgumentException	
	 */
	public QueryCondition(String element, ArithmeticOperator operator, String value) throws IllegalArgumentException {
		if ((element == null) || (element.trim().length() == 0)) {
			throw new IllegalArgumentException("元素名称不能为空！");
		}
		// A null value is allowed only with EQ or NE; e.g. ("age", GT, null) throws, while ("age",
		// EQ, null) is accepted. The value itself is stored untrimmed.
		if ((value == null) && ((operator != ArithmeticOperator.EQ) && (operator != ArithmeticOperator.NE) )) {
			throw new IllegalArgumentException("值为空时，操作符必须为等于或不等于！");
		}
		this.element = element.trim();
		this.operator = operator;
		this.value = value;
	}

	/**
	 * 元素项名称
	 * @return the element
	 */
	public String getElement() {
		return element;
	}

	/**
	 * 算术操作符
	 * @return the operator
	 */
	public ArithmeticOperator getOperator() {
		return operator;
	}

	/**
	 * 参照值
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
	
	/**  
	 * 构造一个CIF条件消息对象
	 * @return	CIF条件消息对象
	 */
	public CIF_Condition toSifConditionMessage() {
		CIF_Condition sifCondition = new CIF_Condition();
		sifCondition.setCIF_Element( element );	// CIF元素项名称
		sifCondition.setCIF_Value( value );		// CIF参照值
		// Each of the six enum constants maps to its matching CIF_Constants operator string; a
		// null operator leaves sifOperator null in the message.
		String sifOperator = null;
		// 构造CIF操作符
		if (operator == ArithmeticOperator.EQ) {
			sifOperator = CIF_Constants.CIF_Element_Operator_EQ;
		} else if (operator == ArithmeticOperator.GE) {
			sifOperator = CIF_Constants.CIF_Element_Operator_GE;
		} else if (operator == ArithmeticOperator.GT) {
			sifOperator = CIF_Constants.CIF_Element_Operator_GT;
		} else if (operator == ArithmeticOperator.LE) {
			sifOperator = CIF_Constants.CIF_Element_Operator_LE;
		} else if (operator == ArithmeticOperator.LT) {
			sifOperator = CIF_Constants.CIF_Element_Operator_LT;
		} else if (operator == ArithmeticOperator.NE) {
			sifOperator = CIF_Constants.CIF_Element_Operator_NE;
		}
		
		sifCondition.setCIF_Operator( sifOperator );				// CIF操作符
		return sifCondition;
	}
	
	/**  
	 * 根据一个CIF条件消息对象构造查询条件对象
	 * @param sifCondition	CIF条件消息对象
	 * @return	构造出的查询条件对象
	 * @throws IllegalArgumentException		
	 */
	public static QueryCondition initFromSifCondition( CIF_Condition sifCondition ) throws IllegalArgumentException {
		if (sifCondition != null) {
			String element = sifCondition.getCIF_Element();
			String operator = sifCondition.getCIF_Operator();
			String value = sifCondition.getCIF_Value();
			
			// 判断操作符是否合法
			ArithmeticOperator op = ArithmeticOperator.EQ;
			if (operator == null) {
				throw new IllegalArgumentException("操作符为空！");
			} else {
				// Matching is exact and case-sensitive via String.equals; any string other than
				// the six constants throws.
				if (operator.equals( CIF_Constants.CIF_Element_Operator_EQ )) {
					op = ArithmeticOperator.EQ;
				} else if (operator.equals( CIF_Constants.CIF_Element_Operator_GE )) {
					op = ArithmeticOperator.GE;
				} else if (operator.equals( CIF_Constants.CIF_Element_Operator_GT )) {
					op = ArithmeticOperator.GT;
				} else if (operator.equals( CIF_Constants.CIF_Element_Operator_LE )) {
					op = ArithmeticOperator.LE;
				} else if (operator.equals( CIF_Constants.CIF_Element_Operator_LT )) {
					op = ArithmeticOperator.LT;
				} else if (operator.equals( CIF_Constants.CIF_Element_Operator_NE )) {
					op = ArithmeticOperator.NE;
				} else {
					throw new IllegalArgumentException("操作符非法！");
				}
			}
			
			// The constructor still applies its checks, so a missing or blank element, or a null
			// value paired with an operator other than EQ or NE, throws here too.
			return new QueryCondition( element, op, value );
		}
		
		// A null message yields null rather than an exception; QueryConditions.addCondition then
		// skips it.
		return null;
	}
	
}
