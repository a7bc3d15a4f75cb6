/*
 * Kind of change an EventDataObj reports: insert, change or delete.
 */
package com.talnolix.cif.operation.call;

public enum EventType {

	Insert, Change, Delete
}
