package com.talnolix.cif.operation.workingProcess;

/**
 * <p>消息类型</p>
 */
public enum SaveMessageType {
    /**
     * The constructor of SaveMessageItem ties each value to String, byte[] or Map content.
     */
    InOriginalBinary, //接收到的原始二进制消息流
    InMessageAttribute, //接收到的消息属性
    InInterpretText, //解释后的文本
    InMessageAnalysisProcess, //消息处理过程
    OutMessageText, //发送的业务文本内容
    OutMessageAttribute, //发送消息属性
    OutMessageBinary, //发送的二进制流
}
