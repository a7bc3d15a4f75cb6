/*
 * Keeps requests that were sent out, keyed by their source message ID, so replies that quote that
 * ID can be matched back to the request. Lookup by request ID scans all entries instead. Reads and
 * changes run under the queue's lock, and clearTimeoutRequest drops entries that have been idle
 * past a limit.
 */
package com.talnolix.cif.operation.workingProcess;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>已发出的请求队列</p>
 * <p>本对象主要存储已发出的请求数据，key=请求消息ID。</p>
 */
public class SaveRequestSendedQueue {
    private Hashtable<String, RequestSendedItem> _Queue=new Hashtable<String, RequestSendedItem>();

    // 向队列中添加一个消息。
    public synchronized void  add(RequestSendedItem requestData){
        if (requestData == null) return;
        // Hashtable rejects null keys, so an item without a source message ID makes put throw
        // NullPointerException. A repeated ID replaces the earlier item.
        _Queue.put(requestData.getSourceMsgId(), requestData);
    }
    // 通过请求消息ID取得请求数据。
    public synchronized RequestSendedItem getByMsgId(String msgID){
        RequestSendedItem requestData=null;
        if (msgID!=null) {
            requestData=_Queue.get(msgID);
        }
        return requestData;
    }
    // 通过请求ID,取得请求数据。
    public synchronized RequestSendedItem getByRequestId(long requestId) {
        RequestSendedItem requestData=null;
        // Returns the first match in the table's iteration order, so if two items share a request
        // ID, which one is found is not fixed.
        for(RequestSendedItem item : _Queue.values()){
            if(item == null) continue;
            if(item.getRequestId()==requestId){
                requestData=item;
                break;
            }
        }
        return requestData;
    }

    // 通过请求消息ID,取得一个消息，并移去队列中已经取走的消息。
    public synchronized RequestSendedItem remove(String msgID){
        RequestSendedItem requestData=null;
        if (msgID!=null) {
            requestData=_Queue.remove(msgID);
        }
        return requestData;
    }
    // 消息个数
    public int size(){
        return _Queue.size();
    }
    // 删除超过设定等待时间的请求任务
    public synchronized int clearTimeoutRequest(long timeout){
        int result=0;
        // A negative timeout removes nothing and returns 0. The no-argument overload uses
        // 1,800,000 ms, which is 30 minutes.
        if (timeout<0) return result;
        Enumeration<String> keys=_Queue.keys();
        while (keys.hasMoreElements()) {
            String msgID=keys.nextElement();
            RequestSendedItem task=_Queue.get(msgID);
            long waitTime=new Date().getTime() - task.getLastAccess().getTime();
            if (waitTime>timeout) {
                _Queue.remove(msgID);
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
