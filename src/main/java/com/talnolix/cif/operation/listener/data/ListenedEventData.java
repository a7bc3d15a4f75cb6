/*
 * Holds one event an agent received: object name, context, event type, message id and the typed
 * entities it carries, plus the encrypt, signature and timestamp values handed to the DataObject
 * parent. Every field starts null except the data list, which starts empty and grows through
 * addOneData.
 */
package com.talnolix.cif.operation.listener.data;

import com.talnolix.cif.core.objects.data.CIFDataEntity;
import com.talnolix.cif.operation.call.EventType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An event received from the ZIS: object name, context, event type and the entities it carries.
 */
public class ListenedEventData<T extends CIFDataEntity> extends DataObject {
    private String objectName = null;
    private String context = null;
    private EventType eventType = null;
    private String msgId;
    /**
     * getData hands out this same list rather than a copy, so any change a caller makes shows in
     * the event.
     */
    private List<T> data = new ArrayList<T>();

    public ListenedEventData(boolean encrypt, boolean signature, Date msgTimestamp) {
        super(encrypt, signature, msgTimestamp);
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

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public List<T> getData() {
        return data;
    }

    public void addOneData(T oneData) {
        this.data.add(oneData);
    }
}
