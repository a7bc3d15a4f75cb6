/*
 * Holds a list of entries carrying the extended-query flag and adds no fields.
 */
package com.talnolix.cif.core.objects.message.provision;

public class CIF_RequestObjects extends ObjectListWithExtended {

	private static final long serialVersionUID = 7556379401354068790L;

}
