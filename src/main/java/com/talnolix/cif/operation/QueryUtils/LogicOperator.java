/*
 * Logical connectives for joining query conditions, mapped to CIF message constants.
 */
package com.talnolix.cif.operation.QueryUtils;

/** 
 * 逻辑操作符
 */
public enum LogicOperator {
	And, 
	Or, 
	None
}
