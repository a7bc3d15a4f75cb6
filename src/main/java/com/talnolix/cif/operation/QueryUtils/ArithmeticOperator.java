package com.talnolix.cif.operation.QueryUtils;

/**  
 * 算术操作符
 */
public enum ArithmeticOperator {
	/** 等于 */
	EQ,
	/** 小于 */
	LT,
	/** 大于 */
	GT,
	/** 小于或等于 */
	LE,
	/** 大于或等于 */
	GE,
	/** 不等于 */
	NE
}
