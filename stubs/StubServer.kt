// Stand-in for the outside playlist and stream host (see README): an HTTPS file server on
// 127.0.0.1:8443, the port that sample.m3u names, that serves the files under one folder as they
// are and keeps each request's headers.
// Its key is stub.p12, the store that the tests also trust.
package com.brarifen.tv.stubs

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class StubServer(root: File) : AutoCloseable {
    /** The path and headers of each request, in order. */
    val requests = CopyOnWriteArrayList<Pair<String, Headers>>()
    private val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 8443), 0)

    init {
        val password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray()
        val store = KeyStore.getInstance("PKCS12", "SUN")
        File(System.getProperty("javax.net.ssl.trustStore")).inputStream().use { store.load(it, password) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, password) }
        server.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) })
        server.createContext("/") { exchange ->
            requests += exchange.requestURI.path to exchange.requestHeaders
            val body = File(root, exchange.requestURI.path).takeIf { it.isFile }?.readBytes()
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
