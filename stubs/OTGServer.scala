// Stand-in for the sample server: GET /samples answers the samples of stubs/samples.json that match the query.
package stubs

import java.net.{InetSocketAddress, URI, URLDecoder}

import com.sun.net.httpserver.HttpServer
import org.json4s._
import org.json4s.native.JsonMethods._

import scala.io.Source

object OTGServer {

  def start(port: Int): HttpServer = {
    val server = HttpServer.create(new InetSocketAddress("localhost", port), 0)
    server.createContext("/samples", ex => {
      val query = ex.getRequestURI.getRawQuery.split("&")
        .map(_.split("=", 2).map(URLDecoder.decode(_, "UTF-8")))
        .map(a => (a(0), a(1).split('|').toSet))
      val samples = parse(Source.fromFile("stubs/samples.json").mkString).children.filter(s => query.forall {
        case ("limit", _) => true
        case ("sampleIds", v) => v((s \ "sampleId").values.toString)
        case (k, v) => v((s \ k.stripSuffix("Filter")).values.toString)
      })
      val body = compact(render(JObject("samples" -> JArray(samples)))).getBytes("UTF-8")
      ex.sendResponseHeaders(200, body.length)
      ex.getResponseBody.write(body)
      ex.close()
    })
    server.start()
    server
  }

  def main(args: Array[String]): Unit =
    start(args.headOption.map(_.toInt).getOrElse(new URI(com.raltario.garuda.otgdata.OTGSamples.serverUrl).getPort))
}
