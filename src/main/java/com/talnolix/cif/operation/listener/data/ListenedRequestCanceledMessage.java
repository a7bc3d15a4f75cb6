package com.talnolix.cif.operation.listener.data;

import java.util.Date;

/**
 * Notice that a request was canceled. The request id is fixed at construction, while the object
 * name stays null until its setter is called.
 */
public class ListenedRequestCanceledMessage extends DataObject {
    private long requestId;
    private String objectName;

    public ListenedRequestCanceledMessage(long requestId, boolean encrypt, boolean signature, Date msgTimestamp) {
        super(encrypt, signature, msgTimestamp);
        this.requestId = requestId;
    }

    public long getRequestId() {
        return requestId;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }
}
