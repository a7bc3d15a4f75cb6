/*
 * One packet of a response to a request, built in one of two forms chosen by constructor. The
 * error form carries a category, a code and descriptions. The data form carries the entity list
 * and a flag saying more packets follow. Neither constructor sets the message id, object name or
 * context, which stay null until their setters are called.
 */
package com.talnolix.cif.operation.listener.data;

import com.talnolix.cif.core.objects.data.CIFDataEntity;

import java.util.Date;
import java.util.List;

public class ListenedResponseData<T extends CIFDataEntity> extends DataObject {
    private long requestId = 0;
    private String objectName = null;
    private String context = null;
    private int packetNumber = 0;
    private boolean morePacket = false;
    private List<T> data;

    private String msgId;

    /**
     * Records which constructor built the object; the error fields mean something only when this
     * is true.
     */
    private boolean hasError = false;
    private int errorCategory;
    private int errorCode;
    private String errorDesc;
    private String errorExtendedDesc;

    /**
     * 响应错误发生构造器
     *
     * @param requestId
     * @param packetNumber
     * @param errorCategory
     * @param errorCode
     * @param errorDesc
     * @param errorExtendedDesc
     */
    public ListenedResponseData(long requestId, int packetNumber, int errorCategory, int errorCode, String errorDesc, String errorExtendedDesc, boolean encrypt, boolean signature, Date msgTimestamp) {
        // Error form: data stays null, and the error fields are filled from the arguments.
        super(encrypt, signature, msgTimestamp);
        this.hasError = true;
        this.requestId = requestId;
        this.packetNumber = packetNumber;
        // Forcing false makes an error packet the last one, so AgentListenerAdapter passes isLast
        // as true, with null data.
        this.morePacket = false;
        this.errorCategory = errorCategory;
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
        this.errorExtendedDesc = errorExtendedDesc;
    }

    /**
     * Data form: the error fields keep their defaults, zero for the category and code and null for
     * the descriptions.
     */
    public ListenedResponseData(long requestId, int packetNumber, boolean morePacket, List<T> data, boolean encrypt, boolean signature, Date msgTimestamp) {
        super(encrypt, signature, msgTimestamp);
        this.hasError = false;
        this.requestId = requestId;
        this.packetNumber = packetNumber;
        this.morePacket = morePacket;
        this.data = data;
    }

    public long getRequestId() {
        return requestId;
    }

    public int getPacketNumber() {
        return packetNumber;
    }

    public boolean isMorePacket() {
        return morePacket;
    }

    public List<T> getData() {
        return data;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public boolean isHasError() {
        return hasError;
    }

    public int getErrorCategory() {
        return errorCategory;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public String getErrorExtendedDesc() {
        return errorExtendedDesc;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
