/*
 * Reads a whole input stream into a byte array in 1024-byte chunks and closes both streams once
 * reading finishes.
 */
package com.elvevio.yunluapp.alipay;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** * 流读取工具 */ 
public class StreamTool {

	 /**    
     	* 从输入流中读取全部数据，读取后关闭输入流    
     	*/    
   public static byte[] readInputStream(InputStream inStream) throws Exception{        
   	ByteArrayOutputStream outStream = new ByteArrayOutputStream();        byte[] buffer = new byte[1024];        
	int len = -1;        
	// read returns -1 at end of stream. Each pass writes only the len bytes actually read.
	while ((len = inStream.read(buffer)) != -1) {            outStream.write(buffer, 0, len);        }        
	byte[] data = outStream.toByteArray();        
	outStream.close();        
	inStream.close();        
	return data;    }
}
