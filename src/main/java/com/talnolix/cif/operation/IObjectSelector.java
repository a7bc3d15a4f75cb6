/*
 * Generic predicate whose select returns true when the given object is chosen.
 */
package com.talnolix.cif.operation;

/**
 * 对象选择器
 */
public interface IObjectSelector<T>{
    public boolean select(T object);
}
