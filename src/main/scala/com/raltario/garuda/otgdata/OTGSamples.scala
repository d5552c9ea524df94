/*
 * Fetches sample records from a web server and writes them to a CSV file. A two-line settings file
 * gives the server URL and output path, and key=value lines of a config file become query filters
 * named key plus "Filter". getSamplesFiltered sends one GET to the samples endpoint, and
 * handleSamples turns the returned "samples" array into Sample values, whose toString gives each
 * row.
 */
package com.raltario.garuda.otgdata

import org.json4s._
import org.json4s.native.JsonMethods._

import scala.io.Source
import scala.util.Using
import scalaj.http.{Http, HttpOptions}

object OTGSamples {

  /**
   * The first line is taken as the server URL and the second as the output path; a file with fewer
   * than two lines makes object initialization fail.
   */
  val params = Using.resource(Source.fromFile("server_url.txt"))(_.getLines.toList).iterator
  val serverUrl = params.next
  val outputFile = params.next
  val configFile = "sample_finder_config.txt"

  def main(args: Array[String]) = {
    // Read config file
    val config = Using.resource(Source.fromFile(configFile))(_.getLines.toSeq)
    val kv = config
      .filter(_.contains("="))
      .map(s => s.split("="))
    // Lines that split into other than two parts are dropped, so "a=b=c" is skipped, while
    // "compound=x,y" becomes ("compoundFilter", "x|y").
    val fp = kv
      .filter(_.size == 2)
      .map(a => (a(0) + "Filter", rewrite(a(1))))
    val ss = getSamplesFiltered(serverUrl, fp)
    val w = new java.io.PrintWriter(outputFile)
    w.println("Sample ID,Compund name,Timepoint (hr),Organism,Tissue,Dose level,Repeat type,Cell type")
    ss.foreach(w.println(_))
    w.close
  }

  def rewrite(paramValue: String): String =
    // Allow commas, convert to |
    paramValue.replace(",", "|")

  def getSamples(serverUrl: String, sampleIds: Seq[String]): Seq[Sample] = {
    val fp = Seq(("sampleIds", sampleIds.mkString("|")))
    getSamplesFiltered(serverUrl, fp)
  }

  def getSamplesFiltered(serverUrl: String, filterParams: Seq[(String, String)] = Seq()): Seq[Sample] = {
    // Request all samples, without limit
    var req1 = Http(serverUrl + "/samples")
    .option(HttpOptions.followRedirects(true))
    .param("limit", "none")
    // Filters are added after limit=none; getSamples sends one filter, sampleIds, holding the IDs
    // joined by |.
    for (fp <- filterParams) {
      req1 = req1.param(fp._1, fp._2)
    }
    // Set timeout
    req1 = req1.timeout(connTimeoutMs = 60000, readTimeoutMs = 300000)
    val response1 = req1.asString
    val json1 = parse(response1.body)
    handleSamples(json1)
  }

  implicit val formats = DefaultFormats

  def handleSamples(jv: JValue): Seq[Sample] = {
    jv match {
      // Searches the whole object tree for a "samples" field
      case jo: JObject => jo.findField(_._1 == "samples") match {
        case Some(jf) => jf match {
          case JField(x, JArray(ja)) => ja.map(_.extract[Sample])
          case _ => throw new Exception("Unexpected JSON format")
        }
        case None => throw new Exception("Unexpected JSON format")
      }
      case _ => throw new Exception("Unexpected JSON format")
    }
  }

}
