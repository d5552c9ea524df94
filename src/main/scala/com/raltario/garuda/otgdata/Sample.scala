package com.raltario.garuda.otgdata

case class Sample(
  sampleId: String,
  compoundName: String,
  timepointHr: Float,
  organism: String,
  tissue: String,
  doseLevel: String,
  repeatType: String,
  cellType: String
) {
  /**
   * A field holding a comma, quote or line break is quoted, its quotes doubled.
   */
  override def toString(): String = {
    s"${quote(sampleId)},${quote(compoundName)},$timepointHr,${quote(organism)},${quote(tissue)},${quote(doseLevel)},${quote(repeatType)},${quote(cellType)}"
  }

  private def quote(field: String): String =
    if (field.exists(",\"\r\n".contains(_))) "\"" + field.replace("\"", "\"\"") + "\"" else field
}
