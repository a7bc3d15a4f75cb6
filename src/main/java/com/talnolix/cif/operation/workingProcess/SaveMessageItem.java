/*
 * Holds one stored message record: an ID, one of the SaveMessageType kinds, content whose Java
 * type must fit that kind, and an optional prefix. The constructor pairs each kind with its
 * content type and rejects mismatches, so the getters can rely on the content matching. Text and
 * attribute content is read through getStringContent, and byte content through getBinaryContent.
 */
package com.talnolix.cif.operation.workingProcess;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * <p>消息存储</p>
 * <p>消息内容</p>
 * <p>消息的扩展属性</p>
 * <p>消息的二进制流</p>
 */
public class SaveMessageItem {
    private long           messageID;
    private SaveMessageType messageType;
    private Object         messageContent;
    private String         prefix;
    public SaveMessageItem(long msgID, SaveMessageType msgType, Object msgContent)
        throws IllegalArgumentException {
        // check starts false and is set only when the content fits the kind. A null type or null
        // content never sets it, so both end in the exception below; for example, OutMessageBinary
        // with a String fails, while OutMessageBinary with a byte[] passes.
        boolean check=false;
        if(msgType == SaveMessageType.InInterpretText
            || msgType == SaveMessageType.OutMessageText
            || msgType == SaveMessageType.InMessageAnalysisProcess){
            if(msgContent!=null && msgContent instanceof String) check=true;
        }else if(msgType == SaveMessageType.InOriginalBinary
                 || msgType == SaveMessageType.OutMessageBinary){
            if(msgContent!=null && msgContent instanceof byte[]) check=true;
        }else if(msgType == SaveMessageType.InMessageAttribute
                 || msgType == SaveMessageType.OutMessageAttribute){
            if(msgContent!=null && msgContent instanceof Map<?, ?>) check=true;
        }
        if(check==false) throw new IllegalArgumentException("消息类型与消息内容不匹配!");
        messageID=msgID;
        messageType=msgType;
        messageContent=msgContent;
    }
    public long getMessageID() {
        return messageID;
    }
    public SaveMessageType getMessageType() {
        return messageType;
    }
    /**
     * Text kinds return the String itself. Attribute maps are flattened to one "key=value" line
     * per entry, each ended by CRLF, in the map's iteration order, so {a=1, b=2} can give
     * "a=1\r\nb=2\r\n". Binary content gives null.
     */
    public String getStringContent() {
        String result=null;
        if(messageContent instanceof String){
            result=(String)messageContent;
        }else if(messageContent instanceof Map<?, ?>){
            StringBuilder buffer=new StringBuilder();
            @SuppressWarnings("unchecked")
            Map<String, String> pairs=(Map<String, String>)messageContent;
            Set<String> keys=pairs.keySet();
            Iterator<String> keyIterator=keys.iterator();
            while(keyIterator.hasNext()){
                String key=keyIterator.next();
                String value=pairs.get(key);
                buffer.append(key + "="+value + "\r\n");
            }
            result=buffer.toString();
        }
        return result;
    }
    public byte[] getBinaryContent() {
        byte[] result=null;
        // Returns the stored array itself, not a copy, and gives null for text or map content.
        if(messageContent instanceof byte[]){
            result=(byte[])messageContent;
        }
        return result;
    }
    public String getPrefix() {
        // Callers get an empty string rather than null when setPrefix was never called or was
        // given null.
        return prefix==null?"":prefix;
    }
    public void setPrefix(String prefix) {
        this.prefix=prefix;
    }
}
