package com.fenvolia.taskerm.export

/** The description is wrapped in backticks when useBackticks, else indented by four spaces. */
class ExportDescriptionOptions(val useBackticks: Boolean)
