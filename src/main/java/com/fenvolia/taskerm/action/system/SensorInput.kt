package com.fenvolia.taskerm.action.system

/** typeString is a sensor's numeric type or its key. */
class SensorInput(val typeString: String)
