/*
 * Base class for handlers that take one pending call, send CIF messages to ZIS and build a
 * CallResult from the reply. The constructor binds a call whose type matches the subclass's
 * getHandlerCallType, plus a shared runtime context. Subclasses then implement handling() and use
 * the send and ack helpers. Sending works out the encryption and signature flags and writes them
 * into the header. It packs the message through the context's PackService and hands the bytes to
 * the connector. When message saving is on, it also queues text, binary and attribute copies on
 * the shared saveMessageQueue. The ack helpers test a CIF_Ack for an error element or a status
 * code and build failed CallResults with a warning log.
 */
package com.talnolix.cif.operation.workingProcess.messageSendingHandler;

import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.core.objects.message.CIF_Message;
import com.talnolix.cif.core.objects.message.ack.CIF_Ack;
import com.talnolix.cif.core.objects.message.common.CIF_Constants;
import com.talnolix.cif.core.objects.message.common.CIF_Error;
import com.talnolix.cif.core.objects.message.common.CIF_Header;
import com.talnolix.cif.core.objects.message.common.CIF_Status;
import com.talnolix.cif.core.packing.PackMessageItem;
import com.talnolix.cif.core.packing.PackService;
import com.talnolix.cif.core.packing.constants.PackEncryptType;
import com.talnolix.cif.core.packing.constants.PackSignatureType;
import com.talnolix.cif.core.transmission.CIFBytesMessage;
import com.talnolix.cif.operation.AgentConstants;
import com.talnolix.cif.operation.call.CallProcessItem;
import com.talnolix.cif.operation.call.CallResult;
import com.talnolix.cif.operation.call.CallResultError;
import com.talnolix.cif.operation.call.CallType;
import com.talnolix.cif.operation.workingProcess.AgentRunTimeConTextInfo;
import com.talnolix.cif.operation.workingProcess.SaveMessageItem;
import com.talnolix.cif.operation.workingProcess.SaveMessageType;

import java.io.IOException;

import org.slf4j.Logger;

/**
 * (发送)消息处理基础类
 */
public abstract class SendMessageHandlerBaseObject
{
  /**
   * The call this handler works on; set once in the constructor and exposed through getCallData.
   */
  private CallProcessItem _CallData;
  /**
   * Shared runtime context supplying the logger, packing service, connector, agent state and the
   * save queues; it is never null after construction.
   */
  private AgentRunTimeConTextInfo _Context;
  
  
  /**
   * 本类构造函数
   * 
   * @param callData (CallProcessItem)待处理的调用对象
   * @param context (AgentRunTimeConTextInfo)公共数据区
   * @exception (IllegalArgumentException)参数不对
   */
  public SendMessageHandlerBaseObject(CallProcessItem callData, AgentRunTimeConTextInfo context)
    throws IllegalArgumentException
  {
    // getHandlerCallType is called here before the subclass's own fields are initialised, so an
    // override must return a value that does not depend on instance state, as a static constant
    // does.
    if ((callData == null) || (callData.getCallType() != this.getHandlerCallType())) {
      throw new IllegalArgumentException("待处理的调用类型与本类可以处理的调用类型不符合！");
    }
    if (context == null) {
      throw new IllegalArgumentException("公共数据区参数为空！");
    }
    this._CallData = callData;
    this._Context = context;
  }

  
  /**
   * 获取本类可以处理的调用类型。此函数必须重写。
   * 
   * @return (CallType)调用类型
   */
  public abstract CallType getHandlerCallType();
  
  /**
   * 调用处理进程。此函数必须重写。
   * 
   * @exception (Exception )处理异常
   */
  public abstract void handling()
    throws Exception;
    
  /**
   * 获取 调用数据对象
   *  
   * @return (CallProcessItem) 调用数据对象 
   */
  public CallProcessItem getCallData() 
  { 
    return this._CallData; 
  }    

  /**
   * 获取 公共数据区
   *  
   * @return (AgentRunTimeConTextInfo) 公共数据区 
   */
  public AgentRunTimeConTextInfo getContext() 
  { 
    return this._Context; 
  }    

  /**
   * 获取 日志对象
   *  
   * @return (Logger) 日志对象 
   */
  public Logger getLogger() 
  { 
    return this._Context.getLogger(); 
  }    

  /**
   * 发送CIF消息(ZIS)
   * （后两个参数可以为空，使用CIF消息中的定义。）
   * 
   * @param cifMessage (CIF_Message)待发送的CIF消息
   * @param encrypt (Boolean)加密
   * @param signature (Boolean)签名
   * @throws (IOException)消息发送异常
   */
  public void realSendCIFMessageToZIS(CIF_Message cifMessage, Boolean encrypt, Boolean signature)
    throws IOException
  {
    // 检查
    if (cifMessage == null) { 
      // A null message is ignored: nothing is sent, logged or saved, and no exception is thrown.
      return;
    }
    
    // 数据定义
    PackService ts = getContext().getTranServices();
    CIFBytesMessage cifBytesMessage = null;
    // 获取消息的数据倾向
    PackMessageItem tranMessageItem = ts.getTranMessageItem(cifMessage.getMessageEnumType());
    // 确定加密和签名标志
    boolean msgEncrypt = encrypt != null ? encrypt.booleanValue() : tranMessageItem.getEncryptTyp() != PackEncryptType.Null;
    boolean msgSignature = signature != null ? signature.booleanValue() : tranMessageItem.getSignatureType() != PackSignatureType.Null;
    CIF_Header cifHeader = cifMessage.getMessageHeader();
    // The levels are written onto the caller's message object before packing, so the message
    // passed in is modified: 2 or 0 for encryption and 4 or 0 for authentication, following the
    // flags just resolved.
    cifHeader.setCIF_EncryptionLevel( msgEncrypt ? 2 : 0 );
    cifHeader.setCIF_AuthenticationLevel( msgSignature ? 4 : 0 );
    
    // 发送消息
    try {
      // Whatever type the packing definition names, the algorithm actually used is AES when
      // encrypting and SHA1withRSA when signing, otherwise Null. Encoding and compression still
      // come from the definition, and the queue name and ZIS certificate from the shared agent
      // state.
      cifBytesMessage = ts.translateMessageForSender( 
        getContext().cifAgentStateInfo.getMqSendQueueName(),
        cifMessage, 
        getContext().cifAgentStateInfo.getZisCertificate(),
        tranMessageItem.getEncodeType(), 
        tranMessageItem.getCompressType(), 
        (msgEncrypt ? PackEncryptType.AES : PackEncryptType.Null),
        (msgSignature ? PackSignatureType.SHA1withRSA : PackSignatureType.Null) );
      getContext().getConnector().sendCifBytesMessageToMQ( cifBytesMessage );
    }catch(Exception ex) {
      Logger logger = getContext().getLogger();
      if ((logger != null) && (logger.isErrorEnabled())){
        logger.error( "发送消息到ZIS失败。异常（" + ex.getClass().getName() + "）：" + ex.getMessage());
      }
      // Any packing or MQ failure is logged and rethrown as an IOException carrying only the
      // original message text, and the saving step below is skipped.
      throw new IOException(ex.getMessage());
    }
    
    // 保存消息
    if (_Context.cifSystemInfo.isSaveMessage()) {
      long msgID = cifBytesMessage.getMessageID();
      // 消息本身
      SaveMessageItem textItem = new SaveMessageItem( msgID, SaveMessageType.OutMessageText, cifMessage.toXml() );
      // System control messages are prefixed by their control type rather than by the general
      // message type string.
      if (cifMessage.getMessageEnumType() == CIFMessageType.CIF_SystemControl) {
        textItem.setPrefix( cifMessage.getCIF_SystemControl().getSystemControlType().toString() );
      } else {
        textItem.setPrefix( cifMessage.getMessageType() );
      }
      _Context.saveMessageQueue.add(textItem);
      // 压缩的二进制消息
      SaveMessageItem binaryItem = new SaveMessageItem( msgID, SaveMessageType.OutMessageBinary, cifBytesMessage.getMessageContent() );
      _Context.saveMessageQueue.add(binaryItem);
      // 消息属性
      if (cifBytesMessage.getAttributes() != null) {
        SaveMessageItem attributeItem = new SaveMessageItem( msgID, SaveMessageType.OutMessageAttribute, cifBytesMessage.getAttributes() );
        _Context.saveMessageQueue.add(attributeItem); 
      } 
    }
  }

  /**
   * 发送CIF消息(ZIS)
   * （参数为false时，使用CIF消息中的定义。）
   * 
   * @param cifMessage (CIF_Message)待发送的CIF消息
   * @param encrypt (boolean)加密
   * @param signature (boolean)签名
   * @throws (IOException)消息发送异常
   */
  public void sendCIFMessageToZIS(CIF_Message cifMessage, boolean encrypt, boolean signature)
    throws IOException
  {
    // Only true is forwarded; false becomes null, which makes realSendCIFMessageToZIS use the
    // packing definition. This overload therefore cannot force encryption or signature off.
    this.realSendCIFMessageToZIS(cifMessage, (encrypt ? true : null), (signature ? true : null));
  }

  /**
   * 发送CIF消息(ZIS)
   * 
   * @param cifMessage (CIF_Message)待发送的CIF消息
   * @throws (IOException)消息发送异常
   */
  public void sendCIFMessageToZIS(CIF_Message cifMessage)
    throws IOException
  {
    this.realSendCIFMessageToZIS(cifMessage, null, null);
  }

  /**
   * 判断CIF_Ack消息中是否包含错误消息元素。
   * 
   * @param cifAck (CIF_Ack) 被判断的CIF_Ack消息
   * @return (boolean) true：有错误；false：未发现错误
   */
  public boolean hasCifError(CIF_Ack cifAck)
  {
    // 判断CIF_Ack是否包含CIF_Error节点
    boolean result = false;
    // Only the presence of the error element matters and its content is not inspected; cifAck must
    // be non-null.
    CIF_Error cifError = cifAck.getCIF_Error();
    if (cifError != null) {
      result = true;
    }
    return result;
  }

  /**
   * 判断CIF_Ack节点中CIF_Code值是否等于零。
   * （仅在CIF_Ack中不包含错误消息元素时有效）
   * 
   * @param cifAck (CIF_Ack) 被判断的CIF_Ack消息
   * @return (boolean) 判断结果
   */
  public boolean isCifCodeEqualZero(CIF_Ack cifAck)
  {
    CIF_Status cifStatus = cifAck.getCIF_Status();
    boolean result = false;
    // A missing status counts as false, not as code zero.
    if (cifStatus != null) {
      if (cifStatus.getCIF_Code() == CIF_Constants.CIF_Status_Code_Success) {          // ACK.Code == 0
        result = true;
      }
    }
    return result;
  }

  /**
   * 判断CIF_Ack节点中CIF_Code值是否等于八。
   * （仅在CIF_Ack中不包含错误消息元素时有效）
   * 
   * @param cifAck (CIF_Ack) 被判断的CIF_Ack消息
   * @return (boolean) 判断结果
   */
  public boolean isCifCodeEqualEight(CIF_Ack cifAck)
  {
    boolean result = false; 
    CIF_Status cifStatus = cifAck.getCIF_Status();
    if (cifStatus != null) {
      if (cifStatus.getCIF_Code() == CIF_Constants.CIF_Status_Code_Receiver_Is_Sleeping) { // ACK.Code == 8
        result = true;  
      }
    }
    return result;
  }

  /**
   * 根据ZIS发送来的CIF消息情况整理返回信息。
   * 
   * @param cifAck (CIF_Ack) 被判断的CIF_Ack消息
   * @return (CallResult) 判断结果
   */
  public CallResult getResultWhenCifCodeEqualEightOrSeven(CIF_Ack cifAck)
  {
    Logger logger = this._Context.getLogger();
    
    CallResult answer = null;
    CIF_Status cifStatus = cifAck.getCIF_Status();
    // A missing status becomes -1, which can never equal code 7 and so falls to the unknown
    // branch.
    int CIFCode = (cifStatus == null) ? -1 : cifStatus.getCIF_Code();

    if (CIFCode == CIF_Constants.CIF_Status_Code_Already_Have_A_Message_With_This_CIF_MsgId) {                        // ACK.Code == 7
      answer = new CallResult( false, new CallResultError( AgentConstants.CIF_Error_Category_Local, AgentConstants.CIF_Error_Code_Local_Repeat_MsgID, "错误：消息ID重复！")); 
      if ((logger != null) && (logger.isWarnEnabled())){
        logger.warn( "ZIS回答发送的消息ID重复！MsgID：" + cifAck.getCIF_OriginalMsgId());
      }
    } else {
      // Any code other than 7, including 8, lands here. Non-positive codes, including the -1 for
      // no status, print as an empty value, so no status gives "CIF_Code=" with nothing after it.
      answer = new CallResult( false, new CallResultError( AgentConstants.CIF_Error_Category_Local, AgentConstants.CIF_Error_Code_Local_Unknown_Error, "错误：不认识的ZIS错误报告！ CIF_Code=" + ((CIFCode > 0) ? Integer.toString(CIFCode) : "") ));
      if ((logger != null) && (logger.isWarnEnabled())){
        logger.warn( "错误：不认识的ZIS错误报告！ CIF_Code=" + ((CIFCode > 0) ? Integer.toString(CIFCode) : ""));
      }
    }
    return answer;
  }

  /**
   * 根据ZIS发送来的CIF消息情况整理返回信息。
   * 
   * @param cifAck (CIF_Ack) 被判断的CIF_Ack消息
   * @return (CallResult) 判断结果
   */
  public CallResult getResultWhenCifErrorExist(CIF_Ack cifAck)
  {
    Logger logger = this._Context.getLogger();
    
    CallResult answer = null;
    // 生成调用错误信息对象
    CIF_Error CIFError = cifAck.getCIF_Error();
    // The ZIS error's category, code, description and extended description are copied unchanged.
    // The error element is dereferenced directly, so call this only after hasCifError returned
    // true.
    CallResultError error = new CallResultError( CIFError.getCIF_Category(), CIFError.getCIF_Code(), 
        CIFError.getCIF_Desc(), CIFError.getCIF_ExtendedDesc());
    // 回答信息
    answer = new CallResult( false, error ); 
    if ((logger != null) && (logger.isWarnEnabled())){
      logger.warn( "错误：" + error.toString());
    }
    return answer;
  }
}
