/*
 * Tests OTGSamples against a local HTTP server that is started once for the whole class, on the
 * port taken from OTGSamples.serverUrl. The server answers from stubs/samples.json. The tests
 * check three things: that main writes the filtered CSV to outputFile, that getSamples returns the
 * requested ids in order, and that handleSamples finds a nested samples array but throws on other
 * shapes.
 */
package com.raltario.garuda.otgdata

import com.sun.net.httpserver.HttpServer
import org.json4s.native.JsonMethods.parse
import org.junit.Assert._
import org.junit.{AfterClass, BeforeClass, Test}

import scala.io.Source

object OTGSamplesTest {
  var server: HttpServer = _
  /**
   * JUnit needs class-level hooks to be static, so they sit in the companion object; every test
   * depends on this server already listening.
   */
  @BeforeClass def startServer(): Unit = server = stubs.OTGServer.start(new java.net.URI(OTGSamples.serverUrl).getPort)
  @AfterClass def stopServer(): Unit = server.stop(0)
}

class OTGSamplesTest {

  @Test def mainWritesFilteredSamples(): Unit = {
    OTGSamples.main(Array())
    // Only S1 and S2 appear, so main filters out the other samples in the file, and the compound
    // name that contains a comma is quoted.
    assertEquals(Seq(
      "Sample ID,Compund name,Timepoint (hr),Organism,Tissue,Dose level,Repeat type,Cell type",
      "S1,acetaminophen,24.0,Rat,Liver,High,Single,Vivo",
      "S2,\"2,4-dinitrophenol\",3.0,Human,Liver,Low,Single,Vitro"), Source.fromFile(OTGSamples.outputFile).getLines.toSeq)
  }

  @Test def getSamplesById(): Unit =
    assertEquals(Seq("S1", "S3"), OTGSamples.getSamples(OTGSamples.serverUrl, Seq("S1", "S3")).map(_.sampleId))

  @Test def handleSamplesFindsNestedArrayAndRejectsOthers(): Unit = {
    val nested = """{"a":{"samples":[{"sampleId":"S9","compoundName":"c","timepointHr":1,"organism":"o","tissue":"t","doseLevel":"d","repeatType":"r","cellType":"x"}]}}"""
    assertEquals(Seq("S9"), OTGSamples.handleSamples(parse(nested)).map(_.sampleId))
    // The three inputs that must throw are a top-level array, an object with no samples key, and a
    // samples value that is not an array.
    for (bad <- Seq("[1]", """{"a":1}""", """{"samples":1}"""))
      assertThrows(classOf[Exception], () => OTGSamples.handleSamples(parse(bad)))
  }
}
