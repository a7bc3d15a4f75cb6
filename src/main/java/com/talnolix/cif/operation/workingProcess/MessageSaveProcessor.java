/*
 * Drains the shared saveMessageQueue and writes each item to its own file in the configured save
 * directory. run() loops until the shared stop flag is set. While saving is disabled, it discards
 * queued items every 100 ms. Otherwise it polls with the configured timeout and builds a file name
 * from the message id, the direction, an optional prefix and a suffix for the kind of content.
 * Before writing it checks the directory, where the file would land and whether it already exists,
 * and skips the item with a warning on any failure.
 */
package com.talnolix.cif.operation.workingProcess;

import com.talnolix.cif.operation.AgentConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.slf4j.Logger;

/**
 * 保存消息处理类
 * 
 *
 */
public class MessageSaveProcessor implements Runnable{
	/**
	 * Shared runtime context holding the queue, the configuration and the stop flag written by
	 * other threads.
	 */
	private AgentRunTimeConTextInfo _Context = null;
	
	
	public MessageSaveProcessor(AgentRunTimeConTextInfo context) throws IllegalArgumentException {
		if (context == null) {
			throw new IllegalArgumentException("参数[上下文]为空异常。");
		}
		
		_Context = context;
	}


	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		Logger logger = _Context.getLogger();
		if (logger != null && logger.isInfoEnabled()) {
			logger.info("保存消息线程启动...");
			logger.info("保存路径  = " + _Context.cifSystemInfo.getSavePath());
		}
		
		//获取消息等待时间
		long waitMessageTimeout = _Context.cifSystemInfo.getSaveThreadWaitMessageTimeout();
		
		//无限循环等待保存消息
		while (true) {
			// The logger is re-read on every pass, so a logger replaced in the context is picked
			// up.
			logger = _Context.getLogger();
			//==停止保存消息标示：如果为 true 结束循环
			if (_Context.stopMessageAnalyseThread) {
				//执行停止操作
				stop();
				
				if (logger != null && logger.isInfoEnabled()) {
					logger.info("保存消息线程结束！");
				}
				
				// This break is the only exit; because the flag is checked once per pass, shutdown
				// can lag by one poll timeout or sleep plus one file write.
				break;
			}
			
			
			//如果设置不保存消息
			if (!_Context.cifSystemInfo.isSaveMessage()) {
				// Items queued while saving is off are discarded, so turning saving back on never
				// writes messages received in the meantime.
				_Context.saveMessageQueue.clear();
				
				try {
					Thread.sleep(100);
				} catch (Exception ex) {}

				continue;
			}

			
			//获得保存消息对象
			SaveMessageItem message = getSaveMessage(waitMessageTimeout);
			
			//如果有等待保存的消息对象则保存保存消息
			if (message != null) {
				
				// 保存信息
				String savePath = _Context.cifSystemInfo.getSavePath();
				
				// The save path is re-read for each item, so a changed path applies from the next
				// message.
				saveMessageToFile(message,  savePath);
				
			//获取不到保存对象
			} else {
				if (logger != null && logger.isDebugEnabled()) {
					logger.debug("获取保存消息对象：空");
				}

				// 让出CPU
				try {
					// After an empty poll, this sleep adds 100 ms on top of the queue's own wait.
					Thread.sleep(100);
				} catch (Exception ex) {}

			}
		}
		
	}
	
	
	//-- 保存消息相关
	
	
	/**
	 * 获取保存消息对象
	 * @param timeout 超时时间 毫秒。
	 * @return
	 */
	private SaveMessageItem  getSaveMessage(long timeout) {		
		// run() treats a null result as no item available.
		return _Context.saveMessageQueue.get(timeout);
	}
	
	/**
	 * 将消息保存到文件
	 */
	private void saveMessageToFile(SaveMessageItem message, String path) {
		Logger logger = _Context.getLogger();
		
		if (logger != null && logger.isDebugEnabled()) {
			logger.debug("调用保存消息，ID：" + message.getMessageID() + " type:" + message.getMessageType());
		}
		
		long messageID = message.getMessageID();
		
		//消息类型
		SaveMessageType messagetype = message.getMessageType();
		
		String prefix = message.getPrefix();
		// A null or blank prefix becomes null; any other prefix is trimmed, so " CIF_Ping "
		// becomes "CIF_Ping".
		prefix = prefix == null ? null : prefix.trim().length() == 0 ? null : prefix.trim();
		
		String fileName = null;
		boolean textFile = true;
		
		if (messagetype == SaveMessageType.InOriginalBinary) {
			// Names follow id, ".i." or ".o.", optional prefix plus ".", then suffix; id 42 with
			// prefix CIF_Ping gives "42.i.CIF_Ping." plus the content suffix. Only the two binary
			// types clear textFile.
			fileName = messageID + ".i." + (prefix == null ? "" : prefix + ".") + AgentConstants.Save_File_Suffix_Content;
			textFile = false;
		} else if (messagetype == SaveMessageType.InMessageAttribute) {
			fileName = messageID + ".i." + (prefix == null ? "" : prefix + ".") + AgentConstants.Save_File_Suffix_Property;
		} else if (messagetype == SaveMessageType.InInterpretText) {
			fileName = messageID + ".i." + (prefix == null ? "" : prefix + ".") + AgentConstants.Save_File_Suffix_Text;
		} else if (messagetype == SaveMessageType.InMessageAnalysisProcess) {
			fileName = messageID + ".i." + (prefix == null ? "" : prefix + ".") + AgentConstants.Save_File_Suffix_Process;
		} else if (messagetype == SaveMessageType.OutMessageText) {
			fileName = messageID + ".o." + (prefix == null ? "" : prefix + ".") + AgentConstants.Save_File_Suffix_Text;
		} else if (messagetype == SaveMessageType.OutMessageAttribute) {
			fileName = messageID + ".o." + (prefix == null ? "" : prefix + ".") + AgentConstants.Save_File_Suffix_Property;
		} else if (messagetype == SaveMessageType.OutMessageBinary) {
			fileName = messageID + ".o." + (prefix == null ? "" : prefix + ".") + AgentConstants.Save_File_Suffix_Content;
			textFile = false;
		} else {
			if (logger != null && logger.isErrorEnabled()) {
				logger.error("保存消息错误，不认识的消息类型：" + messagetype);
			}
			// Unknown types are logged and dropped, so nothing is written for them.
			return;
		}
		
		
		String saveFileNameWithPath = path + File.separator + fileName;
		
		// 先验证是否需要保存
		try {
			//判断是否存在
			File directory = new File(path);
			if (!directory.exists()) {
				throw new IOException("保存路径[" + path + "]不存在！");
			}
			
			//判断是否是路径
			if (!directory.isDirectory()) {
				throw new IOException("指定的保存路径[" + path + "]不是路径！");
			}
			
			//判断文件是否位于保存路径下
			File file = new File(saveFileNameWithPath);
			// The prefix can come from the received message, so the file's canonical parent is
			// compared with the canonical save directory; a name that resolves anywhere else is
			// rejected.
			File parentDirectory = file.getCanonicalFile().getParentFile();
			if (parentDirectory == null || !parentDirectory.equals(directory.getCanonicalFile())) {
				throw new IOException("文件[" + fileName + "]不在保存路径[" + path + "]中！");
			}
			
			//判断是否有相同的文件
			if (file.exists()) {
				// Existing files are never overwritten; a second item with the same id, type and
				// prefix is skipped with a warning.
				throw new IOException("文件[" + fileName + "]已经存在！");
			}
			
		} catch (Exception ex) {
			if (logger != null && logger.isWarnEnabled()) {
				logger.warn("保存消息错误，原因：" + ex.getMessage());
			}
			return;
		}

		
		//开 文件保存消息
		try {
			//保存文本消息
			if (textFile) {
				// FileWriter uses the platform default charset. If write throws, close still runs.
				FileWriter saveFile = new FileWriter(saveFileNameWithPath);
				try {
					saveFile.write(message.getStringContent());
					saveFile.flush();
				} finally {
					saveFile.close();
				}
			    
		    //保存二进制消息
			} else {
				// Binary items are written as raw bytes, and the stream is closed in finally.
				FileOutputStream saveFile = new FileOutputStream(saveFileNameWithPath);
				try {
					saveFile.write(message.getBinaryContent());
					saveFile.flush();
				} finally {
					saveFile.close();
				}
				
			}
			
		} catch (Exception ex) {
			// A write error is only logged; the item is not retried.
			if (logger != null && logger.isWarnEnabled()) {
				logger.warn("保存消息错误，原因：" + ex.getMessage());
			}
		}
		
	}
	
	/**
	 * 处理停止事件
	 */
	private void stop() {
	}

}
