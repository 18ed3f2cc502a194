/*
 * Measures round-trip latency to a fixed host and reports it through an Android Handler.
 * getDelayTime checks the round count, then on a new thread calls tcpInit to fill the shared
 * static socket fields, calls sendTCP once per round, averages the successful round times and
 * sends the average or a negative code as a READ_CARD_DELAY message before closing the socket.
 * sendTCP and closeTcpsocket depend on the fields tcpInit sets, and failedTime and average are
 * static, so every run reads and resets the same values. sendHttpData times a single HTTP POST on
 * its own and returns the time instead of messaging.
 */
package com.veltefen.idocr.util;

import android.os.Handler;
import android.os.Message;

import common.debug.text.builder.LogBuilder;
import app.device.DeviceCodes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;

public class DelayUtil {
	/**
	 * msg.what of every message getDelayTime sends; arg1 holds either the average in ms or a
	 * negative code.
	 */
	public static final int READ_CARD_DELAY = 40000004;
	public Handler mhan;

	public static String ip = "delay-test.example";

	public static Socket msocket;

	public static InputStream socketIn = null;
	public static OutputStream socketOut = null;

	public static int port = 9999;

	/**
	 * Rounds whose reply was not the expected two bytes; sendTCP increments it and getDelayTime
	 * resets it after connecting.
	 */
	public static int failedTime =0;

	public static long average = 0;

	/**
	 * Closes input, output, then socket; an IOException from one close propagates and skips the
	 * closes after it.
	 */
	public static void closeTcpsocket() throws IOException {
		if (socketIn != null) {
			socketIn.close();
		}
		if (socketOut != null) {
			socketOut.close();
		}
		if (msocket != null) {
			msocket.close();
		}
	}


	public static void getDelayTime(final Handler handler , final int num){

		// Only 1 to 5 rounds are allowed; otherwise -13011 is sent at once on the caller's thread
		// and no thread starts.
		if(num <=0 || num > 5 ){

			Message msg = new Message();
			msg.what  = READ_CARD_DELAY;
			msg.arg1 = -13011;
			handler.sendMessage(msg);
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {

				long time = 0;
				int flag = 0;
				average = 0;

				long delaytime = 0;
				int rounds = 0;

				String temp = "48454C4C574F5244";
				byte[] data4 = DeviceCodes.hexToBytesPadded(temp);

				// On a negative code the run ends here, so closeTcpsocket is not called.
				flag = tcpInit(ip, port,handler);
				if (flag <0) {
					Message msg = new Message();
					msg.what =READ_CARD_DELAY;
					msg.arg1 = flag;
					handler.sendMessage(msg);
					return;
				}

				failedTime =0;

				// Stops at the first negative return and forwards that code; a failed-reply round
				// returns 0, adding nothing to time but counting in rounds.
				for (int i = 0; i <num; i++) {
					delaytime = sendTCP(data4);
					if (delaytime <0) {
						//错误代码
						Message msg = new Message();
						msg.what = READ_CARD_DELAY;
						msg.arg1 = (int) delaytime;
						handler.sendMessage(msg);
						break;
					}
					time+= delaytime;
					rounds++;
				}
				// If every round returned 0, time stays 0 and the handler gets no message at all.
				if (time >0 ){

					long countedRounds= 0;
					// Failed rounds, and rounds not run after an error, are left out of the divisor.
					// For example, 5 rounds with 1 failed and 400 ms in total give 400 / 4 = 100.
					if (failedTime !=0 && failedTime <= rounds){
						countedRounds= rounds-failedTime;
					}else{
						countedRounds = rounds;
					}

					// Since time > 0 means at least one round succeeded, countedRounds is at least
					// 1; the division truncates, so 250 ms over 3 rounds gives 83.
					average = time / countedRounds;

					Message msg = new Message();
					msg.what =READ_CARD_DELAY;
					msg.arg1 = (int) average;
					handler.sendMessage(msg);

					String s = "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~时延结束~~~~~~~~~~~~~~~~~~~~~~~~~~~~~总:"
							+ time + "  -  平均:" + average;
				}

				try {
					closeTcpsocket();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}).start();
		
	}
	

	/**
	 * Returns the elapsed ms for a matching reply, 0 for a wrong or short reply, -20003 when the
	 * read times out and -20004 for any other exception, including null socket fields before
	 * tcpInit has run.
	 */
	public static long sendTCP(byte[] buff) {
		long delayTime = 0;
		int rlen = 0;
		byte[] inBuff = new byte[2];

		try {
			long stime = System.currentTimeMillis();

			new StringBuilder().append("  Delay sendTCP in  ").append(DeviceCodes.bytesToHex(buff)).toString();
			
			sendcardtran(socketOut, buff);
			
			msocket.setSoTimeout(5000); 

			rlen =socketIn.read(inBuff);
			// A single read may return only 1 byte; that round then counts as failed even if the
			// rest arrives later.
			if ("4F4B".equals(DeviceCodes.bytesToHex(inBuff)) && (rlen == 2)) {
			
				// Elapsed time covers the write, the flush and the wait for the reply.
				delayTime = System.currentTimeMillis() - stime;
			}else{
				delayTime=0;
				failedTime ++;
			}
			

			new StringBuilder().append("  Delay sendTCP out  ").append(DeviceCodes.bytesToHex(inBuff))
					.append("   length ").append(rlen).append("  时间  ").append(delayTime).toString();

		}catch (SocketTimeoutException e) {

			delayTime=-20003;
			LogBuilder.log("  sendTCP SocketTimeoutException   ").append(e.toString()).toString();

		} catch (Exception e) {

			delayTime=-20004;
			LogBuilder.log("  sendTCP Exception   ").append(e.toString()).toString();
		}
		return delayTime;
	}
	
	public static void sendcardtran(OutputStream mSocketOut, byte[] icData) throws IOException {
		// With null data or a null stream nothing is sent, and sendTCP then waits for a reply
		// until the read timeout.
		if (icData == null || mSocketOut ==null ) {
			return ;
		}
		mSocketOut.write(icData, 0, icData.length);
		mSocketOut.flush();
	}
	
	/**
	 * Replaces the static socket and streams with new ones and returns 0, -20003 when the connect
	 * times out or -20004 on other errors.
	 */
	public static int tcpInit(String ip, int port ,Handler handler) {
		int initTcpFalse = -30000;
		
		try {
			msocket = new Socket();
			msocket.connect(new InetSocketAddress(ip, port), 3000);

			if (!msocket.isConnected()) {
				msocket.connect(new InetSocketAddress(ip, port), 2000);
			}

			msocket.setSoTimeout(5000);

			// Turning off Nagle's algorithm sends the small probe at once instead of buffering it,
			// which would add to the measured time.
			msocket.setTcpNoDelay(true);

			socketOut = msocket.getOutputStream();
			socketIn = msocket.getInputStream();

			return 0;
			
		} catch (SocketTimeoutException e) {

			initTcpFalse = -20003;
			LogBuilder.log("  tcpInit SocketTimeoutException   ").append(e.toString()).toString();
		} catch (Exception e) {

			LogBuilder.log("  tcpInit Exception   ").append(e.toString()).toString();
			initTcpFalse = -20004;
		}
		
		return initTcpFalse;
	}

	/**
	 * Posts one fixed line to a fixed URL, reads the whole reply and returns the elapsed ms,
	 * -20003 on a socket timeout or -20004 on any other exception.
	 */
	public static long sendHttpData() {

		long time = 0;
		long delay = -50000;
		BufferedReader in = null;
		PrintWriter out = null;
		HttpURLConnection urlConnection = null;
		StringBuffer sb = new StringBuffer();
		try {
			URL url = new URL("http://delay-test.example:9999/httptest/process/testInfo.do");
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoOutput(true);
			urlConnection.setRequestProperty("User-Agent", "directclient");
			urlConnection.setRequestProperty("Connection", "close");
			urlConnection.setConnectTimeout(3000);
			
			// The clock starts before getOutputStream, which opens the connection, so connection
			// setup is included in the time.
			long stime = System.currentTimeMillis();
			
			new StringBuilder().append("~~~~~~~~~~~~    Delay    stime      ").append(stime).toString();
			
			out = new PrintWriter(new OutputStreamWriter(urlConnection.getOutputStream()));
			out.println("12345678900987654321");
			out.close();

			
			in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			String read;
			while ((read = in.readLine())!=null) {
				
				sb.append(read);
			}
			in.close();
			
			long etime =    System.currentTimeMillis() - stime;
			
			new StringBuilder().append(" ~~~~~~~~~~~~~   Delay    etime      ").append(etime).toString();
			
			urlConnection.disconnect();
			
			time = etime;
			
			return time;
		} catch (SocketTimeoutException e) {

			delay = -20003;
			new StringBuilder().append("  ConnectTimeoutException   ").append(e.toString()).toString();
			return delay;
		}  catch (Exception e) {

			delay = -20004;
			new StringBuilder().append("  Exception   ").append(e.toString()).toString();
			return delay;
		}finally {

			// Runs after each return above; IOExceptions from these repeated closes are swallowed,
			// so the value already chosen is still returned.
			try {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
	}

}
