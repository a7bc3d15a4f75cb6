/*
 * Buffers message records for saving and hands them from producer threads to a consumer. add
 * appends to a list and releases one semaphore permit; get takes a permit and then removes the
 * oldest item under a separate lock, so items leave in the order they were added. When the queue
 * is constructed with saving off, add drops every item and the queue stays empty. The three write
 * overloads wrap their content in a SaveMessageItem and pass it to add.
 */
package com.talnolix.cif.operation.workingProcess;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * <p>消息存储队列</p>
 */
public class SaveMessageQueue implements ISaveMessage{
    //是否为写日志
    private boolean saveMessage=false;
    // 消息队列
    private ArrayList<SaveMessageItem> _messageQueue=new ArrayList<SaveMessageItem>();
    // 同步信号量
    private Semaphore _QueueSemap=new Semaphore(0);
    // 线程锁对象
    private Object _QueueLockObject=new Object();
    public SaveMessageQueue(boolean saveMessage) {
        this.saveMessage=saveMessage;
    }

    public int getQueueSize() {
        return _messageQueue.size();
    }

    // 向队列中添加一个消息，并增加信号量，同时唤醒等待线程
    public void add(SaveMessageItem messageItem) {
        if (saveMessage==false || messageItem==null) return;
        synchronized(_QueueLockObject){
            _messageQueue.add(messageItem);
            _QueueSemap.release();
        }
    }
    // 从队列中取一个消息。
    public SaveMessageItem get(long timeout) {
        // With timeout > 0 there is one pass: wait up to timeout ms, then take the head if one is
        // present, otherwise return null. With timeout <= 0 it blocks and loops until an item is
        // taken, so it returns null only when interrupted.
        SaveMessageItem messageItem=null;
        do{
            // 从信号量中消耗一个
            try {
                if (timeout>0) {
                    _QueueSemap.tryAcquire(timeout, TimeUnit.MILLISECONDS);
                }
                else {
                    _QueueSemap.acquire();
                }
            }
            catch (Exception ex) {
                // 被中断（如停止代理）时保留中断标志并返回空，等待的线程才能结束
                Thread.currentThread().interrupt();
                return null;
            }
            // 从队列中获得消息
            synchronized(_QueueLockObject){
                if(_messageQueue.size()>0) messageItem=_messageQueue.remove(0);
            }
        }while(messageItem==null && timeout<=0);
        return messageItem;
    }
    // 清空队列
    public void clear() {
        // Only the list is emptied and the semaphore permits stay as they were. A later get may
        // therefore take a permit, find the list empty, and then either return null or wait again.
        synchronized(_QueueLockObject){
            _messageQueue.clear();
        }
    }

    public boolean isSaveMessage() {
        return saveMessage;
    }
    /**
     * <p>写入一条文本内容到队列中</p>
     * @param type 消息类型
     * @param messageID 消息ID
     * @param message 内容
     */
    @Override
    public void write(SaveMessageType type, long messageID, String message) {
        // The item is built before add checks the saving flag, so a type that does not fit the
        // content throws IllegalArgumentException even when saving is off.
        SaveMessageItem item=new SaveMessageItem(messageID, type, message);
        add(item);
    }
    /**
     * <p>写入一条字节到队列中</p>
     * @param type 消息类型
     * @param messageID 消息ID
     * @param message 字节
     */
    @Override
    public void write(SaveMessageType type, long messageID, byte[] message) {
        SaveMessageItem item=new SaveMessageItem(messageID, type, message);
        add(item);
    }
    /**
     * <p>写入消息属性到队列中</p>
     * @param type 消息类型
     * @param messageID 消息ID
     * @param message 属性
     */
    @Override
    public void write(SaveMessageType type, long messageID,
                      Map<String, String> message) {
        SaveMessageItem item=new SaveMessageItem(messageID, type, message);
        add(item);
    }
}
