/*
 * Sends one JSON status message over UDP on a background thread and waits for a single reply. init
 * stores the user id, message id and isOther flag, then starts a thread running sendUDP, which
 * reads those fields. If isOther is 1 the message carries the login name with state 1; any other
 * value sends the message id with state 2.
 */
package com.brarivan.glt.common;

import com.alibaba.fastjson.JSON;
import com.brarivan.glt.bean.MessageBody;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UDPClient 
{
	public String userId;
	public String msgID;

	public int isOther = 0;

	public void init(String userId, String msgID, int isOther){
		this.userId = userId;
		this.msgID = msgID;
		this.isOther = isOther;

		// Both branches start the same kind of thread; the message content is chosen later inside
		// sendUDP from isOther.
		if (isOther == 1){
			new Thread(new Runnable() {

				@Override
				public void run() {
					sendUDP();
				}
			}).start();;
			
		}else{
			new Thread(new Runnable() {

				@Override
				public void run() {
					sendUDP();
				}
			}).start();;
		}
		
	}

	/**
	 * Sends to port 5223 only while Constants.isNetLost is false; when it is true the socket is
	 * closed and no reply is awaited.
	 */
	public void sendUDP(){
		InetAddress ipaddr = null;
		try {
			ipaddr = InetAddress.getByName("172.17.17.57");
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		/* 设置服务器端IP */
		int port = 5223;
		/* 设置服务器端端口 */
		MessageBody sendRequest = new MessageBody();
		if (isOther == 1){
			sendRequest.setLoginName(userId);
			sendRequest.setState(1);
		}else {
			sendRequest.setMsgID(msgID);
			sendRequest.setState(2);
		}

		String sendStr=JSON.toJSONString(sendRequest);
		String sendText = null;
		try {
			sendText = new String(sendStr.getBytes(),"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] sendData = sendText.getBytes();
		/* 将字符串转换成字节数组 */
		DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, ipaddr, port);
		/* 创建发送数据包，包含目的地IP,端口号 */
		DatagramSocket clientSocket = null;
		try {
			clientSocket = new DatagramSocket();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		/* 创建DatagramSocket */
		try {
			if (!Constants.isNetLost)
			clientSocket.send(sendPacket);
		} catch (IOException e) {
			e.printStackTrace();
		}
		/* 发送数据包 */
		if (Constants.isNetLost) {
			clientSocket.close();
			return;
		}
		// A reply longer than 1024 bytes is cut to the buffer size, and the string below takes
		// only the received length.
		byte[] receiveData = new byte[1024];
		/* 预留接受返回的空间 */
		DatagramPacket receivePacket = new DatagramPacket(receiveData,receiveData.length);
		/* 创建接受UDP数据包 */
		try {
			// No timeout is set on the socket here, so the thread blocks until a datagram arrives.
			clientSocket.receive(receivePacket);
		} catch (IOException e) {
			e.printStackTrace();
		}
		/* 接受UDP数据包到 receivePacket */
		String modifiedSentence = new String(receiveData, 0, receivePacket.getLength());

		String reply = null;
		try {
			reply = new String(modifiedSentence.getBytes(),"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		/* 取得服务器返回的字符串 */
		System.out.println("我是客户端，服务器说："+ reply);
		clientSocket.close();
		/* 关闭socket */
	}
}
