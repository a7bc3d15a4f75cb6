/*
 * Drives one Ping call as a two-phase state machine keyed on the call's process step. At step 10,
 * handling() builds a system-control ping for this agent, moves the call to step 20, parks it on
 * the shared saveWaitQueue and sends it to ZIS; a send failure finishes the call at once with a
 * transport error. A later handling() at step 20 reads the reply attached to the call and requires
 * it to be a CIF_Ack. It then maps the ack through the stepNN helpers. An error element gives a
 * failed result. Codes 0 and 8 give a successful result of true or false and update the shared ZIS
 * wakeup flag. Any other code gives a bare failure.
 */
package com.talnolix.cif.operation.workingProcess.messageSendingHandler;

import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.core.objects.message.CIF_Message;
import com.talnolix.cif.core.objects.message.ack.CIF_Ack;
import com.talnolix.cif.core.objects.message.common.CIF_Constants;
import com.talnolix.cif.core.objects.message.systemControl.CIF_SystemControl;
import com.talnolix.cif.operation.AgentConstants;
import com.talnolix.cif.operation.call.CallProcessItem;
import com.talnolix.cif.operation.call.CallResult;
import com.talnolix.cif.operation.call.CallResultError;
import com.talnolix.cif.operation.call.CallType;
import com.talnolix.cif.operation.workingProcess.AgentRunTimeConTextInfo;

import java.io.IOException;

import org.slf4j.Logger;

/**
 * Ping调用处理
 */
public class SendPingHandler extends SendMessageHandlerBaseObject {

  // 本类可以处理的调用类型
  private static final CallType _HandlingType = CallType.Ping;

  /**
   * 本类构造函数
   * 
   * @param callData (CallProcessItem)待处理的调用对象
   * @param context (AgentRunTimeConTextInfo)公共数据区
   * @exception (IllegalArgumentException)参数不对
   */
  public SendPingHandler(CallProcessItem callData, AgentRunTimeConTextInfo context)
    throws IllegalArgumentException
  {
    super(callData, context );
  }

  /**
   * 获取本类可以处理的调用类型。
   * 
   * @return (CallType)调用类型
   */
  public CallType getHandlerCallType() { return SendPingHandler._HandlingType; }

  /**
   * 调用处理进程。
   * 
   * @exception (Exception)处理异常
   */
  public void handling()
    throws Exception
  {
    Logger logger = this.getLogger();
    if ((logger != null) && (logger.isDebugEnabled())){
      logger.debug( "调用Ping消息处理过程。");
    }
    // 数据定义
    AgentRunTimeConTextInfo context = this.getContext();
    CallProcessItem callData = this.getCallData();
    // 根据步骤进行处理
    int step = callData.getProcessStep();
    if (step == 10) {         // 处理的开始步骤
      // step01发送消息
      CIF_Message cifMessage = step01_1(); 
      // The next step and the sent message are recorded, and the call is placed on the wait queue,
      // before sending; the next handling() for this call then takes the reply branch.
      callData.setProcessStep(20);                 // 设置下一个处理步骤
      callData.setCifMessage(cifMessage);          // 发送的消息
      context.saveWaitQueue.add(callData);         // 加入等待队列
      try {
        step01_02(cifMessage);
        if ((logger != null) && (logger.isDebugEnabled())){
          logger.debug( "Ping消息发送完毕，等待ZIS应答结果。");
        }
      }catch(IOException ex) {
        // On send failure the wait queue is looked up by the message's CIF_MsgId, and the call is
        // finished with a transport-category error that carries the exception text.
        context.saveWaitQueue.get(cifMessage.getMessageHeader().getCIF_MsgId());
        CallResult answer = new CallResult(false);
        answer.error = new CallResultError( CIF_Constants.CIF_Error_Category_Transport, CIF_Constants.CIF_Error_Code_Transport_Unable_Establish_Connection, "发送消息到MQ失败！", ex.getMessage());
        callData.finishAndSetResult(answer);
      }
    }else if (step == 20) {   // step02，消息处理
      // 检查CIF消息
      CIF_Message waitCifMessage = callData.getWaitCifMessage();   // 收到的信息
      // A missing or non-ack reply finishes the call as a local unknown error and leaves the ZIS
      // wakeup flag untouched.
      if (waitCifMessage == null) { 
        if ((logger != null) && (logger.isErrorEnabled())){
          logger.error( "处理Ping消息:收到的应答消息为空!" );
        }
        CallResult result = new CallResult( false, new CallResultError( AgentConstants.CIF_Error_Category_Local, AgentConstants.CIF_Error_Code_Local_Unknown_Error, "错误：收到的应答消息为空!" ));
        callData.finishAndSetResult(result);
        return;
      } else if (waitCifMessage.getMessageEnumType() != CIFMessageType.CIF_Ack) {
        if ((logger != null) && (logger.isErrorEnabled())){
          logger.error( "处理Ping消息:收到的应答消息不是CIF_Ack消息! 消息类型：" + waitCifMessage.getMessageEnumType() );
        }
        CallResult result = new CallResult( false, new CallResultError( AgentConstants.CIF_Error_Category_Local, AgentConstants.CIF_Error_Code_Local_Unknown_Error, "错误：收到的应答消息不是CIF_Ack消息!" ));
        callData.finishAndSetResult(result);
        return;
      }
      CIF_Ack cifAck = waitCifMessage.getCIF_Ack();
      // step02 判断ACK中是否含有CIF_Error元素。
      boolean existError = this.step02(cifAck);
      CallResult result = null;
      // The order matters: the error element is checked first, and status codes only when it is
      // absent. For example, an ack with no error and code 8 goes to step06, giving a success
      // whose result is false and setting the wakeup flag to false.
      if (!existError) {
        // step03 判断ACK中的CIF_Code是否等于0。
        boolean codeIsZero = this.step03(cifAck);
        if (codeIsZero) {
          result = this.step04();
        }else{
          // step05 判断ACK中的CIF_Code是否等于8。
          boolean codeIsEight = this.step05(cifAck);
          if (codeIsEight) {
            result = this.step06();
          }else{
            // step07 其他
            result = this.step07();
          }
        }
      }else{
        // step08 调用失败
        result = this.step08(cifAck);
      }
      callData.finishAndSetResult(result);
    }else{                      // 不识别的步骤ID
      // Any step other than 10 or 20 finishes the call with a local error instead of leaving it
      // pending.
      if ((logger != null) && (logger.isErrorEnabled())){
        logger.error( "在处理Ping消息中发现了不识别的步骤：" + step + "。此错误是严重的！");
      }
      CallResult result = new CallResult( false, new CallResultError( AgentConstants.CIF_Error_Category_Local, AgentConstants.CIF_Error_Code_Local_Unknown_Error, "错误：在处理Ping消息中发现了不识别的步骤!" ));
      callData.finishAndSetResult(result);
    }
  }

  /**
   * 第一步1，生成Ping消息请求
   * 
   * @return （CIF_Message）待发送的CIF消息
   */
  private CIF_Message step01_1()
  {
    // CIF_SystemControl消息部分
    CIF_SystemControl msgSystemControl = CIF_SystemControl.createMsgPing(this.getContext().cifAgentStateInfo.getAgentID());
    // CIF_Message
    CIF_Message msgMessage = new CIF_Message();
    msgMessage.setCIF_SystemControl( msgSystemControl );
    return msgMessage;
  }
  
  /**
   * 第一步2，发送消息
   * 
   * @param cifMessage (CIF_Message)待发送的CIF消息
   * @throws IOException 消息发送异常
   */
  private void step01_02(CIF_Message cifMessage) throws IOException
  {
    // Uses the one-argument overload, so encryption and signature follow the packing definition
    // for this message type.
    this.sendCIFMessageToZIS( cifMessage );
  }
  
  /**
   * 第2步，判断应答中的Error消息元素是否不为空。
   * 
   * @param cifAck (CIF_Ack)应答ACK消息
   * @return (boolean)发现true，未发现false
   */
  private boolean step02(CIF_Ack cifAck)
  {
    return this.hasCifError(cifAck);
  }
  
  /**
   * 第3步，应答ACK.Code == 0
   * 
   * @param cifAck (CIF_Ack)应答ACK消息
   * @return (boolean)发现true，未发现false
   */
  private boolean step03(CIF_Ack cifAck)
  {
    return this.isCifCodeEqualZero(cifAck);
  }
  
  /**
   * 第4步，应答ACK.Code == 0
   *  
   * @return （CallResult）处理结果
   */
  private CallResult step04()
  {
    // CIF_Code==0时，把ZIS唤醒状态设为“是”
    this.getContext().cifAgentStateInfo.setZisWakeup(true);
    // 返回给前端
    CallResult result = new CallResult(true);
    // A success with result true means ZIS answered with code 0. Compare step06, where the call
    // also succeeds but reports false.
    result.result = new Boolean(true);
    return result;
  }
  
  /**
   * 第5步，应答ACK.Code == 8
   * 
   * @param cifAck (CIF_Ack)应答ACK消息
   * @return (boolean)发现true，未发现false
   */
  private boolean step05(CIF_Ack cifAck)
  {
    return this.isCifCodeEqualEight(cifAck);
  }
  
  /**
   * 第6步，应答ACK.Code == 8，把ZIS唤醒状态设为“否”
   *  
   * @return （CallResult）处理结果
   */
  private CallResult step06()
  {
    this.getContext().cifAgentStateInfo.setZisWakeup(false);
    // 返回给前端
    CallResult result = new CallResult(true);
    result.result = new Boolean(false);
    return result;
  }
  
  /**
   * 第7步，应答ACK.Code为其他值。
   *  
   * @return （CallResult）处理结果
   */
  private CallResult step07()
  {
    // 返回给前端
    CallResult result = new CallResult(false);
    // No error object is attached, so a code other than 0 or 8 reaches the caller as a failure
    // without detail, and the wakeup flag stays as it was.
    return result;
  }
  
  /**
   * 第8步，ZIS消息报告中含有错误信息元素。
   * 
   * @param cifAck (CIF_Ack)应答ACK消息
   * @return （CallResult）处理结果
   */
  private CallResult step08(CIF_Ack cifAck)
  {
    // The failure carries the ZIS error fields unchanged, and the wakeup flag is not updated.
    return this.getResultWhenCifErrorExist(cifAck);
  }
  
}
