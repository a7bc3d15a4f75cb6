/*
 * Top level of the condition tree: a logic operator joining a list of QueryConditions, each of
 * which joins individual QueryCondition comparisons. toSifConditionGroupMessage converts the tree
 * level by level into a CIF_ConditionGroup. initFromSifConditionGroup rebuilds the tree from one
 * and throws IllegalArgumentException on the first null or unknown operator at any level. The
 * conditions list stays null until addConditions or the two-argument constructor supplies one.
 */
package com.talnolix.cif.operation.QueryUtils;

import com.talnolix.cif.core.objects.message.common.CIF_ConditionGroup;
import com.talnolix.cif.core.objects.message.common.CIF_Constants;
import com.talnolix.cif.core.objects.message.common.CIF_Conditions;

import java.util.ArrayList;
import java.util.List;

/** 
 * 查询条件组
 */
public class QueryConditionGroup {
	/** 逻辑操作符 */
	private LogicOperator type;
	/** CIF条件集合 */
	private List<QueryConditions> conditions;
	
	/**  
	 * 构造函数
	 * @param type  逻辑操作符
	 */
	public QueryConditionGroup( LogicOperator type ) {
		this.type = type;
	}
	
	/**  
	 * 构造函数
	 * @param type  逻辑操作符
	 * @param conditions	条件集合
	 */
	public QueryConditionGroup( LogicOperator type, List<QueryConditions> conditions ) {
		this.type = type;
		// The given list is stored by reference, so later changes the caller makes to it are seen
		// by this group.
		this.conditions = conditions;
	}
	
	/**  
	 * 加入一个CIF条件
	 * @param conditions 	CIF条件
	 */
	public void addConditions( QueryConditions conditions ) {
		// A null argument still initialises the list but is not added.
		if (this.conditions == null) {
			this.conditions = new ArrayList<QueryConditions>();
		}
		if (conditions != null) {
			this.conditions.add( conditions );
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
	 * CIF条件集合
	 * @return the conditions
	 */
	public List<QueryConditions> getConditions() {
		return conditions;
	}

	/**
	 * CIF条件集合
	 * @param conditions the conditions to set
	 */
	public void setConditions( List<QueryConditions> conditions ) {
		this.conditions = conditions;
	}
	
	/**  
	 * 构造一个CIF条件组消息对象
	 * @return	CIF条件组消息对象
	 */
	public CIF_ConditionGroup toSifConditionGroupMessage() {
		CIF_ConditionGroup sifConditionGroup = new CIF_ConditionGroup();
		// A null type leaves op null, so the message then carries a null type.
		String op = null;
		if (type == LogicOperator.And) {
			op = CIF_Constants.CIF_Logic_Operator_And;
		} else if (type == LogicOperator.Or) {
			op = CIF_Constants.CIF_Logic_Operator_Or;
		} else if (type == LogicOperator.None) {
			op = CIF_Constants.CIF_Logic_Operator_None;
		}
		sifConditionGroup.setType( op );
		// Children are converted in list order, each through
		// QueryConditions.toSifConditionsMessage.
		if (conditions != null) {
			for (int i = 0; i < conditions.size(); i++) {
				sifConditionGroup.addConditions( conditions.get( i ).toSifConditionsMessage() );
			}
		}
		return sifConditionGroup;
	}
	
	/**  
	 * 根据一个CIF条件组消息对象构造查询条件组对象
	 * @param sifConditionGroup	CIF条件组消息对象
	 * @return	构造出的查询条件组对象
	 * @throws IllegalArgumentException		
	 */
	public static QueryConditionGroup initFromSifConditionGroup( CIF_ConditionGroup sifConditionGroup ) {
		if (sifConditionGroup != null) {
			String op = sifConditionGroup.getType();
			// This value is only a placeholder, because every branch below either assigns type or
			// throws.
			LogicOperator type = LogicOperator.And;
			
			if (op == null) {
				throw new IllegalArgumentException("操作符为空！");
			} else {
				// Comparison is exact and case-sensitive; e.g. a type equal to
				// CIF_Logic_Operator_Or maps to LogicOperator.Or, and anything unmatched throws.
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
			
			QueryConditionGroup conditionGroup = new QueryConditionGroup( type );
			List<CIF_Conditions> listSifConditions = sifConditionGroup.getCIF_Conditions();
			if (listSifConditions != null) {
				for (int i = 0; i < listSifConditions.size(); i++) {
					// Null entries convert to null and addConditions drops them; an invalid nested
					// operator throws out of this call.
					conditionGroup.addConditions( 
							QueryConditions.initFromSifConditions( listSifConditions.get( i ))
					);
				}
			}
			
			return conditionGroup;
		}
		// A null message gives null, which Query.initFromCifQuery stores as an absent condition
		// group.
		return null;
	}
	
}
