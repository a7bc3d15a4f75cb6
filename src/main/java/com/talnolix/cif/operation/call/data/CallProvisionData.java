/*
 * Payload for a Provision call, storing the given list of provision items as the same reference,
 * with no copy, and allowing null.
 */
package com.talnolix.cif.operation.call.data;

import com.talnolix.cif.operation.call.result.ProvisionItem;

import java.util.List;

public class CallProvisionData extends CallDataObj {
	
	private List<ProvisionItem> provision;

	public CallProvisionData(List<ProvisionItem> provision,
			boolean encrypt, boolean signature) {
		super(encrypt, signature);
		this.provision = provision;
	}

	public List<ProvisionItem> getProvision() {
		return provision;
	}
	
}
