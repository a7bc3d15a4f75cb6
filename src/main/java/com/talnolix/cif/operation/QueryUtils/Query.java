/*
 * Holds a CIF query, made of an object name, the element names to return and an optional condition
 * group, and converts it to and from a CIF_Query message. toCifQueryMessage copies the name and
 * elements into a CIF_QueryObject and hands the conditions to QueryConditionGroup, which passes on
 * to QueryConditions and then QueryCondition. initFromCifQuery walks the same chain in reverse.
 * The element list stays null until addElement or setElements is called, and setElements skips the
 * trimming and duplicate check that addElement applies.
 */
package com.talnolix.cif.operation.QueryUtils;

import com.talnolix.cif.core.objects.message.common.CIF_Query;
import com.talnolix.cif.core.objects.message.common.CIF_QueryObject;

import java.util.ArrayList;
import java.util.List;

/**  
 * CIF查询对象
 */
public class Query {
	/** 查询对象名称 */
	private String objectName;
	/** 查询元素 */
	private List<String> elements;
	/** CIF条件组 */
	private QueryConditionGroup conditionGroup;
	
	/**  
	 * 构造函数
	 * @param ObjectName	查询对象名称
	 * @throws IllegalArgumentException	
	 */
	public Query(String ObjectName) throws IllegalArgumentException {
		// Blank names are rejected as well as null ones; e.g. "  " trims to length 0 and throws.
		if ((ObjectName == null) || (ObjectName.trim().length() == 0)) {
			throw new IllegalArgumentException("对象名称不能为空！");
		}
		objectName = ObjectName.trim();
	}
	
	/**  
	 * 增加一个要查询的元素项名称（默认不增加相同的元素名）
	 * @param element
	 */
	public void addElement( String element ) {
		// The list is created even when the element is then rejected, so after any call
		// getElements returns a non-null list.
		if (elements == null) {
			elements = new ArrayList<String>();
		}
		if ((element != null) && (element.trim().length() > 0)) {
			String innerElement = element.trim();
			
			// The scan compares against the trimmed value; e.g. adding " name" after "name" finds
			// a match and is skipped, so first-insertion order is kept.
			boolean exists = false;
			for (int i = 0; i < elements.size(); i++) {
				if (innerElement.equals( elements.get( i ))) {
					exists = true;
					break;
				}
			}
			
			if (!exists) {
				elements.add( element.trim() );
			}
			
		}
	}

	/**
	 * CIF查询中查询元素的集合
	 * @return the elements
	 */
	public List<String> getElements() {
		return elements;
	}

	/**
	 * CIF查询中查询元素的集合
	 * @param elements the elements to set
	 */
	public void setElements(List<String> elements) {
		this.elements = elements;
	}

	/**
	 * CIF条件组
	 * @return the conditionGroup
	 */
	public QueryConditionGroup getConditionGroup() {
		return conditionGroup;
	}

	/**
	 * CIF条件组
	 * @param conditionGroup the conditionGroup to set
	 */
	public void setConditionGroup(QueryConditionGroup conditionGroup) {
		this.conditionGroup = conditionGroup;
	}

	/**
	 * 查询对象名称
	 * @return the objectName
	 */
	public String getObjectName() {
		return objectName;
	}
	
	/**  
	 * 构造一个CIF查询消息对象
	 * @return	CIF查询消息对象
	 */
	public CIF_Query toCifQueryMessage() {
		CIF_Query cifQuery = new CIF_Query();
		CIF_QueryObject sifQueryObject = new CIF_QueryObject();
		sifQueryObject.setObjectName( objectName );
		// Elements keep the order they were added in; a null or empty list gives a query object
		// carrying only the name.
		if ((elements != null) && (elements.size() > 0)) {
			for (int i = 0; i < elements.size(); i++) {
				sifQueryObject.addElement( elements.get( i ));
			}
		}
		cifQuery.setCIF_QueryObject( sifQueryObject );
		if (conditionGroup != null) {
			cifQuery.setCIF_ConditionGroup( conditionGroup.toSifConditionGroupMessage() );
		}
		return cifQuery;
	}
	
	/**  
	 * 根据一个CIF查询消息对象构造查询对象
	 * @param cifQuery 	CIF查询消息对象
	 * @return	构造出的查询对象
	 * @throws IllegalArgumentException		
	 */
	public static Query initFromCifQuery(CIF_Query cifQuery) throws IllegalArgumentException {
		if (cifQuery != null) {
			CIF_QueryObject cifQueryObject = cifQuery.getCIF_QueryObject();
			if (cifQueryObject == null) {
				throw new IllegalArgumentException("查询对象名称为空！");
			}
			// The constructor rejects a null or blank name, and re-adding through addElement trims
			// the message's elements and drops duplicates.
			Query query = new Query( cifQueryObject.getObjectName() );
			List<String> listElements = cifQueryObject.getCIF_Element();
			if (listElements != null) {
				for (int i = 0; i < listElements.size(); i++) {
					query.addElement( listElements.get( i ));
				}
			}
			// Assigned directly: a message without a group gives null here, and an invalid logic
			// operator anywhere in the group throws.
			query.conditionGroup = QueryConditionGroup.initFromSifConditionGroup( cifQuery.getCIF_ConditionGroup() );
			return query;
		}
		return null;
	}
}
