/*
 * Supplies TLS sockets to the HTTP client through its layered-socket interface. The four-argument
 * createSocket does the work: it opens a new SSL socket to the host with the platform certificate
 * socket factory and limits it to three TLS protocol names. It then sets the server name for SNI,
 * forces the handshake by reading the session, and rejects the socket unless the strict hostname
 * verifier accepts the host. isSecure reports true only for a connected SSLSocket. All instances
 * share one static verifier.
 */
package com.j2.voice.http;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;
import android.util.Log;

import cz.msebera.android.httpclient.conn.scheme.LayeredSocketFactory;
import cz.msebera.android.httpclient.conn.ssl.StrictHostnameVerifier;
import cz.msebera.android.httpclient.params.HttpParams;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

public class TLSSocketFactory implements LayeredSocketFactory {
    /**
     * Protocol names given to setEnabledProtocols; a name the device's provider does not support
     * makes that call throw IllegalArgumentException.
     */
    private static final String TLS12 = "TLSv1.2";
    private static final String TLS11 = "TLSv1.1";
    private static final String TLS1 = "TLSv1";
    private static final HostnameVerifier hostnameVerifier = new StrictHostnameVerifier();
    @Override
    public boolean isSecure(Socket socket) throws IllegalArgumentException {
        if (socket instanceof SSLSocket) {
            // A plain socket, or an SSL socket that is not connected yet or any more, counts as
            // insecure.
            return socket.isConnected();
        } else {
            return false;
        }
    }


    @Override
    public Socket connectSocket(Socket socket, String s, int i, InetAddress inetAddress, int i1, HttpParams httpParams) throws IOException {
        return null;
    }

    @Override
    public Socket createSocket() throws IOException {
        return null;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // A new socket is opened through SSLCertificateSocketFactory; the given one is only closed.

        if (autoClose) {
            // The caller's socket is replaced rather than wrapped, so closing it here when asked
            // stops it from being left open.
            socket.close();
        }

        // Only the TLS protocols are enabled on the new socket.

        SSLCertificateSocketFactory f = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
        // getDefault(0) sets a handshake timeout of zero, meaning none. Connecting by resolved
        // address means the host name is passed separately below for SNI.
        final SSLSocket ss = (SSLSocket) f.createSocket(InetAddress.getByName(host), port);
        ss.setEnabledProtocols(new String[] {TLS1, TLS11, TLS12});

        // Set "server_name" in the ClientHello.
        if (Build.VERSION.SDK_INT >= 17) {
            // From API 17 the factory offers setHostname publicly.
            f.setHostname(ss, host);
        } else {
            // Older versions: try the socket's internal setHostname method
            try {
                // Any failure, such as a missing method or an invocation error, is only logged,
                // and the connection goes on without SNI.
                ss.getClass().getMethod("setHostname", String.class).invoke(ss, host);
            } catch (Exception e) {
                Log.d(TLSSocketFactory.class.getSimpleName(), "SNI not usable: " + e);
            }
        }

        // getSession runs the handshake if it has not run yet. A failed handshake gives an invalid
        // session, which the verifier then rejects.
        SSLSession session = ss.getSession();
        if (!hostnameVerifier.verify(host, session)) {
            // Closed before throwing, so the caller gets only the exception and no open
            // connection.
            ss.close();
            throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
        }

        return ss;
    }
}
