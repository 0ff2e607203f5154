// Stand-in for the studio's web server: serves the course plan file stubs/kursplan.json at
// /wp-json/sy/kursplan over HTTPS on 127.0.0.1:443, with the certificate that build-resources.sh
// makes (javax.net.ssl.keyStore). The JVM settings in pom.xml point www.lotusstudio.example here.
package stubs.server

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.BindException
import java.net.InetSocketAddress
import javax.net.ssl.SSLContext

object KursplanServer {
    fun start() {
        val server = try {
            HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0)
        } catch (e: BindException) {
            return // already serving
        }
        server.httpsConfigurator = HttpsConfigurator(SSLContext.getDefault())
        server.createContext("/wp-json/sy/kursplan") { exchange ->
            val body = File("stubs/kursplan.json").readBytes()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }
}
