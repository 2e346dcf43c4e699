/*
 * Receives HTTP requests over a UDP socket on its own thread and passes those accepted by
 * RequestFilter to the registered request listeners. open() binds the socket and records the
 * endpoint, start4() launches run(), and stop() ends it by changing the thread field that run()
 * checks. When a read fails, run() closes the socket, rebinds it to the recorded endpoint and
 * keeps going. A failed rebind ends the thread.
 */
package app.http;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import httplistener.SendListener;
import org.cybergarage.http.HTTPRequest;
import org.cybergarage.http.HTTPRequestListener;
import org.cybergarage.util.Debug;
import org.cybergarage.util.ListenerList;

public class UdpHttpServer implements Runnable {
	private final static String TAG = "e";
	private ListenerList requestListeners = new ListenerList();
	private ListenerList sendListeners = new ListenerList();
	protected int timeout = 60000;
	private Thread thread = null;
	private DatagramSocket datagramSocket = null;
	private InetAddress bindAddress = null;
	private int port = 0;

	public UdpHttpServer() {
		datagramSocket = null;
	}

	/**
	 * Used only by run() before rebinding. If closing throws, it returns false and leaves the
	 * socket field set.
	 */
	private boolean closeSocket() {
		DatagramSocket sock = this.datagramSocket;

		if (sock == null) {
			return true;
		}
		try {
			sock.close();
			this.datagramSocket = null;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	public void addSendListener(SendListener listener) {
		this.sendListeners.add(listener);
	}

	public void addRequestListener(HTTPRequestListener listener) {
		this.requestListeners.add(listener);
	}

	/**
	 * Also clears bindAddress and port, so if run() later tries to rebind, openAddress() gets null
	 * and the thread ends.
	 */
	public boolean close() {
		DatagramSocket datagramSock = this.datagramSocket;
		if (datagramSock == null) {
			Debug.w(TAG, " close ", " serverSock is null");
			return true;
		}
		
		try {
			datagramSock.close();
			this.datagramSocket = null;
			this.bindAddress = null;
			this.port = 0;
			return true;
		} catch (Exception serverSock) {
			Debug.error(TAG, " close ", serverSock);
		}
		return false;
	}
	
	public boolean isOpen() {
		return this.datagramSocket != null;
	}
	
	public boolean open(String bindIPvNAddr, int bindPort){
		if (this.datagramSocket != null) {
			return true;
		}

		// Any IOException from resolving or binding leaves the socket null and yields false.
		try {
			InetSocketAddress sockAddress = new InetSocketAddress(
					bindIPvNAddr, bindPort);
			this.bindAddress = InetAddress.getByName(bindIPvNAddr);
			this.port = bindPort;
			this.datagramSocket = new DatagramSocket(sockAddress);
			return true;
		} catch (IOException httpSock) {
		}
		return false;
	}

	/**
	 * Binds without recording bindAddress or port, so the endpoint saved by open() stays in place
	 * for later rebinds.
	 */
	public boolean openAddress(InetAddress bindAddress, int bindPort) {
		if (this.datagramSocket != null) {
			return true;
		}

		if (bindAddress == null) {
			return false;
		}

		try {
			InetSocketAddress sockAddress = new InetSocketAddress(
					bindAddress.getHostAddress(), bindPort);
			this.datagramSocket = new DatagramSocket(sockAddress);
			return true;
		} catch (IOException httpSock) {
		}
		return false;
	}
	
	 public void notifyRequestListeners(HTTPRequest request)
	  {
		   int nRequestListner = this.requestListeners.size();
		   for (int i=0; i<nRequestListner; i++) {
		       HTTPRequestListener rObj = (HTTPRequestListener)this.requestListeners.get(i);
		       rObj.httpRequestRecieved(request);
		   }
	   }
	 
	 public void removeSendListener(SendListener listener)
	  {
		  this.sendListeners.remove(listener);
	  }
	 
		/**
		 * Each call starts a new thread; an earlier one ends at its next check of this.thread.
		 */
		public boolean start4() {
			   this.thread = new Thread(this, "example.QuicklyHTTPServer");
			   this.thread.start();
			  return true;
		}
		
		/**
		 * The read loop in run() checks this.thread and ends after the current read returns.
		 */
		public boolean stop() {
			  this.thread = null;
			 
			  return true;
		}
		
		@Override
		public void run(){
			if(!isOpen()) {
				 return;
			}
			
			Thread thisThread = Thread.currentThread();
			// The inner loop tests the same condition, so both loops end together once stop() or a
			// new start4() changes this.thread.
			while (this.thread == thisThread) {
				Thread.yield();

				HTTPRequest receiveHttpRequest = null;
				boolean isTrue = false;
				while (this.thread == thisThread) {
					receiveHttpRequest = new HTTPRequest();
					isTrue = receiveHttpRequest.readQuickly(this.datagramSocket);
					
					if (isTrue == false) {
						// reading failed: rebind the socket to the same address and port
						closeSocket();
						
						// Uses the endpoint that closeSocket() preserved. If this fails, the server
						// thread ends.
						isTrue = this.openAddress(this.bindAddress, this.port);
						if (isTrue == false) {
							Debug.w(TAG, " run ", "UDP Quickly Channel Died!");
							return;
						}
					}
					// Single-send requests and those rejected by RequestFilter are dropped without
					// notifying any listener.
					if(!receiveHttpRequest.getIsSingleSend() && RequestFilter.isValid(receiveHttpRequest)==true){
						notifyRequestListeners(receiveHttpRequest);
					}
				}
			}
		}
}
