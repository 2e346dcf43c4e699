/*
 * Keeps one TcpHttpServer per bound IPv4 address, all on a shared port, and passes each call on to
 * every server in the list. openServers() fills the list. Listeners are attached after that, and
 * startAll() then launches each server's accept thread; stopAll() and close() undo these steps.
 * reopen() rebuilds the list on a new port, so listeners have to be added again after it.
 */
package app.http;

import java.net.InetAddress;
import java.util.Vector;

import httplistener.SendListener;
import org.cybergarage.http.HTTPRequestListener;
import org.cybergarage.net.HostInterface;
import org.cybergarage.util.Debug;

public class HttpServerList extends Vector {
   /**
    * When null, openServers() binds every host address reported by HostInterface instead.
    */
   private InetAddress[] bindAddresses;
   private int port;

   public HttpServerList(InetAddress[] bindAddresses, int port) {
      this.bindAddresses = bindAddresses;
      this.port = port;
   }
   
   /**
    * Reaches only servers already in the list, as does addRequestListener(). Servers created by a
    * later openServers() or reopen() start with no listeners.
    */
   public void addSendListener(SendListener listener)
   {
       int nServers = size();
       for (int n=0; n<nServers; n++) {
           TcpHttpServer httpServer = getServer(n);
           httpServer.addSendListener(listener);
       }
   }
   
   public void close()
   {
       int nServers = size();
       for (int n=0; n<nServers; n++) {
           TcpHttpServer httpServer = getServer(n);
           httpServer.close();
       }
   }
   
   public void addRequestListener(HTTPRequestListener listener)
   {
       int nServers = size();
       for (int n=0; n<nServers; n++) {
           TcpHttpServer httpServer = getServer(n);
           httpServer.addRequestListener(listener);
       }
   }
   
   public TcpHttpServer getServer(int index)
   {
       return (TcpHttpServer )get(index);
   }
   
   public int openServers()
   {	
       String[] inetAddrs = null;
       if (this.bindAddresses != null) {
           inetAddrs = new String[this.bindAddresses.length];
           for (int i = 0; i < this.bindAddresses.length; i++)
               inetAddrs[i] = this.bindAddresses[i].getHostAddress();
       } else {
           Debug.e("QuickHttpServerList", " open # getAllHostAddresses");
           inetAddrs = HostInterface.getAllHostAddresses();
       }
       // A failed bind closes and drops every server opened so far and restarts the count, but
       // later addresses are still tried. For A, B, C with B failing, only C's server remains and
       // 1 is returned.
       int nBindSock = 0;
       for (int n = 0; n < inetAddrs.length; n++) {
           if (HostInterface.isIPv6Address(inetAddrs[n]))
               continue;
           TcpHttpServer httpServer = new TcpHttpServer();
           if ((inetAddrs[n] == null) || 
        		   (!httpServer.open(inetAddrs[n], this.port))) {
               close();
               clear();
               nBindSock = 0;
               continue;
           }
           add(httpServer);
           nBindSock++;
       }
       return nBindSock;
   }
   
   public boolean reopen(int newPort) {
	     close();
	     clear();
	     this.port = newPort;
	     // True when at least one address bound on the new port.
	     return openServers() != 0;
	}
   
   public void startAll() {
		  int size = size();
		  for (int i = 0; i < size; i++) {
			  TcpHttpServer server = getServer(i);
			  server.start3();
		  }
	}
	
	public void stopAll() {
		  int size = size();
		  for (int i = 0; i < size; i++) {
			  TcpHttpServer server = getServer(i);
			  server.stop();
		  }
	}
	
	
}
