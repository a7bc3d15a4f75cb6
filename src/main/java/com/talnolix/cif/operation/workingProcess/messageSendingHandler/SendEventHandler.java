/*
 * Sends a call's event data as one or more CIF event messages and turns each ack into the call's
 * outcome, switching the call item between step 10 and step 20. At step 10, step01_1 packs as many
 * data entities as fit under the registered maximum buffer size into one message and removes them
 * from the event's list. The call then moves to step 20, waits in the wait queue, and the message
 * is sent. At step 20, a clean ack with data still left sends the call back to step 10 through the
 * call queue, so a large event is split over several round trips. Otherwise the ack decides the
 * final result.
 */
package com.talnolix.cif.operation.workingProcess.messageSendingHandler;

import com.talnolix.cif.core.objects.data.CIFDataEntity;
import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.core.objects.message.CIF_Message;
import com.talnolix.cif.core.objects.message.ack.CIF_Ack;
import com.talnolix.cif.core.objects.message.common.CIF_Constants;
import com.talnolix.cif.core.objects.message.common.CIF_Contexts;
import com.talnolix.cif.core.objects.message.event.CIF_Event;
import com.talnolix.cif.core.objects.message.event.CIF_EventObject;
import com.talnolix.cif.core.objects.message.event.CIF_ObjectData;
import com.talnolix.cif.operation.AgentConstants;
import com.talnolix.cif.operation.call.CallProcessItem;
import com.talnolix.cif.operation.call.CallResult;
import com.talnolix.cif.operation.call.CallResultError;
import com.talnolix.cif.operation.call.CallType;
import com.talnolix.cif.operation.call.EventDataObj;
import com.talnolix.cif.operation.call.EventType;
import com.talnolix.cif.operation.call.data.CallEventData;
import com.talnolix.cif.operation.workingProcess.AgentRunTimeConTextInfo;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;

public final class SendEventHandler
    extends SendMessageHandlerBaseObject {
  /**
   * Returned by getHandlerCallType; it is the same value for every instance.
   */
  private static final CallType _HandlingType = CallType.Event;

  public SendEventHandler(CallProcessItem callData,
                          AgentRunTimeConTextInfo context) throws
      IllegalArgumentException {
    super(callData, context);
  }

  @Override
  public CallType getHandlerCallType() {
    return _HandlingType;
  }

  @Override
  public void handling() throws Exception {
    Logger logger = this.getLogger();
    if (logger != null && logger.isDebugEnabled())
      logger.debug("调用发送事件处理过程。");

    AgentRunTimeConTextInfo context = this.getContext();

    CallProcessItem callData = this.getCallData();
    CallEventData eventData = (CallEventData) callData.getCallData();

    int step = callData.getProcessStep();
    // Step 10 needs at least one data entity. A null event data, null event, null list or empty
    // list fails locally instead of sending an empty event.
    if (step == 10) {
      if (eventData == null || eventData.getEvent() == null ||
          eventData.getEvent().getData() == null ||
          eventData.getEvent().getData().size() == 0) {
        if (logger != null && logger.isErrorEnabled())
          logger.error("处理Event消息:无数据!");
        CallResult result = new CallResult(false,
                                           new CallResultError(AgentConstants.CIF_Error_Category_Local,
            AgentConstants.CIF_Error_Code_Local_Unknown_Error, "错误：数据为空!"));
        callData.finishAndSetResult(result);
        return;
      }

      // step 01
      CIF_Message cifMessage = this.step01_1(eventData.getEvent());
      // The call is registered before sending, so on a send failure the catch has to remove it
      // again.
      callData.setProcessStep(20);
      callData.setCifMessage(cifMessage);
      context.saveWaitQueue.add(callData);

      try {
        cifMessage.toXml();

        // step 01_02
        this.step01_02(cifMessage, eventData.isEncrypt(),
                       eventData.isSignature());

        if (logger != null && logger.isDebugEnabled())
          logger.debug("发送事件消息发送完毕，等待ZIS应答结果。");
      }
      catch (IOException ex) {
        // get removes the entry from the wait queue; the value it returns is not needed.
        context.saveWaitQueue.get(cifMessage.getMessageHeader().getCIF_MsgId());

        CallResult answer = new CallResult(false);
        answer.error = new CallResultError(CIF_Constants.CIF_Error_Category_Transport, CIF_Constants.CIF_Error_Code_Transport_Unable_Establish_Connection,
            "发送消息到MQ失败！", ex.getMessage());
        callData.finishAndSetResult(answer);
      }
    }
    else if (step == 20) {
      // At step 20, a missing reply or one that is not an ack fails the call with a local
      // unknown-error result, whatever data is still left.
      CIF_Message waitCifMessage = callData.getWaitCifMessage();
      if (waitCifMessage == null) {
        if (logger != null && logger.isErrorEnabled())
          logger.error("处理Event消息:收到的应答消息为空!");
        CallResult result = new CallResult(false,
                                           new CallResultError(AgentConstants.CIF_Error_Category_Local,
            AgentConstants.CIF_Error_Code_Local_Unknown_Error,
            "错误：收到的应答消息为空!"));
        callData.finishAndSetResult(result);
        return;
      }

      if (waitCifMessage.getMessageEnumType() != CIFMessageType.CIF_Ack) {
        if (logger != null && logger.isErrorEnabled())
          logger.error("处理Event消息:收到的应答消息不是CIF_Ack消息! 消息类型：" +
                       waitCifMessage.getMessageEnumType());
        CallResult result = new CallResult(false,
                                           new CallResultError(AgentConstants.CIF_Error_Category_Local,
            AgentConstants.CIF_Error_Code_Local_Unknown_Error,
            "错误：收到的应答消息不是CIF_Ack消息!"));
        callData.finishAndSetResult(result);
        return;
      }
      CIF_Ack cifAck = waitCifMessage.getCIF_Ack();

      CallResult result = null;

      // step 02
      boolean existError = this.step02(cifAck);
      if (existError == false) {
        // step 03
        boolean codeIsZero = this.step03(cifAck);
        if (codeIsZero == true) {
          // remaining event data is sent in a further round
          if (eventData != null && eventData.getEvent() != null &&
              eventData.getEvent().getData() != null &&
              eventData.getEvent().getData().size() != 0) {
            // The call re-enters step 10 and is handed back to the call queue. It is not finished
            // here, so its result comes from a later round.
            callData.setProcessStep(10);
            this.getContext().saveCallQueue.setCallData(callData);
            return;
          }

          // step 04
          result = this.step04();
        }
        else {
          result = this.step05(cifAck); // step 05
        }
      }
      else {
        result = this.step06(cifAck); // step 06
      }
      callData.finishAndSetResult(result);
    }
    else {
      // Any step other than 10 or 20 fails the call.
      if (logger != null && logger.isErrorEnabled())
        logger.error("在处理Event消息中发现了不识别的步骤：" + step + "。此错误是严重的！");
      CallResult result = new CallResult(false,
                                         new CallResultError(AgentConstants.CIF_Error_Category_Local,
          AgentConstants.CIF_Error_Code_Local_Unknown_Error, "错误：在处理Event消息中发现了不识别的步骤!"));
      callData.finishAndSetResult(result);
    }
  }

  /**
   * step 01 对传入的要发送的事件进行分解，把事件转换为CIF消息的格式。
   *
   * @param eventData EventDataObj
   * @return CIF_Message
   */
  private CIF_Message step01_1(EventDataObj eventData) {
    CIF_Message cifMessage = new CIF_Message();

    CIF_Event cifEvent = new CIF_Event(this.getContext().cifAgentStateInfo.
                                       getAgentID());

    // A context that is null or only whitespace is left out. Otherwise it is trimmed and added as
    // the only context of the header.
    String context = eventData.getContext();
    if (context != null && context.trim().length() > 0) {
      CIF_Contexts CIFContexts = new CIF_Contexts();
      CIFContexts.addContext(context.trim());
      cifEvent.getCIF_Header().setCIF_Contexts(CIFContexts);
    }

    CIF_EventObject cifEventObject = new CIF_EventObject();
    cifEventObject.setObjectName(eventData.getObjectName());

    // Any event type other than Insert, Change or Delete leaves the action unset.
    if (eventData.getEventType() == EventType.Insert) {
      cifEventObject.setAction(CIF_Constants.CIF_Event_Action_Add);
    }
    else if (eventData.getEventType() == EventType.Change) {
      cifEventObject.setAction(CIF_Constants.CIF_Event_Action_Change);
    }
    else if (eventData.getEventType() == EventType.Delete) {
      cifEventObject.setAction(CIF_Constants.CIF_Event_Action_Delete);
    }

    CIF_ObjectData cifObjectData = new CIF_ObjectData();
    cifObjectData.setCIF_EventObject(cifEventObject);
    cifEvent.setCIF_ObjectData(cifObjectData);

    cifMessage.setCIF_Event(cifEvent);
    // The message is serialized once with no data to get its base length. Each entity's serialized
    // length is then added to it, all counted in String characters of the XML.
    long msgLengthWithoutData = cifMessage.toXml().length();

    long maxBufferSize = this.getContext().cifAgentStateInfo.
        getRegisterMaxBufferSize();
    // For example, with a base length of 200, a limit of 1000 and entities of 300, 400 and 200
    // characters: the first is taken (500), the second fits (900), and the third would reach 1100,
    // so the loop stops with index 2. Two entities are sent now and one stays for the next round.
    int index = 0;
    long messageLength = msgLengthWithoutData;
    List<CIFDataEntity> datas = eventData.getData();
    while (index < datas.size()) {
      CIFDataEntity curData = datas.get(index);
      int dataMsgLength = curData.toXml().length();
      // An entity that cannot fit even alone in an otherwise empty message is sent alone, so each
      // message carries data and the list shrinks on every pass.
      if (index > 0 && dataMsgLength + messageLength >= maxBufferSize) {
        break;
      }
      // The entity is attached to the event object already inside cifMessage, so the returned
      // message carries it without being rebuilt.
      cifEventObject.addEventData(curData);
      index += 1;
      messageLength += dataMsgLength;
    }
    // Removes the packed entities from the front of the list returned by getData. Step 20 checks
    // that list's size to decide whether another round is needed.
    for (int i = 0; i < index; i++) {
      datas.remove(0);
    }

    return cifMessage;
  }

  /**
   * 发送CIF消息给ZIS
   *
   * @param cifMessage CIF_Message
   */
  private void step01_02(CIF_Message cifMessage, boolean encrypt,
                         boolean signature) throws
      IOException {
    this.sendCIFMessageToZIS(cifMessage, encrypt, signature);
  }

  /**
   * 检查Ack消息中的CIFError是否存在。
   *
   * @param cifAck CIF_Ack
   * @return boolean
   */
  private boolean step02(CIF_Ack cifAck) {
    return this.hasCifError(cifAck);
  }

  /**
   * 检查Ack消息中的Code是否为0
   *
   * @param cifAck CIF_Ack
   * @return boolean
   */
  private boolean step03(CIF_Ack cifAck) {
    return this.isCifCodeEqualZero(cifAck);
  }

  /**
   * 获取调用成功的返回数据
   */
  private CallResult step04() {
    return new CallResult(true);
  }

  /**
   * 获取Code是8或7时的返回数据
   */
  private CallResult step05(CIF_Ack cifAck) {
    return this.getResultWhenCifCodeEqualEightOrSeven(cifAck);
  }

  /**
   * 获取CIFError存在的情况下的返回数据
   */
  private CallResult step06(CIF_Ack cifAck) {
    return this.getResultWhenCifErrorExist(cifAck);
  }

}
