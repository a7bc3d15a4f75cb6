/*
 * Keeps received requests keyed by request ID, so later messages can find them either by that ID
 * or by the message ID in the request's header. Every method that reads or changes the table
 * through iteration or lookup is synchronized on the queue. clearTimeoutRequest drops entries that
 * have been idle longer than a limit.
 */
package com.talnolix.cif.operation.workingProcess;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>请求队列</p>
 * <p>所有由外部接收到的请求都将存储到此队列中。key=请求ID。</p>
 */
public class SaveRequestReceivedQueue {
    private Hashtable<Long, RequestReceiveItem> _Queue=new Hashtable<Long, RequestReceiveItem>();

    // 向队列中添加一个消息。
    public synchronized void  add(RequestReceiveItem requestData){
        if (requestData == null) return;
        // An item whose request ID is already present replaces the earlier item.
        _Queue.put(requestData.getRequestId(), requestData);
    }
    // 取得一个消息。
    public synchronized RequestReceiveItem get(long requestId){
        return _Queue.get(requestId);
    }
    // 取得一个消息。通过msgId
    public synchronized RequestReceiveItem getByMsgId(String msgId) {
        if(msgId == null) return null;
        RequestReceiveItem requestReceiveItem=null;
        // Linear scan that returns the first item whose header message ID equals msgId exactly, or
        // null when no item matches.
        for(RequestReceiveItem item : _Queue.values()){
            if(item == null) continue;
            if(msgId.equals(item.getCifRequest().getCIF_Header().getCIF_MsgId())){
                requestReceiveItem=item;
                break;
            }
        }
        return requestReceiveItem;
    }
    // 取得一个消息，并移去队列中已经取走的消息。
    public synchronized RequestReceiveItem remove(long requestId){
        return _Queue.remove(requestId);
    }
    //取得队列中消息的个数
    public int size(){
        return _Queue.size();
    }
    // 删除超过设定等待时间的请求任务
    public synchronized int clearTimeoutRequest(long timeout){
        int result=0;
        if (timeout<0) return result;
        Enumeration<Long> keys=_Queue.keys();
        while (keys.hasMoreElements()) {
            Long requestId=keys.nextElement();
            RequestReceiveItem task=_Queue.get(requestId);
            // Age is the current time minus the last access time, in ms. With the default limit of
            // 1,800,000 ms (30 minutes), an item last touched 31 minutes ago (1,860,000 ms) is
            // removed, and one touched exactly 30 minutes ago is kept.
            long waitTime=new Date().getTime() - task.getLastAccess().getTime();
            if (waitTime>timeout) {
                _Queue.remove(requestId);
                result++;
            }
        }
        return result;
    }
    // 删除超过设定等待时间的请求任务。使用缺省的等待时间。
    public synchronized int clearTimeoutRequest(){
        return clearTimeoutRequest(1800000l);
    }
    // 清空队列
    public synchronized void clear() {
        _Queue.clear();
    }
}
