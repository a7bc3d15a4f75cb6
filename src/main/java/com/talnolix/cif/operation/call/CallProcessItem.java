/*
 * Carries one call and its payload from the thread that issues it to the worker that handles it.
 * The constructor checks that the payload class fits the call type and creates a semaphore with no
 * permits. The issuing thread blocks in waitFinish while the worker stores a CallResult through
 * finishAndSetResult, in either order. The step, wait start and message fields are plain slots
 * that other code reads and sets.
 */
package com.talnolix.cif.operation.call;

import com.talnolix.cif.core.objects.message.CIF_Message;
import com.talnolix.cif.operation.call.data.CallDataObj;
import com.talnolix.cif.operation.call.data.CallEventData;
import com.talnolix.cif.operation.call.data.CallProvisionData;
import com.talnolix.cif.operation.call.data.CallRegData;
import com.talnolix.cif.operation.call.data.CallRequestCanceledData;
import com.talnolix.cif.operation.call.data.CallRequestData;
import com.talnolix.cif.operation.call.data.CallResponseData;

import java.util.Date;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * One pending call: the caller blocks in waitFinish until a worker calls finishAndSetResult, which
 * hands over the result and releases the semaphore.
 */
public class CallProcessItem {
	
	
		
	private CallType callType;
	private CallDataObj callData;
	
	private Semaphore sempLock;
	/**
	 * Set only for the span of waitFinish, so isCallerIsWaiting tells whether a thread is blocked
	 * on this item right now.
	 */
	private boolean callerIsWaiting = false;
	
	private CallResult callResult;
	private boolean dealFinish = false;
	
	private int processStep = 10;
	private Date waitStart = null;
	private CIF_Message cifMessage = null;
    private CIF_Message waitCifMessage = null;
	
	public CallProcessItem(CallType callType, CallDataObj callData) throws IllegalArgumentException {
		
		//check param
		boolean check = false;
		// Register, Provision, Event, Request, Response and CancelRequests need a non-null payload
		// of their own class; the other named types accept any payload, even null.
		if(callType==CallType.Register){
			check = (callData==null ? false : callData instanceof CallRegData);
		}
		else if(callType==CallType.Unregister)
			check = true;
		else if(callType==CallType.Provision){
			check = (callData==null ? false : callData instanceof CallProvisionData);
		}
		else if(callType==CallType.Event){
			check = (callData==null ? false : callData instanceof CallEventData);
		}
		else if(callType==CallType.Request){
			check = (callData==null ? false : callData instanceof CallRequestData);
		}
		else if(callType==CallType.Response){
			check = (callData==null ? false : callData instanceof CallResponseData);
		}
		else if(callType==CallType.Ping)
			check = true;
		else if(callType==CallType.Sleep)
			check = true;
		else if(callType==CallType.Wakeup)
			check = true;
		else if(callType==CallType.GetZoneStatus)
			check = true;
		else if(callType==CallType.GetZISCertificate)
			check = true;
		else if(callType==CallType.GetAgentACL)
			check = true;
		else if(callType==CallType.CancelRequests){
			check = (callData==null ? false : callData instanceof CallRequestCanceledData);
		}
		else if(callType==CallType.Unknown)
			check = false;
		// Unknown, a null callType, or a mismatched payload such as a CallEventData for Request
		// all leave check false and end here.
		if(!check)
			throw new IllegalArgumentException("参数类型不匹配！");
		
		
		this.callType = callType;
		this.callData = callData;
		// Zero permits, so the first acquire blocks until finishAndSetResult releases one.
		sempLock = new Semaphore(0);
	}


	public CallType getCallType() {
		return callType;
	}


	public CallDataObj getCallData() {
		return callData;
	}
	

	/**
	 * @description:等待调用完成
	 * @param waitTime:等待时间
	 * @return   true:完成    false:超时退出
	 */
	public boolean waitFinish(long waitTime){
		boolean reval = false;
		callerIsWaiting = true;
		try {
			// A positive waitTime is a limit in milliseconds, e.g. 5000 gives false after five
			// seconds with no result; zero or negative waits with no limit.
			if(waitTime > 0)
				reval = sempLock.tryAcquire(waitTime, TimeUnit.MILLISECONDS);
			else{
				sempLock.acquire();
				reval = true;
			}
		} catch (Exception ex) {
			// An interrupt keeps the thread's interrupt status, so the caller can tell it from a
			// timeout.
			if (ex instanceof InterruptedException)
				Thread.currentThread().interrupt();
			reval = false;	
		}
		callerIsWaiting = false;
		return reval;
	}
	
	public void finishAndSetResult(CallResult callResult){
		// Result and flag are written before release, and a release happens-before the acquire
		// that takes its permit, so a waiter returning true sees them; if this runs first, the
		// permit waits and waitFinish returns at once.
		this.callResult = callResult;
		dealFinish = true;
		sempLock.release();
	}

	public boolean isCallerIsWaiting() {
		return callerIsWaiting;
	}


	public CallResult getCallResult() {
		return callResult;
	}


	public boolean isDealFinish() {
		return dealFinish;
	}


	public int getProcessStep() {
		return processStep;
	}


	public void setProcessStep(int processStep) {
		this.processStep = processStep;
	}


	public Date getWaitStart() {
		return waitStart;
	}


	public void setWaitStart(Date waitStart) {
		this.waitStart = waitStart;
	}


	public CIF_Message getCifMessage() {
		return cifMessage;
	}


	public void setCifMessage(CIF_Message cifMessage) {
		this.cifMessage = cifMessage;
	}


	public CIF_Message getWaitCifMessage() {
		return waitCifMessage;
	}


	public void setWaitCifMessage(CIF_Message waitCifMessage) {
		this.waitCifMessage = waitCifMessage;
	}

	

}
