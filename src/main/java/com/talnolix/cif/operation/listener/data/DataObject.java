package com.talnolix.cif.operation.listener.data;

import java.util.Date;

/**
 * Common base of listened messages. It records whether the message was encrypted or signed and the
 * timestamp the message carries. It also keeps a local receive time, taken at construction and
 * with no setter to change it afterward.
 */
public abstract class DataObject {
    private boolean encrypt = false;
    private boolean signature = false;
    private Date messageTimestamp = null;
    private Date receiveTimestamp = new Date();

    public DataObject(boolean encrypt, boolean signature, Date msgTimestamp) {
        this.encrypt = encrypt;
        this.signature = signature;
        this.messageTimestamp = msgTimestamp;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public boolean isSignature() {
        return signature;
    }

    public Date getMessageTimestamp() {
        return messageTimestamp;
    }

    public Date getReceiveTimestamp() {
        return receiveTimestamp;
    }
}
