/*
 * Holds calls that are waiting for a reply, keyed by the message ID of the message they sent. get
 * removes the entry, so each waiting call can be claimed only once. clearNoWaiterTask drops
 * entries whose caller has given up.
 */
package com.talnolix.cif.operation.workingProcess;

import com.talnolix.cif.core.objects.message.CIF_Message;
import com.talnolix.cif.operation.call.CallProcessItem;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
* <p>等待队列</p>
*/
public class SaveWaitQueue {
    private Hashtable<String, CallProcessItem> _Queue=new Hashtable<String, CallProcessItem>();
    // 向队列中添加一个消息。
    public synchronized void  add(CallProcessItem callData){
        if (callData==null) return;
        CIF_Message cifMessage=callData.getCifMessage();
        if (cifMessage==null) return;
        // The wait start is stamped here, and clearNoWaiterTask measures each entry's age from it.
        callData.setWaitStart(new Date());
        _Queue.put(cifMessage.getMessageHeader().getCIF_MsgId(), callData);
    }
    // 从队列中取出数据。
    public synchronized CallProcessItem get(String msgID){
        CallProcessItem callData=null;
        if (msgID!=null) {
            callData=_Queue.remove(msgID);
        }
        return callData;
    }
    // 队列中的个数
    public int size(){
        return _Queue.size();
    }
    // 清除等待者已经不存在的任务节点
    public synchronized int clearNoWaiterTask() {
        int result=0;
        Enumeration<String> keys=_Queue.keys();
        while (keys.hasMoreElements()) {
            String msgID=keys.nextElement();
            CallProcessItem task=_Queue.get(msgID);
            // An entry is removed only when its caller has stopped waiting and it was added more
            // than 1,800,000 ms (30 minutes) ago, so an abandoned entry that is 10 minutes old
            // stays.
            if (!task.isCallerIsWaiting()) {
                long waitTime=new Date().getTime() - task.getWaitStart().getTime();
                if (waitTime>1800000l) {
                    _Queue.remove(msgID);
                    result++;
                }
            }
        }
        return result;
    }
    // 清空队列
    public synchronized void clear() {
        _Queue.clear();
    }
}
