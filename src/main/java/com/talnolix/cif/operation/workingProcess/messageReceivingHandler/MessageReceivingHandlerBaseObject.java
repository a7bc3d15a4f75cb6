/*
 * Base for handlers of messages received from ZIS. The constructor checks that the incoming
 * message has the type the subclass declares and binds it to the shared agent context. Subclasses
 * implement handling and use the ack helpers to build a reply that quotes the received header,
 * then send it with sendCIFAck or sendCIFMessageToZIS. Sending packs the message for the agent's
 * MQ send queue name with the ZIS certificate, hands it to the connector, and queues copies of
 * what was sent when message saving is on.
 */
package com.talnolix.cif.operation.workingProcess.messageReceivingHandler;

import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.core.objects.message.CIF_Message;
import com.talnolix.cif.core.objects.message.ack.CIF_Ack;
import com.talnolix.cif.core.objects.message.common.CIF_Error;
import com.talnolix.cif.core.objects.message.common.CIF_Header;
import com.talnolix.cif.core.objects.message.common.CIF_Status;
import com.talnolix.cif.core.packing.PackService;
import com.talnolix.cif.core.transmission.CIFBytesMessage;
import com.talnolix.cif.operation.workingProcess.AgentRunTimeConTextInfo;
import com.talnolix.cif.operation.workingProcess.InputMessageProcessItem;
import com.talnolix.cif.operation.workingProcess.SaveMessageItem;
import com.talnolix.cif.operation.workingProcess.SaveMessageType;

import java.io.IOException;

import org.slf4j.Logger;

/*=======================================
 * 接收的ZIS消息处理对象
 *=======================================*/
public abstract class MessageReceivingHandlerBaseObject {
    private AgentRunTimeConTextInfo _Context;
    private InputMessageProcessItem _impiMessage;
    /**
     * getHandlingMessageType is called here before the subclass constructor body runs, so an
     * override must not rely on instance fields. The subclasses shown return static constants.
     */
    public MessageReceivingHandlerBaseObject(InputMessageProcessItem imMessage,
                                             AgentRunTimeConTextInfo context) throws
            IllegalArgumentException {
        // 当前的消息属性检查
        if (imMessage == null || imMessage.getCifMessage().getMessageEnumType() !=
                getHandlingMessageType()) {
            throw new IllegalArgumentException("待处理的消息类型与本类可以处理的类型不符合！");
        }
        // 设置上下文
        if (context == null) {
            throw new IllegalArgumentException("公共数据区参数为空！");
        }
        _impiMessage = imMessage;
        _Context = context;
    }
    public AgentRunTimeConTextInfo getContext() {
        return _Context;
    }
    public CIF_Message getCifMessage() {
        return _impiMessage.getCifMessage();
    }
    public InputMessageProcessItem getInMessageProcessItem() {
        return _impiMessage;
    }
    // 取得应答的一些头信息内容
    public CIF_Ack getBlankAck() {
        // The reply reuses the received header: its message ID becomes the original message ID and
        // its source ID becomes the original source ID, while the ack itself is sourced from this
        // agent. With no header there is nothing to quote, so null is returned, and the failure
        // and success helpers pass that null on.
        CIF_Header cifHeaderReceiveMessage = _impiMessage.getCifMessage().
                getMessageHeader();
        if (cifHeaderReceiveMessage ==
            null) {
            return null;
        }
        CIF_Ack CIFAck = new CIF_Ack(_Context.cifAgentStateInfo.getAgentID());
        CIFAck.setCIF_OriginalMsgId(cifHeaderReceiveMessage.getCIF_MsgId());
        CIFAck.setCIF_OriginalSourceId(cifHeaderReceiveMessage.
                                       getCIF_SourceId());
        return CIFAck;
    }
    // 取得一个失败的CIF_Ack消息
    public CIF_Ack getFailureAck(int category, int code, String desc,
                                 String extendedDesc) {
        CIF_Ack CIFAck = getBlankAck();
        if (CIFAck != null) {
            CIF_Error CIFError = new CIF_Error();
            CIFError.setCIF_Category(category);
            CIFError.setCIF_Code(code);
            CIFError.setCIF_Desc(desc);
            CIFError.setCIF_ExtendedDesc(extendedDesc);
            CIFAck.setCIF_Error(CIFError);
        }
        return CIFAck;
    }
    // 取得一个成功的CIF_Ack消息
    public CIF_Ack getSuccessAck() {
        CIF_Ack CIFAck = getBlankAck();
        if (CIFAck != null) {
            CIF_Status CIFStatus = new CIF_Status(1);
            CIFAck.setCIF_Status(CIFStatus);
        }
        return CIFAck;
    }
    // 发送CIF_Ack消息给ZIS
    public void sendCIFAck(CIF_Ack CIFAck) {
        CIF_Message CifMessage = new CIF_Message();
        CifMessage.setCIF_Ack(CIFAck);
        // Failures are logged and dropped here, so callers of sendCIFAck never see a send error.
        try {
            sendCIFMessageToZIS(CifMessage);
        }
        catch (IOException ex) {
            Logger logger = _Context.getLogger();
            if (logger != null && logger.isErrorEnabled()) {
                logger.error("发送消息到ZIS失败。异常（" + ex.getClass().getName() + "）：" +
                             ex.getMessage());
            }
        }
    }
    // 发送任何一个CIF消息给ZIS
    public void sendCIFMessageToZIS(CIF_Message cifMessage) throws IOException {
        if (cifMessage == null) {
            return;
        }
        CIFBytesMessage cifBytesMessage = null;
        // Errors from packing and from sending are both logged and rethrown as an IOException that
        // carries only the message text. Nothing is saved in that case, because saving runs only
        // after a successful send.
        try {
            // 打包
            PackService ts = getContext().getTranServices();
            cifBytesMessage = ts.translateMessageForSender(
                    getContext().cifAgentStateInfo.getMqSendQueueName(),
                    cifMessage,
                    getContext().cifAgentStateInfo.getZisCertificate());
            // 发送
            getContext().getConnector().sendCifBytesMessageToMQ(
                    cifBytesMessage);
        }catch (Exception ex) {
            Logger logger=getContext().getLogger();
            if(logger!=null && logger.isErrorEnabled()){
                logger.error("发送消息到ZIS失败。异常（"+ex.getClass().getName()+"）："+ex.getMessage());
            }
            throw new  IOException(ex.getMessage());
        }
        // 消息存储,写消息内容到队列中
        if(_Context.cifSystemInfo.isSaveMessage()){
            // The stored items of this message share one new ID from the static generator, which
            // hands out a different ID on every call; the sent message carries no ID of its own.
            long msgID=CIFBytesMessage.getMessageID();
            // Runs only when the system save setting is on, and saveMessageQueue can still drop
            // each item under its own flag. The text record holds the XML form of the message.
            SaveMessageItem textItem=new SaveMessageItem(msgID, SaveMessageType.OutMessageText, cifMessage.toXml());
            // 设置存储前缀
            if(cifMessage.getMessageEnumType()==CIFMessageType.CIF_SystemControl){
                // System control messages are prefixed with their control type name, and all other
                // messages with their message type string.
                textItem.setPrefix(cifMessage.getCIF_SystemControl().getSystemControlType().toString());
            }else{
                textItem.setPrefix(cifMessage.getMessageType());
            }
            _Context.saveMessageQueue.add(textItem);
            // 写入字节
            SaveMessageItem binaryItem=new SaveMessageItem(msgID, SaveMessageType.OutMessageBinary, cifBytesMessage.getMessageContent());
            _Context.saveMessageQueue.add(binaryItem);
            //写入属性
            if(cifBytesMessage.getAttributes()!=null){
                // Attributes are stored only when the packed message has them, whereas the text
                // and binary records are always queued.
                SaveMessageItem attributeItem=new SaveMessageItem(msgID, SaveMessageType.OutMessageAttribute, cifBytesMessage.getAttributes());
                _Context.saveMessageQueue.add(attributeItem);
            }
        }
    }
    // 取得本类处理的消息类型
    public abstract CIFMessageType getHandlingMessageType();
    // 消息处理
    public abstract void handling() throws Exception;
}
