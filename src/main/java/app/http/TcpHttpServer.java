/*
 * Listens on one TCP address and port, accepting connections on its own thread and handing each
 * one to a BuildUtils object. open() must succeed before start3(), because run() exits at once
 * when no socket is open. The thread field acts as the stop signal: run() keeps accepting only
 * while it still names the running thread, and stop() or a new start3() changes it. Listener lists
 * and an address vector are held here and reached through the notify and address methods.
 */
package app.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Iterator;
import java.util.Vector;

import httplistener.SendListener;
import org.cybergarage.http.HTTPRequest;
import org.cybergarage.http.HTTPRequestListener;
import org.cybergarage.util.Debug;
import org.cybergarage.util.ListenerList;

public class TcpHttpServer implements Runnable {
   private final static String TAG = "b";
   private ServerSocket serverSocket = null;
   private InetAddress bindAddress = null;
   private int port = 0;
   protected int timeout = 60000;
   private ListenerList requestListeners = new ListenerList();
   private ListenerList sendListeners = new ListenerList();

	private Thread thread = null;
	/**
	 * The synchronized methods below guard this vector, but stop() clears it without taking the
	 * lock.
	 */
	public Vector<String> addresses = null;
   public TcpHttpServer() {
		serverSocket = null;
		addresses = new Vector<String>();
   }
	
	 /**
	  * Returns null both when the server is closed and when accept fails, and run() treats either
	  * case as the end of its loop.
	  */
	 public Socket accept() {
	    ServerSocket httpServerSock = this.serverSocket;
		 if (httpServerSock == null) {
	    	return null;
		 }
		 try {
			 Socket sock = httpServerSock.accept();
			 sock.setOOBInline(false);
			 sock.setTrafficClass(0x10);
			 sock.setTcpNoDelay(true);
			 // Ranks latency first, connection time second and bandwidth last.
			 sock.setPerformancePreferences(2, 3, 1);
			 sock.setKeepAlive(true);
			 return sock;
		 } catch (Exception e) {
			 Debug.error(TAG, " accept ", e);
		 }
		 return null;
	 }
	 
	 public synchronized void addAddress(String address){
			// addresses shorter than "x.x.x.x" are ignored
			if (address == null || address.length() < 7) {
				return;
			}
		 try{
			 for (int i = 0; i < addresses.size(); i++) {
				 if (address.equals(addresses.get(i))) {
					 return;
				 }
			 }
			 addresses.add(address);
		 }catch(Exception e){
			e.printStackTrace();
		 }
	 }
	 
	 public void addSendListener(SendListener listener)
	  {
		  this.sendListeners.add(listener);
	  }
	 
	 public void addRequestListener(HTTPRequestListener listener)
	  {
		  this.requestListeners.add(listener);
	  }
	 
	 /**
	  * If closing throws, the fields keep their values and false is returned. A successful close
	  * while run() is blocked makes accept() fail, which ends the accept loop.
	  */
	 public boolean close() {
		 ServerSocket httpSock = this.serverSocket;
		 if (httpSock == null) {
			 Debug.w(TAG, " close ", " serverSock is null");
			 return true;
		 }
		 
		 try {
			 httpSock.close();
			 this.serverSocket = null;
			 this.bindAddress = null;
			 this.port = 0;
			 return true;
		 } catch (Exception serverSock) {
			 Debug.error(TAG, " close ", serverSock);
		 }
		 return false;
	 }
	 
	/**
	 * Returns a copy taken under the same lock as addAddress() and removeAddress(), so callers can
	 * iterate it while the addresses change.
	 */
	public synchronized Vector<String> getAddresses() {
		Vector<String> returnAddresses = new Vector<String>();
		for (int i = 0; i < this.addresses.size(); i++) {
			returnAddresses.add(addresses.get(i));
		}
		return returnAddresses;
	}
	  
	public Thread getThread(){
		return thread;
	}
	
	 public boolean isOpen() {
		 return this.serverSocket != null;
	 }
	 
	 /**
	  * An already open server returns true without rebinding, even when given a different address
	  * or port.
	  */
	 public boolean open(String bindIPvNAddr, int port) {
		 if (this.serverSocket != null) {
			 return true;
		 }
		 
		 // Any IOException, including an unresolvable address, leaves the socket null and yields
		 // false.
		 try {
			 this.bindAddress = InetAddress.getByName(bindIPvNAddr);
			 this.port = port;
			 // A backlog of 0 lets the platform choose its default queue length.
			 this.serverSocket = new ServerSocket(this.port, 0, this.bindAddress);
	       this.serverSocket.setPerformancePreferences(2, 3, 1);
	       return true;
       } catch (IOException httpSock) {
       }
		 return false;
	 }
 
	public void notifySendListeners(boolean isSend)
	 {
		 int nSendListner = this.sendListeners.size();
		 for (int i=0; i<nSendListner; i++) {
			 SendListener rObj = (SendListener)this.sendListeners.get(i);
			 // Null entries are skipped here, unlike in notifyRequestListeners().
			 if (rObj != null)
				 rObj.onSend(isSend);
		 }
	 }
	 
	 public void notifyRequestListeners(HTTPRequest request)
  {
	   int nRequestListner = this.requestListeners.size();
	   for (int i=0; i<nRequestListner; i++) {
	       HTTPRequestListener rObj = (HTTPRequestListener)this.requestListeners.get(i);
	       rObj.httpRequestRecieved(request);
	   }
   }
	  
   @Override
   public void run() {
	  if(!isOpen()) {
		 Debug.w(TAG, " run ", "[Error] Thread exit...[httpSock.open() == false]");
		 return;
	  }
	  SocketAddress serverAddress = this.serverSocket.getLocalSocketAddress();
	  Debug.d(TAG, " run ", "Thread start...ServerAddr=" + serverAddress);
	  Vector<Socket> clientSockList = new Vector<Socket>();
	  Thread thisThread = Thread.currentThread();
	  // Checked once per connection, so after stop() the loop still waits for the next accept() to
	  // return before it exits.
	  while (this.thread == thisThread) {
		  Thread.yield();
		  Socket clientSock;
		  try {
			  Debug.d(TAG, " run ", "Wait for connecting...HTTPServer=" + serverAddress);
			  clientSock = accept();
			  if (clientSock == null) { 
				  Debug.w(TAG, " run ", "[Error] Accept() failure...[sock == null]");
				  break;
			  }
			  Debug.d(TAG, " run ", " Remote client connected...ClientAddr=" + clientSock.getRemoteSocketAddress());
			  // Every accepted socket is remembered so that it can be closed when the server
			  // thread ends.
			  clientSockList.add(clientSock);
		  } catch (Exception e) {
			  Debug.error(TAG, " run ", e);
			  break;
		  }
		  Debug.d(TAG, " run ", "Create thread to handle connection...ClientAddr=" + clientSock.getRemoteSocketAddress());
		  new BuildUtils(this, clientSock).start();
	  }
	  
	  Socket clientSock;
	  Iterator<Socket> i = clientSockList.iterator();
	  while(i.hasNext()) {
		  clientSock = i.next();
		  try {
			  clientSock.close();
		  } catch (IOException e) {
			  Debug.error(TAG, " run ", e);
		  }
		  clientSock = null;
	  }
	
	  Debug.d(TAG, " run ", "Thread exit...ServerAddr=" + serverAddress);
   }
	
	public synchronized void removeAddress(String address){
		 try{
			 for (int i = 0; i < addresses.size(); i++) {
				 if (address.equals(addresses.get(i))) {
					 addresses.remove(i);
				 }
			 }
		 }catch(Exception e){
			e.printStackTrace();
		 }
	}
	
	/**
	 * Each call starts a fresh thread; a previous thread that is still running exits at its next
	 * loop check because this.thread no longer names it.
	 */
	public boolean start3() {
	   this.thread = new Thread(this, "example.QuicklyHTTPServer");
	   this.thread.start();
	  return true;
	 }

	 /**
	  * Only signals the loop and clears addresses; the listening socket stays open until close().
	  */
	 public boolean stop() {
	  if (this.addresses != null) {
		  this.addresses.clear();
	  }
	  this.thread = null;
	  return true;
	 }
	 
	 
}
