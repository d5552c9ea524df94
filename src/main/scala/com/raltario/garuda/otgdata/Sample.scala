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
   * Unquoted: a comma inside any field shifts later CSV columns.
   */
  override def toString(): String = {
    s"$sampleId,$compoundName,$timepointHr,$organism,$tissue,$doseLevel,$repeatType,$cellType"
  }
}
