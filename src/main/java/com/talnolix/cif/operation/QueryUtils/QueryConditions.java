/*
 * Middle level of the condition tree: one logic operator applied across a list of QueryCondition
 * comparisons. toSifConditionsMessage builds a CIF_Conditions message by mapping the operator to
 * its CIF_Constants string and converting each comparison in order. initFromSifConditions does the
 * reverse and rejects a null or unknown operator. QueryConditionGroup holds a list of these and
 * calls both directions.
 */
package com.talnolix.cif.operation.QueryUtils;

import com.talnolix.cif.core.objects.message.common.CIF_Condition;
import com.talnolix.cif.core.objects.message.common.CIF_Constants;
import com.talnolix.cif.core.objects.message.common.CIF_Conditions;

import java.util.ArrayList;
import java.util.List;

/** 
 * 查询条件集合
 */
public class QueryConditions {
	/** 逻辑操作符 */
	private LogicOperator type;
	/** 最小查询条件集合 */
	private List<QueryCondition> condition;

	/**  
	 * 构造函数
	 * @param type  逻辑操作符
	 */
	public QueryConditions( LogicOperator type ) {
		this.type = type;
	}
	
	/**  
	 * 构造函数
	 * @param type  逻辑操作符
	 * @param condition  最小查询条件集合
	 */
	public QueryConditions( LogicOperator type, List<QueryCondition> condition ) {
		this.type = type;
		// The list is kept by reference, not copied.
		this.condition = condition;
	}

	/**  
	 * 添加一个条件
	 * @param condition 最小查询条件
	 */
	public void addCondition( QueryCondition condition ) {
		// The list is created even for a null argument, which is then ignored.
		if (this.condition == null) {
			this.condition = new ArrayList<QueryCondition>();
		}
		if (condition != null) {
			this.condition.add( condition );
		}
	}
	
	/**
	 * 逻辑操作符
	 * @return the type
	 */
	public LogicOperator getType() {
		return type;
	}

	/**
	 * 逻辑操作符
	 * @param type the type to set
	 */
	public void setType( LogicOperator type ) {
		this.type = type;
	}

	/**
	 * 最小查询条件集合
	 * @return the condition
	 */
	public List<QueryCondition> getCondition() {
		return condition;
	}

	/**
	 * 最小查询条件集合
	 * @param condition the condition to set
	 */
	public void setCondition( List<QueryCondition> condition ) {
		this.condition = condition;
	}
	
	/**  
	 * 构造一个CIF条件集合消息对象
	 * @return	CIF条件集合消息对象
	 */
	public CIF_Conditions toSifConditionsMessage() {
		CIF_Conditions sifConditions = new CIF_Conditions();
		// An unset type leaves op null, so the message type is null.
		String op = null;
		if (type == LogicOperator.And) {
			op = CIF_Constants.CIF_Logic_Operator_And;
		} else if (type == LogicOperator.Or) {
			op = CIF_Constants.CIF_Logic_Operator_Or;
		} else if (type == LogicOperator.None) {
			op = CIF_Constants.CIF_Logic_Operator_None;
		}
		sifConditions.setType( op );
		// Each QueryCondition is converted in order; a null list produces a message carrying only
		// the type.
		if (condition != null) {
			for (int i = 0; i < condition.size(); i++) {
				sifConditions.addCondition( condition.get( i ).toSifConditionMessage() );
			}
		}
		return sifConditions;
	}
	
	/**  
	 * 根据一个CIF条件集合消息对象构造条件集合对象
	 * @param cifConditions	CIF条件集合消息对象
	 * @return	构造出的条件集合对象
	 * @throws IllegalArgumentException		
	 */
	public static QueryConditions initFromSifConditions( CIF_Conditions cifConditions ) throws IllegalArgumentException {
		if (cifConditions != null) {
			String op = cifConditions.getType();
			// This value is overwritten by every branch that does not throw.
			LogicOperator type = LogicOperator.And;
			
			if (op == null) {
				throw new IllegalArgumentException("操作符为空！");
			} else {
				// Only the three CIF_Constants logic strings are accepted, compared exactly; e.g.
				// a null type raises the empty-operator error, and an unknown one raises the
				// illegal-operator error.
				if (op.equals( CIF_Constants.CIF_Logic_Operator_And )) {
					type = LogicOperator.And;
				} else if (op.equals( CIF_Constants.CIF_Logic_Operator_Or )) {
					type = LogicOperator.Or;
				} else if (op.equals( CIF_Constants.CIF_Logic_Operator_None )) {
					type = LogicOperator.None;
				} else {
					throw new IllegalArgumentException("操作符非法！");
				}
			}
			
			QueryConditions result = new QueryConditions( type );
			List<CIF_Condition> listSifCondition = cifConditions.getCIF_Condition();
			if (listSifCondition != null) {
				for (int i = 0; i < listSifCondition.size(); i++) {
					// A null message entry converts to null and addCondition skips it; an invalid
					// entry throws and aborts the whole conversion.
					result.addCondition( QueryCondition.initFromSifCondition( listSifCondition.get( i ) ));
				}
			}
			return result;
		}
		
		// Null input gives null, which QueryConditionGroup.addConditions ignores.
		return null;
	}
}
